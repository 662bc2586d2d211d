/*
 * Holds a sub-bill code and a selection flag. selected starts false, so new labels begin
 * unselected.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Sub-bill code that can be selected for printing.
 */
public class Label {

    private String code;
    private boolean selected;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
