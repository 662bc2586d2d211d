/*
 * Read-only order record in which every value, including weight and price, is text.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Order awaiting its weight or payment, parsed from the server's JSON. payStatus is kept as
 * text, e.g. "20.0" or "30.0".
 */
public class UDOrderEntity {

    private String orderNumber;
    private String billNo;
    private String weight;
    private String payPrice;
    /**
     * Compare payStatus with the full string, such as "20.0", because "20" would not match.
     * Double.parseDouble gives 20.0 for numeric checks.
     */
    private String payStatus;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getWeight() {
        return weight;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public String getPayStatus() {
        return payStatus;
    }
}
