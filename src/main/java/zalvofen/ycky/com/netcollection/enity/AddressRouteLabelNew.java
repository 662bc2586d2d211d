/*
 * Carries a label's id and name, exposed through getters, together with a checked flag that
 * getChecked reads and setChecked writes.
 */
package zalvofen.ycky.com.netcollection.enity;

public class AddressRouteLabelNew{

    private String workerCode;

    private long labelId;
    private String labelName;
    private int isDelete;

    public long getAddressLabelId() {
        return labelId;
    }
    public String getLabelName() {
         return labelName;
    }

    private boolean mIsChecked;

    public boolean getChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean isChecked, boolean notifyChange) {
        mIsChecked = isChecked;
    }
}
