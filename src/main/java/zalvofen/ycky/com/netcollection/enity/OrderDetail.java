/*
 * Holds one order's detail as a plain serializable bean: an int order id, an order number, sender
 * and receiver names, phone numbers and province, city, county and address parts, a remark, a bill
 * number, a site code and a creation time. Each accessor pair reads or writes one field directly,
 * with no trimming, parsing or checks, so whatever a caller or a deserializer puts in comes back
 * out unchanged.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's shape.
 * Adding, removing or retyping a field changes that value, and bytes written under the earlier
 * shape then fail to deserialize with InvalidClassException.
 */
public class OrderDetail implements Serializable {

    /**
     * Field names start with a capital letter while the accessors follow bean naming. Code that
     * reads fields directly sees OrderId, but code that goes through the getters sees the property
     * orderId, and renaming one does not rename the other. As a primitive int, an order id that
     * was never set reads as 0, not null.
     */
    private int OrderId;
    private String OrderNo;
    private String SenderName;
    private String SenderMobile;
    private String SenderAddress;
    private String SenderProvince;
    private String SenderCity;
    private String SenderCounty;
    private String ReceiverProvince;
    private String ReceiverCity;
    private String ReceiverCounty;
    private String ReceiverAddress;
    private String Remark;
    private String BillNo;
    private String SendtoSitecode;
    private String ReceiverName;
    private String ReceiverMobile;
    /**
     * The creation time is kept as text exactly as supplied. Nothing here parses it, so its format
     * is whatever the producer sent.
     */
    private String CreateTime;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getSenderMobile() {
        return SenderMobile;
    }

    public void setSenderMobile(String SenderMobile) {
        this.SenderMobile = SenderMobile;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String SenderAddress) {
        this.SenderAddress = SenderAddress;
    }

    public String getSenderProvince() {
        return SenderProvince;
    }

    public void setSenderProvince(String SenderProvince) {
        this.SenderProvince = SenderProvince;
    }

    public String getSenderCity() {
        return SenderCity;
    }

    public void setSenderCity(String SenderCity) {
        this.SenderCity = SenderCity;
    }

    public String getSenderCounty() {
        return SenderCounty;
    }

    public void setSenderCounty(String SenderCounty) {
        this.SenderCounty = SenderCounty;
    }

    public String getReceiverProvince() {
        return ReceiverProvince;
    }

    public void setReceiverProvince(String ReceiverProvince) {
        this.ReceiverProvince = ReceiverProvince;
    }

    public String getReceiverCity() {
        return ReceiverCity;
    }

    public void setReceiverCity(String ReceiverCity) {
        this.ReceiverCity = ReceiverCity;
    }

    public String getReceiverCounty() {
        return ReceiverCounty;
    }

    public void setReceiverCounty(String ReceiverCounty) {
        this.ReceiverCounty = ReceiverCounty;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String ReceiverAddress) {
        this.ReceiverAddress = ReceiverAddress;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String BillNo) {
        this.BillNo = BillNo;
    }

    public String getSendtoSitecode() {
        return SendtoSitecode;
    }

    public void setSendtoSitecode(String SendtoSitecode) {
        this.SendtoSitecode = SendtoSitecode;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String ReceiverName) {
        this.ReceiverName = ReceiverName;
    }

    public String getReceiverMobile() {
        return ReceiverMobile;
    }

    public void setReceiverMobile(String ReceiverMobile) {
        this.ReceiverMobile = ReceiverMobile;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
