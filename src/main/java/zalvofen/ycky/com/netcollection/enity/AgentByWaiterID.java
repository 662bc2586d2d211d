/*
 * Holds one agent record: six descriptive strings, a code and an id as strings, a long agenttime,
 * a list of RefAgentOrder entries and a nested group that carries a group name. Each field sits
 * behind a getter and setter that store and return references as given, with no checks or copies.
 * Because the class is Serializable, a populated instance serializes only if the agentOrder
 * elements are serializable too.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;
import java.util.List;

public class AgentByWaiterID implements Serializable {

    private String percentage;
    private String agenttype;
    private String agentname;
    private String boss;
    private String address;
    private String bossphone;

    private String agentcode;
    private String agentid;
    /**
     * A primitive, so it reads 0 rather than null until it is set.
     */
    private long agenttime;
    /**
     * The setter keeps the caller's own list, so later edits to that list show through
     * getAgentOrder.
     */
    private List<RefAgentOrder> agentOrder;
    private group group;


    public AgentByWaiterID.group getGroup() {
        return group;
    }

    public void setGroup(AgentByWaiterID.group group) {
        this.group = group;
    }



    public String getPercentage() {
        return percentage;
    }
    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getAgenttype() {
        return agenttype;
    }

    public void setAgenttype(String agenttype) {
        this.agenttype = agenttype;
    }

    public String getAgentname() {
        return agentname;
    }

    public void setAgentname(String agentname) {
        this.agentname = agentname;
    }

    public String getBoss() {
        return boss;
    }

    public void setBoss(String boss) {
        this.boss = boss;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBossphone() {
        return bossphone;
    }

    public void setBossphone(String bossphone) {
        this.bossphone = bossphone;
    }

    public List<RefAgentOrder> getAgentOrder() {
        return agentOrder;
    }

    public void setAgentOrder(List<RefAgentOrder> agentOrder) {
        this.agentOrder = agentOrder;
    }

    public String getAgentcode() {
        return agentcode;
    }

    public void setAgentcode(String agentcode) {
        this.agentcode = agentcode;
    }

    public String getAgentid() {
        return agentid;
    }

    public void setAgentid(String agentid) {
        this.agentid = agentid;
    }

    public long getAgenttime() {
        return agenttime;
    }

    public void setAgenttime(long agenttime) {
        this.agenttime = agenttime;
    }

    /**
     * A non-static inner class, so code outside this class creates an instance as agent.new
     * group(). Each instance holds a hidden reference to that agent, and Java serialization writes
     * the agent out along with it.
     */
    public class group implements Serializable
    {
        private String groupname;
        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }
    }
}
