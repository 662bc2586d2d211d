/*
 * Describes an agent's order as a serializable bean: ids, codes, status, dates, assigned site,
 * fee, source and owner, the agent's name and phone, an address, a site id, a remark and the
 * pickup worker's name. Accessors store and return values directly with no trimming or validation,
 * unlike the trimming setters of OrderEntity.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;
import java.math.BigDecimal;

public class RefAgentOrder implements Serializable {

    /**
     * orderid :
     * 订单id
     * ordercode :
     * 订单编号，检索标识
     * transfercode :
     * 物流单号
     * orderstatus :
     * 订单状态
     * orderdate :
     * 订单创建时间
     * assigndate :
     * 派单时间
     * assignsite :
     * 指派站点
     * orderfee :
     * 费用
     * orderfrom :
     * 订单来自
     * orderbelong :
     * 订单归属
     * agentname :
     * 代理商姓名
     * bossphone :
     * 电话
     * address :
     * 用户所处位置
     * agentSiteId :
     * 站点序号
     * remark:备注
     */

    private Long orderid;
    private String ordercode;
    private String remark;
    private String transfercode;
    private String orderstatus;
    /**
     * The order date is a primitive long that defaults to 0 when unset, while the assign date next
     * to it is a String. The two dates therefore need different handling when they are compared or
     * shown.
     */
    private long orderdate;
    /**
     * 取货员姓名
     */
    private String waiterName;

    private String assigndate;
    /**
     * Assigned site and fee are BigDecimal, which keeps exact decimal values. Compare them with
     * compareTo, because equals also checks scale and treats 1.0 and 1.00 as different.
     */
    private BigDecimal assignsite;
    private BigDecimal orderfee;
    private String orderfrom;
    /**
     * This is a boxed Long, so an order with no owner set carries null here, and unboxing that
     * null into a long throws NullPointerException.
     */
    private Long orderbelong;
    private String agentname;
    private String bossphone;
    private String address;
    /**
     * The site id is text rather than a number, so a value such as "007" keeps its leading zeros.
     */
    private String agentSiteId;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public Long getOrderid() {
        return orderid;
    }

    /**
     * Order id is a boxed Long, so null is a legal value and is stored without any error.
     */
    public void setOrderid(Long orderid) {
        this.orderid = orderid;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public String getTransfercode() {
        return transfercode;
    }

    public void setTransfercode(String transfercode) {
        this.transfercode = transfercode;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public long getOrderdate() {
        return orderdate;
    }

    public void setOrderdate(long orderdate) {
        this.orderdate = orderdate;
    }

    public String getAssigndate() {
        return assigndate;
    }

    public void setAssigndate(String assigndate) {
        this.assigndate = assigndate;
    }

    public BigDecimal getAssignsite() {
        return assignsite;
    }

    public void setAssignsite(BigDecimal assignsite) {
        this.assignsite = assignsite;
    }

    public BigDecimal getOrderfee() {
        return orderfee;
    }

    public void setOrderfee(BigDecimal orderfee) {
        this.orderfee = orderfee;
    }

    public String getOrderfrom() {
        return orderfrom;
    }

    public void setOrderfrom(String orderfrom) {
        this.orderfrom = orderfrom;
    }

    public Long getOrderbelong() {
        return orderbelong;
    }

    public void setOrderbelong(Long orderbelong) {
        this.orderbelong = orderbelong;
    }

    public String getAgentname() {
        return agentname;
    }

    public void setAgentname(String agentname) {
        this.agentname = agentname;
    }

    public String getBossphone() {
        return bossphone;
    }

    public void setBossphone(String bossphone) {
        this.bossphone = bossphone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAgentSiteId() {
        return agentSiteId;
    }

    public void setAgentSiteId(String agentSiteId) {
        this.agentSiteId = agentSiteId;
    }
}
