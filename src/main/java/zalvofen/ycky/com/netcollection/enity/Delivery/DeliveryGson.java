package zalvofen.ycky.com.netcollection.enity.Delivery;

import java.util.List;
import java.util.Observable;

/**
 * Reply of the routing server for a courier's deliveries. dispatchModels holds the planned
 * routes: each is a list of cluster points (the first and last are the route's start and end),
 * and each point holds the waybills delivered there. exDispatchModels holds the waybills that
 * could not be placed on a route.
 */
public class DeliveryGson {

    private List<DispatchModelsBean> dispatchModels;
    private List<DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> exDispatchModels;

    public List<DispatchModelsBean> getDispatchModels() {
        return dispatchModels;
    }

    public List<DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> getExDispatchModels() {
        return exDispatchModels;
    }

    public static class DispatchModelsBean {

        private List<DispatchClusterPointModelBean> dispatchClusterPointModel;

        public List<DispatchClusterPointModelBean> getDispatchClusterPointModel() {
            return dispatchClusterPointModel;
        }

        /**
         * A stop of the route: its address and position, and the waybills delivered there. Its
         * checked state can be watched by observers.
         */
        public static class DispatchClusterPointModelBean extends Observable {

            private String address;
            private double latitude;
            private double longitude;
            private boolean checked;
            private List<DispatchRouteModelListBean> dispatchRouteModelList;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public boolean getChecked() {
                return checked;
            }

            /**
             * When notifyChange is false, only the field is updated. Otherwise observers are told,
             * with a null argument.
             */
            public void setChecked(boolean checked, boolean notifyChange) {
                this.checked = checked;
                if (notifyChange) {
                    setChanged();
                    notifyObservers();
                }
            }

            public List<DispatchRouteModelListBean> getDispatchRouteModelList() {
                return dispatchRouteModelList;
            }

            /**
             * One waybill: its code, the receiver's address and position. A latitude or longitude
             * of 0 means the address could not be placed. Its checked state can be watched by
             * observers.
             */
            public static class DispatchRouteModelListBean extends Observable {

                private String billCode;
                private String acceptAddress;
                private double latitude;
                private double longitude;
                private boolean checked;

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

                public boolean getChecked() {
                    return checked;
                }

                /**
                 * When notifyChange is false, only the field is updated. Otherwise observers are
                 * told, with a null argument.
                 */
                public void setChecked(boolean checked, boolean notifyChange) {
                    this.checked = checked;
                    if (notifyChange) {
                        setChanged();
                        notifyObservers();
                    }
                }
            }
        }
    }
}
