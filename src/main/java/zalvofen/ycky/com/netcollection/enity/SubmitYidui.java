/*
 * Holds one submission as Strings stored unchanged by their setters: payment type, bill code,
 * submit time, transfer code, weight, and certificate type, number and address.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

public class SubmitYidui implements Serializable {

    private String paymentType;
    private String billCode;
    private String submittime;
    private String transferCode;
    /**
     * Weight is text, so any numeric use needs parsing, and an unset value is null rather than 0.
     */
    private String weight;
    private String certType;
    private String certNo;
    private String certAddress;

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getSubmittime() {
        return submittime;
    }

    public void setSubmittime(String submittime) {
        this.submittime = submittime;
    }

    public String getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(String transferCode) {
        this.transferCode = transferCode;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    /**
     * Only four fields appear in the text, so paymentType and the three certificate fields are
     * never shown. With transferCode "T1", weight "2.5" and the rest unset, it returns
     * SubmitYidui{transferCode='T1', weight='2.5', submittime='null', billCode='null'}.
     */
    @Override
    public String toString() {
        return "SubmitYidui{" +
                "transferCode='" + transferCode + '\'' +
                ", weight='" + weight + '\'' +
                ", submittime='" + submittime + '\'' +
                ", billCode='" + billCode + '\'' +
                '}';
    }
}
