/*
 * Write-only order line built through setters. Serializable so it can travel in an Intent or
 * inside another Serializable object.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

/**
 * One order line of a TestEnity submission.
 */
public class TakeInOrder implements Serializable {

    private String orderNo;
    private String submitDate;
    private String remark;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
