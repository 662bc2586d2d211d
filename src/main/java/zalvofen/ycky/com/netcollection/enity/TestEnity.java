package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;
import java.util.List;

public class TestEnity implements Serializable {
    private String takeInDateTime;
    private String takeInMan;
    /**
     * Serializing this object needs the list and every TakeInOrder element in it to be
     * serializable, or NotSerializableException is thrown.
     */
    private List<TakeInOrder> orders;

    public String getTakeInDateTime() {
        return takeInDateTime;
    }

    public void setTakeInDateTime(String takeInDateTime) {
        this.takeInDateTime = takeInDateTime;
    }

    public String getTakeInMan() {
        return takeInMan;
    }

    public void setTakeInMan(String takeInMan) {
        this.takeInMan = takeInMan;
    }

    public List<TakeInOrder> getOrders() {
        return orders;
    }

    public void setOrders(List<TakeInOrder> orders) {
        this.orders = orders;
    }
}
