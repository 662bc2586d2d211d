/*
 * Serializable holder of five strings behind plain accessors; the no-argument constructor leaves
 * every field null until a setter fills it.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

public class Order implements Serializable {
	/**
	 * 订单号
	 */
	private String dno;
	/**
	 * 追踪单号
	 */
	private String dxe;
	/**
	 * 运单号
	 */
	private String yno;
	/**
	 * 扫描时间
	 */
	private String time;
	/**
	 * 备注
	 */
	private String bz;


	public Order() {
	}


	public String getDno() {
		return dno;
	}

	public void setDno(String dno) {
		this.dno = dno;
	}

	public String getDxe() {
		return dxe;
	}

	public void setDxe(String dxe) {
		this.dxe = dxe;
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

	public String getBz() {
		return bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	/**
	 * Prints all five fields in declaration order, each in single quotes; a null field shows as
	 * the word null, for example dno='null'.
	 */
	@Override
	public String toString() {
		return "Order{" +
				"dno='" + dno + '\'' +
				", dxe='" + dxe + '\'' +
				", yno='" + yno + '\'' +
				", time='" + time + '\'' +
				", bz='" + bz + '\'' +
				'}';
	}

}
