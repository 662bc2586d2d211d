/*
 * Read-only model of a site's contact details and its dispatch, non-dispatch and special-service
 * ranges. resultMsg holds a server message alongside the site data.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Delivery scope of a site as returned by the server.
 */
public class SendScopeEntity {

    private String siteCode;
    private String siteName;
    private String siteNameShort;
    private String phone;
    private String principal;
    /**
     * The ranges are free text, kept exactly as received and not parsed into areas.
     */
    private String dispatchRange;
    private String notDispatchRange;
    private String specserviceRange;
    private String resultMsg;

    public String getSiteCode() {
        return siteCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getSiteNameShort() {
        return siteNameShort;
    }

    public String getPhone() {
        return phone;
    }

    public String getPrincipal() {
        return principal;
    }

    public String getDispatchRange() {
        return dispatchRange;
    }

    public String getNotDispatchRange() {
        return notDispatchRange;
    }

    public String getSpecserviceRange() {
        return specserviceRange;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
