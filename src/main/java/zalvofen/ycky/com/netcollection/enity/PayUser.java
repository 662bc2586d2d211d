/*
 * Write-only payment request filled through setters. The user field nests a User object, so the
 * serialised body carries the employee and site inside the payment data.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Payment request: the bill, fee type, payment method and push alias, with the paying user.
 */
public class PayUser {

    private String alias;
    private String billCode;
    private String feeType;
    private String paymentMethod;
    private User user;

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
