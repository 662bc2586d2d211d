/*
 * Read-only status entry. Serializable so a list of them can be passed as an Intent extra.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

/**
 * One status entry of an order: its time in milliseconds, status code and status text.
 */
public class QueryList implements Serializable {

    /**
     * A time in milliseconds, so it can be passed directly to new Date(createTime).
     */
    private long createTime;
    private String orderStutas;
    private String statusDetail;

    public long getCreateTime() {
        return createTime;
    }

    public String getOrderStutas() {
        return orderStutas;
    }

    public String getStatusDetail() {
        return statusDetail;
    }
}
