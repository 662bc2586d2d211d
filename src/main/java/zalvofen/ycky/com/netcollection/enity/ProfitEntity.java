/*
 * Read-only earnings record whose fields have getters only, so instances come from
 * deserialisation.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;
import java.util.List;

/**
 * One month of earnings. earningsDate starts with "yyyy-MM"; isPayment is 0 (settled), 1
 * (payable) or 2 (settled next month). Serializable so it can travel as an Intent extra.
 */
public class ProfitEntity implements Serializable {

    private String earningsDate;
    /**
     * totalCost and totalCount are strings, so callers must parse them before any arithmetic or
     * comparison.
     */
    private String totalCost;
    private String totalCount;
    private int isPayment;
    private List<String> billCodeList;

    public String getEarningsDate() {
        return earningsDate;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public int getIsPayment() {
        return isPayment;
    }

    public List<String> getBillCodeList() {
        return billCodeList;
    }
}
