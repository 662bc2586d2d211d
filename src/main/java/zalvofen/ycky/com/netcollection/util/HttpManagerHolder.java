/*
 * Obtains the xUtils HttpManager once when the class loads and hands that same instance to every
 * caller, including PersistentHttpManager.
 */
package zalvofen.ycky.com.netcollection.util;

import org.xutils.HttpManager;

public class HttpManagerHolder {
    private static HttpManager manager;

    private HttpManagerHolder(){

    }
    static {
        manager = org.xutils.x.http();
    }

    public static HttpManager getInstance() {
        return manager;
    }
}
