/*
 * Holds the three fields of a pickup-submit reply. reason and resultInfo can be read and written,
 * but resultCode can only be set, because the class has no getter for it.
 */
package zalvofen.ycky.com.netcollection.newbean;

import java.util.List;

/**
 * Reply to a pickup submit: reason, result code and the resultInfo elements as text.
 */
public class NewLanjianBean {

    private String reason;
    private String resultCode;
    private List<String> resultInfo;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<String> getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(List<String> resultInfo) {
        this.resultInfo = resultInfo;
    }
}
