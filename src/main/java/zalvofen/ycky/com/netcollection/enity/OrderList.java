/*
 * Wraps one page of an order query: the paging figures (page size, page index, start and end
 * index, total count, page count), untyped order-by and group-by values, and the list of order
 * summaries on that page, each held as a ResultListBean. Every field is stored as given and none
 * is computed from another, so keeping the counts consistent is up to whoever fills the object.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.util.List;

public class OrderList {

    private int PageSize;
    private int PageIndex;
    private int StartIndex;
    private int EndIndex;
    private int TotalCount;
    /**
     * Page count is not derived here. With TotalCount 45 and PageSize 20 it stays whatever value
     * was set, not the 3 pages that ceiling(45 / 20) gives.
     */
    private int PageCount;
    /**
     * Order-by and group-by are plain Object, so they hold any value or null, and callers must
     * cast or inspect the value before use.
     */
    private Object OrderBy;
    private Object GroupBy;
    private List<ResultListBean> ResultList;

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int PageIndex) {
        this.PageIndex = PageIndex;
    }

    public int getStartIndex() {
        return StartIndex;
    }

    public void setStartIndex(int StartIndex) {
        this.StartIndex = StartIndex;
    }

    public int getEndIndex() {
        return EndIndex;
    }

    public void setEndIndex(int EndIndex) {
        this.EndIndex = EndIndex;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int TotalCount) {
        this.TotalCount = TotalCount;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int PageCount) {
        this.PageCount = PageCount;
    }

    public Object getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(Object OrderBy) {
        this.OrderBy = OrderBy;
    }

    public Object getGroupBy() {
        return GroupBy;
    }

    public void setGroupBy(Object GroupBy) {
        this.GroupBy = GroupBy;
    }

    public List<ResultListBean> getResultList() {
        return ResultList;
    }

    /**
     * The setter stores the list reference itself, and the getter returns that same reference.
     * Later changes a caller makes to that list are seen through getResultList, and a null list is
     * kept as null.
     */
    public void setResultList(List<ResultListBean> ResultList) {
        this.ResultList = ResultList;
    }

    /**
     * Because the class is static nested, entries can be created without an OrderList. Each entry
     * carries an int order id that reads 0 when unset, plus three Object-typed fields that hold
     * any value or null.
     */
    public static class ResultListBean {

        private int OrderId;
        private String OrderNo;
        private String SenderName;
        private Object WlbOrderBizType;
        private String CreateTime;
        private Object RefuseReason;
        private Object RefuseDesc;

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

        public Object getWlbOrderBizType() {
            return WlbOrderBizType;
        }

        public void setWlbOrderBizType(Object WlbOrderBizType) {
            this.WlbOrderBizType = WlbOrderBizType;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public Object getRefuseReason() {
            return RefuseReason;
        }

        public void setRefuseReason(Object RefuseReason) {
            this.RefuseReason = RefuseReason;
        }

        public Object getRefuseDesc() {
            return RefuseDesc;
        }

        public void setRefuseDesc(Object RefuseDesc) {
            this.RefuseDesc = RefuseDesc;
        }
    }
}
