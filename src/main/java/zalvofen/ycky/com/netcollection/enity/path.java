/*
 * Read-only holder of one tracking step's time, text and scan type; the fields have getters but no
 * setters or constructor arguments.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * One tracking step of an order: time, text and scan type.
 */
public class path {

    private String time;
    private String context;
    private String scanType;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }

    public String getScanType() {
        return scanType;
    }
}
