/*
 * Serializable holder of nine strings and a changeColor boolean, each reached through a plain
 * getter and setter that store values unchanged. The no-argument constructor leaves the strings
 * null and the flag false.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

public class Lan implements Serializable {
	private String ldan;
	private String Ltime;
	private String Lweight;   //称重
	private String paymentType; //付款方式
    private String certType; //证件类型
	private String certTypeCode; //证件类型code
    private String certNo;   //证件号码
    private String certAddress;   //证件地址
	private String Lcode;   //蓝单号

	/**
	 * A plain boolean with no link to the string fields; it changes only through setChangeColor.
	 */
	private boolean changeColor;
	public Lan() {
	}

	public String getCertTypeCode() {
		return certTypeCode;
	}

	public void setCertTypeCode(String certTypeCode) {
		this.certTypeCode = certTypeCode;
	}

	public String getPaymentType() {
		return paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public String getLcode() {
		return Lcode;
	}

	/**
	 * The parameter lcode differs in case from the field Lcode, so the bare assignment reaches the
	 * field; a parameter also named Lcode would assign to itself and the value would be lost.
	 * setLtime and setLweight rely on the same difference.
	 */
	public void setLcode(String lcode) {
		Lcode = lcode;
	}


	public boolean isChangeColor() {
		return changeColor;
	}

	public void setChangeColor(boolean changeColor) {
		this.changeColor = changeColor;
	}

	public String getLdan() {
		return ldan;
	}

	public void setLdan(String ldan) {
		this.ldan = ldan;
	}


	public String getLtime() {
		return Ltime;
	}

	public void setLtime(String ltime) {
		Ltime = ltime;
	}

	public String getLweight() {
		return Lweight;
	}

	public void setLweight(String lweight) {
		Lweight = lweight;
	}
	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}


	public String getCertNo() {
		return certNo;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public String getCertAddress() {
		return certAddress;
	}

	public void setCertAddress(String certAddress) {
		this.certAddress = certAddress;
	}


}
