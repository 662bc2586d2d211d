/*
 * Adapts Volley's success and error listeners to two abstract callbacks: onSuccess receives the
 * response and onFailure receives a display message. HttpHelper passes both listener fields to
 * each StringRequest, so a subclass only implements those two methods.
 */
package zalvofen.ycky.com.netcollection.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import zalvofen.ycky.com.netcollection.g.AppLogger;

import java.util.Map;

public abstract class ResultCallback<T> {

    /**
     * Both listeners are created per callback instance, so reusing one instance for several
     * requests sends all of their results to the same methods.
     */
    public Response.Listener<T> successListener =new SuccessResponseListener();
    public Response.ErrorListener errorListener = new ErrorResponseListener();

    public abstract void onSuccess(T response);

    public abstract void onFailure(String message);

    /** 响应成功回调 */
    public class SuccessResponseListener implements Response.Listener<T> {

        @Override
        public void onResponse(T response) {
            onSuccess(response);
        }
    }

    /** 异常回调 */
    private class ErrorResponseListener implements Response.ErrorListener{

        @Override
        public void onErrorResponse(VolleyError error) {
            AppLogger.error("请求异常", error);///错误日志。

            // The order of checks matters: in Volley, NoConnectionError is a subclass of
            // NetworkError, so it must be tested first or an offline device would get the
            // failed-connection message.
            if(error instanceof com.android.volley.TimeoutError){
                onFailure("请求连接超时");
            }else if(error instanceof  com.android.volley.NoConnectionError){
                onFailure("没有网络连接");
            }else if(error instanceof  com.android.volley.NetworkError){
                onFailure("连接服务失败");
            }else if(error instanceof  com.android.volley.ServerError || error instanceof AuthFailureError){
                ///服务异常和授权失败时, 解析服务端返回的错误信息.
                onFailure(extractMessage(error));
            }else{
                onFailure("请求服务异常");
            }
        }


        /** 提取服务异常的信息 */
        private String extractMessage(Object errorObject) {
            VolleyError error = (VolleyError)errorObject;           ///获取异常返回.
            NetworkResponse res = error.networkResponse;     ///获取网络请求相应, 根据相应状态码分析服务异常原因.
            // Example: a 422 whose body is {"error":"bad phone"} yields "bad phone". A 422 with an
            // unparseable body or no error key falls back to the exception message, which may be
            // null. A 500 or a missing response yields the generic service message.
            if(res != null){
                ///对于以下状态码解析详细错误信息
                switch (res.statusCode) {
                    case 401: ///无授权
                    case 404: ///未找到
                    case 422: ///参数错误
                        try {
                            // Decodes the body with the platform default charset and expects a
                            // flat JSON object of string values.
                            Map<String, String> map = new Gson().fromJson(new String(res.data), new TypeToken<Map<String, String>>() {}.getType());
                            if(map != null && map.containsKey("error")){
                                return map.get("error");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return ((VolleyError) errorObject).getMessage();
                }
            }
            return "服务异常";
        }
    }
}
