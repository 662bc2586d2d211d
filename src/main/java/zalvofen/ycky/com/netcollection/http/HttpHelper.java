/*
 * Static entry points that send Volley string requests through the application's queue and report
 * the outcome to a ResultCallback. postObject and postRaw first wrap their JSON in a signed form
 * made of a timestamp, a digest of JSON plus app code plus timestamp, the app key and the JSON
 * itself. All four public senders go through execute, which hands the prepared map to Volley as
 * the request's form parameters.
 */
package zalvofen.ycky.com.netcollection.http;

import zalvofen.ycky.com.netcollection.base.application;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.StringCodec;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.vallelia.util.JsonSerializer;
import zalvofen.ycky.com.netcollection.g.AppLogger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HttpHelper {

    public static void get(String url, ResultCallback<String> callback) {
        // GET sends no parameters, so the URL must already carry any query.
        HttpHelper.execute(Request.Method.GET, url, null, callback);
    }
    public static void postParams(String url, Map<String, String> params, ResultCallback<String> callback) {
        HttpHelper.execute(Request.Method.POST, url, params, callback);
    }
    public static void postObject(String url, Map<String, Object> params, ResultCallback<String> callback) {
        HttpHelper.execute(Request.Method.POST, url, buildSignedJsonParams(params), callback);
    }
    public static void postRaw(String url, String rawJson, ResultCallback<String> callback){
        HttpHelper.execute(Request.Method.POST, url, buildSignedParams(rawJson), callback);
    }

    /**
     * Example: rawJson {"id":1} at millisecond time t yields timestamp=t, a digest of
     * {"id":1}+appCode+t, appkey=appCode and params={"id":1}. A null rawJson gives an empty map,
     * so the request carries no signature fields.
     */
    public static Map<String,String> buildSignedParams(String rawJson){
        Map<String,String> params;
        if(rawJson==null)
            params = new HashMap<>();
        else{
            params = new HashMap<>();
            String timestamp = new Date().getTime()+"";
            params.put("timestamp",timestamp);
            params.put("digest", StringCodec.encryptAndEncode(rawJson + ApiPaths.appCode+timestamp));
            params.put("appkey",ApiPaths.appCode);
            params.put("params", rawJson);
        }
        return params;
    }

    /**
     * Builds the same four fields as buildSignedParams, except that JsonSerializer first turns the
     * map into the JSON text that is both signed and sent.
     */
    public static Map<String,String> buildSignedJsonParams(Map<String,Object> params2){
        Map<String,String> params;
        if(params2==null)
            params = new HashMap<>();
        else{
            params = new HashMap<>();
            String timestamp = new Date().getTime()+"";
            String rawJson = JsonSerializer.getInstance().toJson(params2);
            params.put("timestamp",timestamp);
            params.put("digest", StringCodec.encryptAndEncode(rawJson + ApiPaths.appCode+timestamp));
            params.put("appkey",ApiPaths.appCode);
            params.put("params", rawJson);
        }
        return params;
    }

    private static void execute(int method, String url, final Map<String, String> params, ResultCallback<String> callback) {
        // getParams returns the prepared map, which Volley form-encodes as the POST body. A null
        // or empty map means the request has no body.
        StringRequest request = new StringRequest(method, url, callback.successListener, callback.errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Every request shares the tag "stringrequest", so cancelling the queue by that tag drops
        // all of them at once.
        request.setTag("stringrequest");
        AppLogger.debug("请求URL", url+"\n"+ JsonSerializer.getInstance().toJson(params));
        application.getQueue().add(request);
    }
}
