/*
 * Holds one row of the pending-orders reply: agent name, order date, address, phone and order
 * code. All five are strings with getters only, and the outer class only nests this row type.
 */
package zalvofen.ycky.com.netcollection.newbean;

import java.io.Serializable;

/**
 * Pending orders of the agents. A row is passed on as a Serializable extra.
 */
public class OrderInSuspenseBean {

    public static class ResultInfoBean implements Serializable {

        private String agentname;
        /**
         * Kept as the text the server sends.
         */
        private String orderdate;
        private String address;
        private String bossphone;
        private String ordercode;

        public String getAgentname() {
            return agentname;
        }

        /**
         * This is a String, unlike the millisecond long orderdate in NewAgentByWaiterID, so the
         * two values cannot be used in place of each other.
         */
        public String getOrderdate() {
            return orderdate;
        }

        public String getAddress() {
            return address;
        }

        public String getBossphone() {
            return bossphone;
        }

        public String getOrdercode() {
            return ordercode;
        }
    }
}
