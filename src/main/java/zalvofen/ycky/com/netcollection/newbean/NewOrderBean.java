/*
 * The outer class has no fields of its own; it only nests the parcel row type, which can be passed
 * as a Serializable extra.
 */
package zalvofen.ycky.com.netcollection.newbean;

import java.io.Serializable;

/**
 * Response of proxy/order: parcels waiting at the agent.
 */
public class NewOrderBean {

    public static class ResultInfoBean implements Serializable {

        private String billCode;
        /**
         * Text like "yyyy-MM-dd HH:mm:ss".
         */
        private String statusTime;

        public String getBillCode() {
            return billCode;
        }

        /**
         * Returned as raw text; any parsing into a date is up to the caller.
         */
        public String getStatusTime() {
            return statusTime;
        }
    }
}
