/*
 * Models a tracked parcel as a serializable bean, with its bill code, pickup code, contact phone,
 * escort and write-off staff, status codes and several timestamps. Setters for the String code,
 * phone and person fields trim their input and let null through, while the time fields and numeric
 * fields are stored exactly as given. Status, write-off status and check number are boxed
 * Integers, so an unset value is null. The write-off time is a primitive long that reads 0 until
 * it is set.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

public class OrderEntity implements Serializable {
    /**
     * The id is a boxed Long, so a new entity carries null here until one is assigned.
     */
    private Long id;

    /**
     * 代理商编码
     */
    private String agentCode;
    /**
     * 物流单号
     */
    private String billCode;
    /**
     * 订单创建时间
     */
    private String createTime;

    /**
     * 最后修改时间
     */
    private String updateTime;
    /**
     * 最后货态修改时间
     */
    private String statusTime;
    /**
     * 核销时间
     */
    private long writeoffTime;
    /**
     * 取件码
     */
    private String pickupCode;

    /**
     * 联系方式
     */
    private String telPhone;
    /**
     * 校验码
     */
    private Integer checkNum;

    /**
     * 快件状态
     */
    private Integer status;

    /**
     * 签收状态
     */
    private Integer writeoffStatus;

    /**
     * 押运员
     */
    private String sendMan;
    /**
     * 押运员编号
     */
    private String sendManCode;
    /**
     * 押运员电话
     */
    private String sendManPhone;
    /**
     * 核销员
     */
    private String writeoffMan;

    /**
     * 核销员编号
     */
    private String writeoffManCode;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        // Trimming means a stored value keeps no leading or trailing whitespace: "  A01 " is
        // stored as "A01", an all-blank string becomes empty, and null stays null rather than
        // throwing. Every other String setter here follows the same pattern, except those for the
        // three time fields.
        this.agentCode = agentCode == null ? null : agentCode.trim();
    }

    public String getBillCode() {
        return billCode;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode == null ? null : billCode.trim();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        // Unlike the code fields, the three time strings are not trimmed, so any whitespace around
        // the source value is kept.
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public long getWriteoffTime() {
        return writeoffTime;
    }

    public void setWriteoffTime(long writeoffTime) {
        // Write-off time is a long rather than text, unlike the other times. An entity whose
        // write-off time was never set cannot be told apart from one set to 0.
        this.writeoffTime = writeoffTime;
    }

    public String getTelPhone() {
        return telPhone;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone == null ? null : telPhone.trim();
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode == null ? null : pickupCode.trim();
    }

    public Integer getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(Integer checkNum) {
        // No range check is made here, so any Integer is accepted, including null.
        this.checkNum = checkNum;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getWriteoffStatus() {
        return writeoffStatus;
    }

    public void setWriteoffStatus(Integer writeoffStatus) {
        this.writeoffStatus = writeoffStatus;
    }

    public String getSendMan() {
        return sendMan;
    }

    public void setSendMan(String sendMan) {
        this.sendMan = sendMan == null ? null : sendMan.trim();
    }

    public String getSendManCode() {
        return sendManCode;
    }

    public void setSendManCode(String sendManCode) {
        this.sendManCode = sendManCode == null ? null : sendManCode.trim();
    }

    public String getSendManPhone() {
        return sendManPhone;
    }

    public void setSendManPhone(String sendManPhone) {
        this.sendManPhone = sendManPhone == null ? null : sendManPhone.trim();
    }

    public String getWriteoffMan() {
        return writeoffMan;
    }

    public void setWriteoffMan(String writeoffMan) {
        this.writeoffMan = writeoffMan == null ? null : writeoffMan.trim();
    }

    public String getWriteoffManCode() {
        return writeoffManCode;
    }

    public void setWriteoffManCode(String writeoffManCode) {
        this.writeoffManCode = writeoffManCode == null ? null : writeoffManCode.trim();
    }
}
