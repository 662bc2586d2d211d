/*
 * Serializable holder for one order's number, weight, payment status, volume, money and text, read
 * and written through plain accessors with no checks.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

public class UD implements Serializable {
    private String orderNumber;//运单号
    /**
     * Weight is a whole number, so a fractional weight cannot be stored here.
     */
    private int  weight;//重量
    private String payStatus;//付款状态
    /**
     * Volume and money are kept as strings, so any numeric parsing happens in the caller.
     */
    private String ud_volume;//体积
    private String ud_money;
    private String  ud_text;
    /**
     * The no-argument constructor leaves every field null except weight, which starts at 0.
     */
    public  UD(){}

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }



    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getUd_volume() {
        return ud_volume;
    }

    public void setUd_volume(String ud_volume) {
        this.ud_volume = ud_volume;
    }

    public String getUd_money() {
        return ud_money;
    }

    public void setUd_money(String ud_money) {
        this.ud_money = ud_money;
    }

    public String getUd_text() {
        return ud_text;
    }

    public void setUd_text(String ud_text) {
        this.ud_text = ud_text;
    }

}
