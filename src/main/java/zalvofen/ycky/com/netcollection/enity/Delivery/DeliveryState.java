/*
 * Keeps one remark per bill number in the delivery_data store; each value is committed immediately
 * and read back as null when absent.
 */
package zalvofen.ycky.com.netcollection.enity.Delivery;

import zalvofen.ycky.com.netcollection.base.SharedPrefs;

public class DeliveryState extends SharedPrefs {
    public DeliveryState() {
        super("delivery_data");
    }


    //备注

    public void putDeliveryException(String billNo, String remark) {
        // The key is the bill number followed by the suffix constant, so bill 123 maps to 123 plus
        // that suffix; the get and clean methods must build the key the same way.
        putString(billNo+KEY_DELIVERY_EXCEPTION_BILL, remark).commit();
    }

    public String getDeliveryException(String billNo) {
        return getString(billNo+KEY_DELIVERY_EXCEPTION_BILL, null);
    }

    public void cleanException(String billNo) {
        remove(billNo+KEY_DELIVERY_EXCEPTION_BILL).commit();
    }

    //key

    public static final String KEY_DELIVERY_EXCEPTION_BILL ="异常的派件";
}
