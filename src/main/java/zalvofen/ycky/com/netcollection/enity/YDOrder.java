/*
 * Serializable holder for four string values (order, user, time and remark) with plain getters and
 * setters that apply no validation.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

/**
 * No constructor sets the fields, so each one stays null until its setter is called.
 */
public class YDOrder implements Serializable {
    private String ydorder;
    private String yduser;
    private String ydtime;
    private String ydnoRemarks;

    public String getYdorder() {
        return ydorder;
    }

    public void setYdorder(String ydorder) {
        this.ydorder = ydorder;
    }

    public String getYduser() {
        return yduser;
    }

    public void setYduser(String yduser) {
        this.yduser = yduser;
    }

    public String getYdtime() {
        return ydtime;
    }

    public void setYdtime(String ydtime) {
        this.ydtime = ydtime;
    }

    public String getYdnoRemarks() {
        return ydnoRemarks;
    }

    public void setYdnoRemarks(String ydnoRemarks) {
        this.ydnoRemarks = ydnoRemarks;
    }
}
