/*
 * An xUtils HttpManager that forwards every call to the shared instance from HttpManagerHolder.
 * Only the general request method changes anything: it sets a 30-second connect timeout and adds a
 * persistenceKey header from the static field before forwarding. get, post and the sync methods
 * pass their params through untouched, so those calls carry neither the header nor the timeout.
 */
package zalvofen.ycky.com.netcollection.util;

import org.xutils.HttpManager;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PersistentHttpManager implements HttpManager {

    /**
     * Static and read on each request call, so assigning it affects every later request from any
     * instance.
     */
    public static String persistenceKey = "";

    @Override
    public <T> Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback) {
        // A null params is swapped for a fresh RequestParams so the timeout and header have an
        // object to go on.
        if (params == null) {
            params = new RequestParams();
        }
        // 30000 ms is 30 seconds, and it replaces whatever connect timeout the caller had set.
        params.setConnectTimeout(30000);
        params.addHeader("persistenceKey", persistenceKey);
        Callback.Cancelable ret = HttpManagerHolder.getInstance().request(method, params, callback);
        return ret;
    }

    @Override
    public <T> Callback.Cancelable get(RequestParams entity, Callback.CommonCallback<T> callback) {
        return HttpManagerHolder.getInstance().get(entity, callback);
    }

    @Override
    public <T> Callback.Cancelable post(RequestParams entity, Callback.CommonCallback<T> callback) {
        return HttpManagerHolder.getInstance().post(entity, callback);
    }

    @Override
    public <T> T getSync(RequestParams params, Class<T> tClass) throws Throwable {
        return HttpManagerHolder.getInstance().getSync(params, tClass);
    }

    @Override
    public <T> T postSync(RequestParams params, Class<T> tClass) throws Throwable {
        return HttpManagerHolder.getInstance().postSync(params, tClass);
    }

    @Override
    public <T> T requestSync(HttpMethod method, RequestParams params, Class<T> resultType) throws Throwable {
        return HttpManagerHolder.getInstance().requestSync(method, params, resultType);
    }

    @Override
    public <T> T requestSync(HttpMethod method, RequestParams params, Callback.TypedCallback<T> callback) throws Throwable {
        return HttpManagerHolder.getInstance().requestSync(method, params, callback);
    }

}
