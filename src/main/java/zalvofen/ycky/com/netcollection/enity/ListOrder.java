/*
 * Wraps one oneOrder summary with a list of QueryList status entries, both held by reference
 * through plain accessors and null until set. Because the class is Serializable, serializing a
 * filled instance also requires the QueryList elements to be serializable.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;
import java.util.List;

public class ListOrder implements Serializable {

    private oneOrder order;
    private List<QueryList> orderStatus;


    public oneOrder getOrder() {
        return order;
    }

    public void setOrder(oneOrder order) {
        this.order = order;
    }

    public List<QueryList> getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(List<QueryList> orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to its ListOrder and is
     * created from one, as in list.new oneOrder().
     */
    public class oneOrder implements Serializable {

        /**
         * A long, unrelated to the outer orderStatus list despite the shared name; it reads 0
         * until set.
         */
        private long orderStatus;
        private String orderNo;
        private String receiverProvince;
        private String senderProvince;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getReceiverProvince() {
            return receiverProvince;
        }

        public void setReceiverProvince(String receiverProvince) {
            this.receiverProvince = receiverProvince;
        }

        public String getSenderProvince() {
            return senderProvince;
        }

        public void setSenderProvince(String senderProvince) {
            this.senderProvince = senderProvince;
        }

        public long getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(long orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
