/*
 * Abstract base for delivery state stores that all share one preferences directory, so
 * cleanVisitTempSavedData can wipe the saved data of every subclass in one call.
 */
package zalvofen.ycky.com.netcollection.enity.Delivery;

import zalvofen.ycky.com.netcollection.base.application;
import zalvofen.ycky.com.netcollection.base.SharedPrefs;

/**
 * 存储 派件模块相关数据
 */
public abstract class DeliveryBaseRouteState extends SharedPrefs {

    private static final String dirName = "delivery_route_data";

    public DeliveryBaseRouteState(String statename) {
        super(dirName, statename);
    }


    public static final void cleanVisitTempSavedData() {
        clearStateDir(application.getInstance(), dirName);
    }
}
