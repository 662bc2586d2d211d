/*
 * Stores one labels string in its own delivery_label store; setLabels commits at once, and
 * getLabels returns null if nothing is set.
 */
package zalvofen.ycky.com.netcollection.enity.Delivery;

import zalvofen.ycky.com.netcollection.base.SharedPrefs;

public class DeliveryLabelState extends SharedPrefs {
    public DeliveryLabelState() {
        super("delivery_label");
    }
    //Labels
    public void setLabels(String labels){
        putString("labels", labels).commit();
    }

    public String getLabels(){
        return getString("labels", null);
    }

}
