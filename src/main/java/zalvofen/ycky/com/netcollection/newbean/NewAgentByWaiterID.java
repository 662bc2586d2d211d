/*
 * A read-only data holder for the get_order_site reply. Each agent carries its contact strings, a
 * group holding only a name, two values of any JSON shape (type and percentage), and a list of its
 * pending site orders. There are no setters, so the private fields can only be filled from outside
 * this class.
 */
package zalvofen.ycky.com.netcollection.newbean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of get_order_site: the agents of one waiter, each with its pending site orders.
 */
public class NewAgentByWaiterID {

    /**
     * One agent. Passed between screens as a Serializable extra, so the nested types are
     * Serializable too.
     */
    public static class ResultInfoBean implements Serializable {

        private String agentid;
        private String agentname;
        private String agentcode;
        private String boss;
        private String bossphone;
        private String address;
        /**
         * The group holds just a name; the getter returns the same GroupBean object every time.
         */
        private GroupBean group;
        /**
         * Number or text as the server sends it; callers strip a trailing ".0".
         */
        private Object agenttype;
        /**
         * Declared as Object like agenttype, so a caller must check its runtime type before it can
         * use the value as a number or as text.
         */
        private Object percentage;
        /**
         * The getter hands out this list itself rather than a copy, so a change made by a caller
         * shows up in this agent.
         */
        private List<WaiterAgentSiteOrderModelsBean> waiterAgentSiteOrderModels;

        public String getAgentid() {
            return agentid;
        }

        public String getAgentname() {
            return agentname;
        }

        public String getAgentcode() {
            return agentcode;
        }

        public String getBoss() {
            return boss;
        }

        public String getBossphone() {
            return bossphone;
        }

        public String getAddress() {
            return address;
        }

        public GroupBean getGroup() {
            return group;
        }

        public Object getAgenttype() {
            return agenttype;
        }

        public Object getPercentage() {
            return percentage;
        }

        public List<WaiterAgentSiteOrderModelsBean> getWaiterAgentSiteOrderModels() {
            return waiterAgentSiteOrderModels;
        }

        /**
         * Serializable like its enclosing agent, so the whole object tree can go into an extra.
         */
        public static class GroupBean implements Serializable {
            private String groupname;

            public String getGroupname() {
                return groupname;
            }
        }

        /**
         * One pending order of the agent. orderdate is in milliseconds.
         */
        public static class WaiterAgentSiteOrderModelsBean implements Serializable {
            private String ordercode;
            /**
             * This is a primitive long, so an order that arrives with no date reads as 0 rather
             * than null.
             */
            private long orderdate;
            private String transfercode;
            private String orderstatus;

            public String getOrdercode() {
                return ordercode;
            }

            public long getOrderdate() {
                return orderdate;
            }

            public String getTransfercode() {
                return transfercode;
            }

            public String getOrderstatus() {
                return orderstatus;
            }
        }
    }
}
