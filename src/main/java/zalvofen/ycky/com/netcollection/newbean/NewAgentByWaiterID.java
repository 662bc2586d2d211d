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
        private GroupBean group;
        /**
         * Number or text as the server sends it; callers strip a trailing ".0".
         */
        private Object agenttype;
        private Object percentage;
        private List<WaiterAgentSiteOrderModelsBean> waiterAgentSiteOrderModels;

        public String getAgentid() {
            return agentid;
        }

        public void setAgentid(String agentid) {
            this.agentid = agentid;
        }

        public String getAgentname() {
            return agentname;
        }

        public void setAgentname(String agentname) {
            this.agentname = agentname;
        }

        public String getAgentcode() {
            return agentcode;
        }

        public void setAgentcode(String agentcode) {
            this.agentcode = agentcode;
        }

        public String getBoss() {
            return boss;
        }

        public void setBoss(String boss) {
            this.boss = boss;
        }

        public String getBossphone() {
            return bossphone;
        }

        public void setBossphone(String bossphone) {
            this.bossphone = bossphone;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public GroupBean getGroup() {
            return group;
        }

        public void setGroup(GroupBean group) {
            this.group = group;
        }

        public Object getAgenttype() {
            return agenttype;
        }

        public void setAgenttype(Object agenttype) {
            this.agenttype = agenttype;
        }

        public Object getPercentage() {
            return percentage;
        }

        public void setPercentage(Object percentage) {
            this.percentage = percentage;
        }

        public List<WaiterAgentSiteOrderModelsBean> getWaiterAgentSiteOrderModels() {
            return waiterAgentSiteOrderModels;
        }

        public void setWaiterAgentSiteOrderModels(List<WaiterAgentSiteOrderModelsBean> waiterAgentSiteOrderModels) {
            this.waiterAgentSiteOrderModels = waiterAgentSiteOrderModels;
        }

        public static class GroupBean implements Serializable {
            private String groupname;

            public String getGroupname() {
                return groupname;
            }

            public void setGroupname(String groupname) {
                this.groupname = groupname;
            }
        }

        /**
         * One pending order of the agent. orderdate is in milliseconds.
         */
        public static class WaiterAgentSiteOrderModelsBean implements Serializable {
            private String ordercode;
            private long orderdate;
            private String transfercode;
            private String orderstatus;

            public String getOrdercode() {
                return ordercode;
            }

            public void setOrdercode(String ordercode) {
                this.ordercode = ordercode;
            }

            public long getOrderdate() {
                return orderdate;
            }

            public void setOrderdate(long orderdate) {
                this.orderdate = orderdate;
            }

            public String getTransfercode() {
                return transfercode;
            }

            public void setTransfercode(String transfercode) {
                this.transfercode = transfercode;
            }

            public String getOrderstatus() {
                return orderstatus;
            }

            public void setOrderstatus(String orderstatus) {
                this.orderstatus = orderstatus;
            }
        }
    }
}
