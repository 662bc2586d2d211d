/*
 * Serializable holder of four strings behind plain accessors, with a toString that quotes each
 * value and shows null as the word null.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

public class Dorder implements Serializable {

	private String dno;//订单号
	private String yno;//运单号
	private String time;//扫描时间
	/**
	 * Held as text rather than a boolean, so callers compare strings and must handle null.
	 */
	private String isLan;

	public Dorder() {
	}

	public String getDno() {
		return dno;
	}

	public void setDno(String dno) {
		this.dno = dno;
	}

	public String getYno() {
		return yno;
	}

	public void setYno(String yno) {
		this.yno = yno;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsLan() {
		return isLan;
	}

	public void setIsLan(String isLan) {
		this.isLan = isLan;
	}

	@Override
	public String toString() {
		return "Dorder{" +
				"dxe='" + dno + '\'' +
				", yno='" + yno + '\'' +
				", time='" + time + '\'' +
				", isLan='" + isLan + '\'' +
				'}';
	}
}
