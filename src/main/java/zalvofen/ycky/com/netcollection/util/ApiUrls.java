/*
 * Builds the base URL for each backend service by choosing among fixed production, pre-release and
 * test addresses, then optionally redirecting the result to a host named by a system property.
 * Every getter reads ApiPaths.isDebug and useTestServer on each call, so its result follows
 * ApiPaths.init and any later change to the flag.
 */
package zalvofen.ycky.com.netcollection.util;

public class ApiUrls {
    private static final String appAgentUrl = "http://appagent.logistics.example:8304/app-agent-api/html/";
    private static final String appAgentTestUrl = "http://172.16.36.43:8304/app-agent-api/html/";
    private static final String gatewayAppUrl = "http://api.logistics.example/gateway/app/";
    private static final String gatewayAppPreUrl = "http://api.pre.logistics.example/gateway/app/";
    private static final String appAgentAltUrl = "http://appagent.gateway.express.example:8304/app-agent-api/html/";
    private static final String paymentUrl = "http://appagent.logistics.example/app-payment-api/html/";
    private static final String paymentPreUrl = "http://appagent.pre.logistics.example/app-payment-api/html/";
    private static final String paymentTestUrl = "http://172.16.36.43:8307/app-payment-api/html/";
    private static final String srmApiUrl = "http://srm.gateway.logistics.example:8888/srm-api/";
    private static final String srmApiAltUrl = "http://srm.gateway.express.example:8888/srm-api/";
    private static final String srmApiTestUrl = "http://172.16.36.35:8080/srm-api/";
    private static final String srmScanUrl = "http://srm.gateway.logistics.example:9999/srm-scan/";
    private static final String srmScanAltUrl = "http://srm.gateway.express.example:9999/srm-scan/";
    private static final String srmScanTestUrl = "http://172.16.36.35:8081/srm-scan/";
    private static final String routingUrl = "http://api.logistics.example/gateway/routing/";
    private static final String routingPreUrl = "http://api.pre.logistics.example/gateway/routing/";
    private static final String routingTestUrl = "http://172.16.36.137:8309/routing-api/";
    private static final String trackUrl = "http://api.logistics.example/gateway/wbts/internal_track/v1_0_0/detail";
    private static final String trackTestUrl = "http://172.16.36.102:9090/wbts-api/internalTrackController/queryInternalTrack";

    /**
     * Read once at class load by every ApiPaths field and on every call by the getters below; in
     * debug builds true selects the pre-release or alternate hosts and false the private test
     * hosts.
     */
    public static boolean useTestServer = true;

    // With the system property netcollection.server set (e.g. http://127.0.0.1:18080), a URL keeps its path and takes that scheme, host and port.
    static String withServer(String url) {
        String server = System.getProperty("netcollection.server");
        if (server == null || server.isEmpty()) return url;
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public static String getAppAgentBaseUrl(){
        // Debug builds get the pre-release gateway when useTestServer is true and the test agent
        // host when false; release builds get the production gateway when true and the agent host
        // when false.
        return withServer(ApiPaths.isDebug() ? (useTestServer ? gatewayAppPreUrl : appAgentTestUrl) : (useTestServer ? gatewayAppUrl : appAgentUrl));
    }

    public static String getPaymentBaseUrl() {
        // Release builds ignore useTestServer and always get the production payment address; the
        // same holds for the srm and routing getters.
        return withServer(ApiPaths.isDebug() ? (useTestServer ? paymentPreUrl : paymentTestUrl) : paymentUrl);
    }

    public static String getSrmApiUrl() {
        return withServer(ApiPaths.isDebug() ? (useTestServer ? srmApiAltUrl : srmApiTestUrl) : srmApiUrl);
    }

    public static String getSrmScanUrl() {
        return withServer(ApiPaths.isDebug() ? (useTestServer ? srmScanAltUrl : srmScanTestUrl) : srmScanUrl);
    }

    public static String getTrackUrl() {
        // The only getter that ignores useTestServer in both build types.
        return withServer(ApiPaths.isDebug() ? trackTestUrl : trackUrl);
    }

    public static String getRoutingUrl() {
        return withServer(ApiPaths.isDebug() ? (useTestServer ? routingPreUrl : routingTestUrl) : routingUrl);
    }
}
