/*
 * Model of a routing reply: a list of routes, each a list of stop beans, and each stop holding its
 * waybill beans. A flat list holds unplaced waybills of the same waybill type. Fields have getters
 * only, so their values come from deserialisation, with field names matching the reply's keys.
 * Both nested bean types extend DeliveryPackage, so stops and waybills share its address and
 * checked state.
 */
package zalvofen.ycky.com.netcollection.enity.Delivery;

import zalvofen.ycky.com.netcollection.enity.DeliveryPackage;

import java.util.List;

/**
 * Reply of the routing server for a courier's deliveries. dispatchModels holds the planned
 * routes: each is a list of cluster points (the first and last are the route's start and end),
 * and each point holds the waybills delivered there. exDispatchModels holds the waybills that
 * could not be placed on a route.
 */
public class DeliveryGson {

    private List<DispatchModelsBean> dispatchModels;
    /**
     * Reuses the waybill bean type, so unplaced waybills can be shown and checked exactly like
     * routed ones.
     */
    private List<DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> exDispatchModels;

    public List<DispatchModelsBean> getDispatchModels() {
        return dispatchModels;
    }

    public List<DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> getExDispatchModels() {
        return exDispatchModels;
    }

    public static class DispatchModelsBean {

        /**
         * A route with n stops has n-2 stops between its start and end points. A two-element list
         * has no intermediate stops.
         */
        private List<DispatchClusterPointModelBean> dispatchClusterPointModel;

        public List<DispatchClusterPointModelBean> getDispatchClusterPointModel() {
            return dispatchClusterPointModel;
        }

        /**
         * A stop of the route: its address (from DeliveryPackage) and position, and the waybills
         * delivered there. Its checked state can be watched by observers.
         */
        public static class DispatchClusterPointModelBean extends DeliveryPackage {

            /**
             * This is the stop's own position, separate from the latitude and longitude of each
             * waybill it holds.
             */
            private double latitude;
            private double longitude;
            private List<DispatchRouteModelListBean> dispatchRouteModelList;

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public List<DispatchRouteModelListBean> getDispatchRouteModelList() {
                return dispatchRouteModelList;
            }

            /**
             * One waybill: its code, the receiver's address and position. A latitude or longitude
             * of 0 means the address could not be placed. Its checked state (from DeliveryPackage)
             * can be watched by observers.
             */
            public static class DispatchRouteModelListBean extends DeliveryPackage {

                private String billCode;
                private String acceptAddress;
                /**
                 * These are primitive doubles, so a missing key also reads as 0 and looks the same
                 * as an unplaced address.
                 */
                private double latitude;
                private double longitude;

                public String getBillCode() {
                    return billCode;
                }

                public String getAcceptAddress() {
                    return acceptAddress;
                }

                public double getLatitude() {
                    return latitude;
                }

                public double getLongitude() {
                    return longitude;
                }
            }
        }
    }
}
