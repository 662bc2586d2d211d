/*
 * Wraps the xUtils HTTP client to send one described request and report its JSON reply through an
 * OnHttpResListener. A caller builds the sender with a URL, a log name, an optional request object
 * and a listener. It may then call setContext, setMzw, addFile or other setters, and finally calls
 * send with an HttpMode. send picks a private request method that turns the request object into
 * URL query text, form fields or a raw string body in the lazily built params field, and starts
 * the request with a matching inner callback. Most callbacks parse the reply into message, status
 * and data, choose doSuccess or doFailure by their own status rule and may show a toast; the
 * upload callback passes the raw reply through, and every callback clears the stored context. The
 * static post and http methods send one-off requests without touching any instance field.
 */
package com.vallelia.IdoHttpUtil;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.ab.util.ToastUtil;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.body.StringBody;
import org.xutils.x;

public class HttpSender {
    // 构造函数

    public HttpSender(String url, String description,
                      OnHttpResListener listener_devicehelpAndlanguage) {
        // Leaves mRequestObj null, so a POST mode sends only what addFile already put into params,
        // and Get sends the URL unchanged.
        super();
        this.mRequestUrl = url;
        this.onHttpResListener = listener_devicehelpAndlanguage;
        this.name = description;
    }

    public HttpSender(String url, String description, Object params,
                      OnHttpResListener listener_devicehelpAndlanguage) {
        super();
        this.mRequestUrl = url;
        this.onHttpResListener = listener_devicehelpAndlanguage;
        this.name = description;
        this.mRequestObj = params;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public boolean isNeedToast3() {
        return needToast3;
    }

    public void setNeedToast3(boolean needToast3) {
        this.needToast3 = needToast3;
    }

    public boolean isNeedToast2() {
        return needToast2;
    }

    public void setNeedToast2(boolean needToast2) {
        this.needToast2 = needToast2;
    }

    public void setNeedToast(boolean needToast) {
        this.needToast = needToast;
    }

    public String getIstoast() {
        return istoast;
    }

    public void setIstoast(String istoast) {
        this.istoast = istoast;
    }

    public boolean isMzw() {
        return mzw;
    }

    /**
     * True by default. In onReqCallBack2 and onReqCallBack3 it picks HttpBaseData over
     * HttpBaseData2 for parsing, and there it has no effect while mzw is true. In
     * onReqCallBackqianSRM it picks direct JSONObject reads over HttpBase3.
     */
    public void setObject_array(boolean object_array) {
        this.object_array = object_array;
    }

    /**
     * When true, onReqCallBack2 and onReqCallBack3 parse the reply as MhttpBaseDate3, pass empty
     * data and treat only the status text "4" as success; the other callbacks ignore it.
     */
    public void setMzw(boolean mzw) {
        this.mzw = mzw;
    }

    /**
     * 变量
     */
    private String mRequestUrl = "";// 请求地址
    /**
     * Used as a prefix of log tags and passed to localError and serveError. The SRM callbacks also
     * hand it to doSuccess and doFailure as the second argument, where other callbacks pass a copy
     * of data.
     */
    private String name = "http请求描述";// 请求描述
    private int status = 200;// 返回状态
    private int unToken = 502;
    /**
     * Holds either a Map, an object that JsonSerializer.toMap turns into a map, or, for the SRM
     * modes, an object whose toString is sent as the body. Form modes send each value's toString;
     * Get sends String.valueOf of each value.
     */
    private Object mRequestObj = null;// 请求对象
    private OnHttpResListener onHttpResListener;// http监听器
    /**
     * addFile, uploadFile and every POST mode share this field. They build it only when it is null
     * and then add to it, so fields from addFile and from an earlier send on the same instance
     * stay in it. requestGet replaces it outright.
     */
    RequestParams params;// 使用xUtils请求参数实体类
    /**
     * Separator placed between the URL and the first query pair; in requestGet an empty value
     * falls back to "&".
     */
    private String firstCharForGetRequest = "?";

    /**
     * 请求方式枚举
     */
    public enum HttpMode {
        /**
         * Get builds a query string. Post, Post_2, Post_3 and post_pay send form fields. Post_SRM,
         * Post_SRM2 and Post_SRM_NEW send mRequestObj.toString() as a raw body. The modes differ
         * mainly in which inner callback reads the reply and how it decides success.
         */
        Get, // Get请求
        Post, // Post请求
        Post_2,
        Post_3,
        post_pay,
        Post_SRM,
        Post_SRM2,
        Post_SRM_NEW
    }

    /**
     * 是否显示弹出框
     */
    private Boolean isShowDialog = false;
    /**
     * mzw返回数组的情况
     */
    private boolean object_array = true;
    /**
     * 是否是mzw
     */
    private boolean mzw = false;
    private String istoast = "";
    /**
     * Read only by onReqCallBack2, where it gates the toast for a status accepted by isStartS or
     * equal to "1000".
     */
    private boolean needToast = true;
    /**
     * Gates the toast for the isStartL or "2000" case in onReqCallBack2, and for a status starting
     * with L in onReqCallBackPay.
     */
    private boolean needToast2 = true;
    /**
     * Gates the toast for every remaining status in onReqCallBack2, and for a status starting with
     * T in onReqCallBackPay.
     */
    private boolean needToast3 = true;

    private boolean isLoading = true;

    public LoadingDialog getMydialog() {
        return mydialog;
    }

    private LoadingDialog mydialog;
    // ----------------------------------------------Getter/Setter-------------------start

    public Boolean isShowDialog() {
        return isShowDialog;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    private String sessionId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    private String token;

    public Long getHttpCacheTime() {
        return httpCacheTime;
    }

    public void setHttpCacheTime(Long httpCacheTime) {
        this.httpCacheTime = httpCacheTime;
    }

    private Long httpCacheTime = 0L;// 缓存时间

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    private String encoding = "utf-8";// 编码

    /**
     * 上下文
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context mcontext) {
        // Stores the application context rather than the one passed in, and uses it for toasts.
        // destory nulls it whenever a callback runs, so a sender reused for another request needs
        // setContext again before its toasts get a context.
        this.context = mcontext.getApplicationContext();
    }

    public Boolean getIsShowDialog() {
        return isShowDialog;
    }

    public void setIsShowDialog(Boolean isShowDialog) {
        this.isShowDialog = isShowDialog;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public OnHttpResListener getOnHttpResListener() {
        return onHttpResListener;
    }

    public void setOnHttpResListener(OnHttpResListener onHttpResListener) {
        this.onHttpResListener = onHttpResListener;
    }

    /**
     * Gates request and reply logging in the POST, upload and callback paths; requestGet logs its
     * request regardless.
     */
    private boolean islog = true;

    // ----------------------------------------------Getter/Setter-------------------end

    // ----------------------------------------------抽象/继承方法-------------------start
    public void send(HttpMode mode) {
        // Only dispatches and returns at once; the reply arrives later in the chosen callback.
        // Each private request method returns without sending when mRequestUrl is empty, and only
        // requestGet logs that case.
        switch (mode) {
            case Get:
                // Get请求
                requestGet();
                break;
            case Post:
                // Post请求
                requestPost();
                break;
            case Post_2:
                requestPost_2();
                break;
            case Post_3:
                requestPost_3();
                break;
            case post_pay:
                requestPost_pay();
                break;
            case Post_SRM:
                requestPost_SRM();
                break;
            case Post_SRM2:
                requestPost_SRM2();
                break;
            case Post_SRM_NEW:
                requestPost_SRM_NEW();
                break;

            default:
                break;
        }
    }

    /**
     * 通过HttpPost提交
     *
     * @param context           上下文
     * @param url               请求地址
     * @param name              请求描述
     * @param maps              请求参数
     * @param onHttpResListener http监听器
     * @param debug             是否打印日志
     */
    public static void post(final Context context, String url, final String name,
                            Map<String, Object> maps, final OnHttpResListener onHttpResListener, boolean debug) {

        // Sends a form POST that uses no instance field. Each map entry becomes a body field
        // through its value's toString, and the reply is parsed as HttpBaseData2. The given
        // context is used only for the failure toast.
        boolean isDebug = debug;
        RequestParams params = new RequestParams(url);
        if (maps != null) {
            for (String s : maps.keySet()) {
                params.addBodyParameter(s, maps.get(s).toString());
            }
        }
        if (isDebug) {
            Log.i("post请求内容", params.toString());
        }
        // isDebug is read inside this anonymous callback, which requires it to be effectively
        // final; it is never reassigned.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String ret) {
// 获取请求返回结果
                if (isDebug) {
                    Log.d(name + ":json返回:----->", ret.toString());
                }
                HttpBaseData2 result = JsonSerializer.getInstance().fromJson(ret, HttpBaseData2.class);
                String info = result.getReason();
                String status = result.getResultCode();
                String data = "";

                if (result.getResultInfo() != null) {
                    data = result.getResultInfo().toString();
                }
                if (onHttpResListener != null) {
                    // A status accepted by isStartS goes to doSuccess. Any other status goes to
                    // doFailure, and its reason is shown as a toast. data is "" when
                    // getResultInfo() is null and is passed as both of the first two arguments.
                    if (HttpBaseData2.isStartS(status)) {
                        onHttpResListener.doSuccess(data, data, info, status);
                    } else {
                        onHttpResListener.doFailure(data, data, info, status);
                        ToastUtil.show(context, info, 0);
                    }
                }
            }

            /**
             * 请求失败执行该方法
             */
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                // localError is reported on each error, and serveError follows only when the
                // second flag is true. Nothing reaches a null listener.
                if (null != onHttpResListener) {
                    onHttpResListener.localError(arg0.toString(), name);
                    if (arg1) {
                        onHttpResListener.serveError(arg0.toString(), name);
                    }
                }
                LogUtil.e(name + " : " + arg0);
            }

            /**
             * 请求取消执行该方法
             */
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * 通过HttpUpload上传
     *
     * @param filePathName 文件完整路径
     */
    public void uploadFile(String filePathName) {

        // Does nothing when mRequestUrl is empty. Otherwise the request object's fields and the
        // file go into one multipart POST under the field name "file", and onResFileCallBack
        // passes the raw reply on.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);
            }
            if (mRequestObj != null) {

                Map<String, Object> map;
                // A Map is used as it is; any other object is flattened by JsonSerializer.toMap so
                // that its entries become form fields.
                if (mRequestObj instanceof Map<?, ?>) {
                    map = (Map<String, Object>) mRequestObj;
                } else {
                    map = JsonSerializer.getInstance().toMap(mRequestObj);
                }
                // 遍历map中元素
                for (String key : map.keySet()) {
                    // map.get(key) 每个Key对应元素
                    params.addBodyParameter(key, map.get(key).toString());
                }
            }
            // Forces a multipart body, which carries both the text fields above and the file part.
            params.setMultipart(true);
            params.addBodyParameter("file", new File(filePathName));

            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            x.http().post(params, new onResFileCallBack());
        }
    }

    /**
     * 通过HttpUpload上传
     *
     */
    public void uploadFile(List<String> stringList) {

        // Works like the single-file upload, except that every path in stringList is added under
        // the same field name "file". The server therefore receives several parts with one name,
        // and an empty list sends only the text fields.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);
            }
            if (mRequestObj != null) {

                Map<String, Object> map;
                if (mRequestObj instanceof Map<?, ?>) {
                    map = (Map<String, Object>) mRequestObj;
                } else {
                    map = JsonSerializer.getInstance().toMap(mRequestObj);
                }
                // 遍历map中元素
                for (String key : map.keySet()) {
                    // map.get(key) 每个Key对应元素
                    params.addBodyParameter(key, map.get(key).toString());
                }
            }
            params.setMultipart(true);
            for (String string : stringList) {
                params.addBodyParameter("file", new File(string), null);
            }


            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            x.http().post(params, new onResFileCallBack());
        }
    }

    /**
     * Get请求
     */
    private void requestGet() {
        // An empty URL only logs and returns. Nothing is sent and no callback runs, so the
        // listener hears nothing.
        if (TextUtils.isEmpty(mRequestUrl)) {
            LogUtil.e(name + "GET请求 Url为空");

        } else {
            StringBuilder urlBuilder = new StringBuilder(mRequestUrl);

            // With no request object the URL is used exactly as given, and no separator is added.
            if (mRequestObj != null) {
                //拼接url参数
                if (StringUtils.isEmpty(firstCharForGetRequest)) {
                    firstCharForGetRequest = "&";
                }
                urlBuilder.append(firstCharForGetRequest);
                Map<String, Object> map;
                // Each value passes through String.valueOf, so a null value is sent as the text
                // "null" instead of failing.
                if (mRequestObj instanceof Map<?, ?>) {
                    map = (Map<String, Object>) mRequestObj;
                } else {
                    map = JsonSerializer.getInstance().toMap(mRequestObj);
                }
                // 遍历map中元素
                for (String key : map.keySet()) {
                    // map.get(key) 每个Key对应元素
                    urlBuilder.append(key + "=" + Uri.encode(String.valueOf(map.get(key))));
                    urlBuilder.append("&");
                }
                // Drops the last character. With a map it is the trailing "&", so "/p" with {a=1,
                // b=2} becomes "/p?a=1&b=2". With an empty map it removes the separator itself,
                // leaving "/p". Each value is URL-encoded, so "a b&c" is sent as "a%20b%26c".
                urlBuilder.deleteCharAt(urlBuilder.length() - 1);
            }
            // Unlike the POST modes, GET always builds new params from the full URL, so any file
            // or field added earlier through addFile is dropped.
            params = new RequestParams(urlBuilder.toString());
            // 发送请求
            Log.d(name + ":POST请求:----->",
                    String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            // onReqCallBack handles the reply, as it does for the plain Post mode.
            x.http().get(params, new onReqCallBack());
        }

    }

    /**
     * post请求
     */
    private void requestPost() {
        // A new params object is made only on first use. On a reused sender, the fields below are
        // added again to the existing params.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);

            }

            if (mRequestObj != null) {
                Map<String, Object> map;
                if (mRequestObj instanceof Map<?, ?>) {
                    map = (Map<String, Object>) mRequestObj;
                } else {
                    map = JsonSerializer.getInstance().toMap(mRequestObj);
                }

                // 遍历map中元素
                for (String key : map.keySet()) {
                    // map.get(key) 每个Key对应元素
                    params.addBodyParameter(key, map.get(key).toString());
                }
            }

            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            // onReqCallBack treats a reply as success only through HttpBaseData2.isStartS, and
            // toasts the reason on failure.
            x.http().post(params, new onReqCallBack());
        }

    }


    /**
     * post请求
     */
    private void requestPost_2() {
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);

            }

            if (mRequestObj != null) {
                Map<String, Object> map;
                if (mRequestObj instanceof Map<?, ?>) {
                    map = (Map<String, Object>) mRequestObj;
                } else {
                    map = JsonSerializer.getInstance().toMap(mRequestObj);
                }

                // 遍历map中元素
                for (String key : map.keySet()) {
                    // map.get(key) 每个Key对应元素
                    params.addBodyParameter(key, map.get(key).toString());
                }
            }

            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            // Builds the same form body as requestPost and differs only in reply handling, which
            // goes through onReqCallBack2 with its mzw, object_array and toast flags.
            x.http().post(params, new onReqCallBack2());
        }

    }

    /**
     * post请求
     */
    private void requestPost_SRM() {
        // Sends mRequestObj as one raw text body instead of form fields. The 60 second connect
        // timeout is set only when there is a body, so a request without one keeps the default
        // timeout.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);

            }
            if (mRequestObj != null) {
                try {
                    params.setConnectTimeout(60 * 1000);
                    // The body is the object's toString encoded as UTF-8. If that encoding threw,
                    // the exception would only be printed and the request would go out without
                    // this body.
                    StringBody body = new StringBody(mRequestObj.toString(), "utf-8");

                    params.setRequestBody(body);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            // onReqCallBackqianSRM reads the reply and counts it as success only on one exact
            // status text.
            x.http().post(params, new onReqCallBackqianSRM());
        }

    }

    /**
     * post请求
     */
    private void requestPost_SRM_NEW() {
        // Builds the same raw body and timeout as requestPost_SRM. The reply goes to
        // onReqCallBackqianSRMNew, which uses HttpBaseData2.isStartS instead of an exact status.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);

            }
            if (mRequestObj != null) {
                try {
                    params.setConnectTimeout(60 * 1000);
                    StringBody body = new StringBody(mRequestObj.toString(), "utf-8");

                    params.setRequestBody(body);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            x.http().post(params, new onReqCallBackqianSRMNew());
        }

    }

    /**
     * post请求
     */
    private void requestPost_SRM2() {
        // Works like requestPost_SRM but leaves the timeout unchanged, so the connection keeps the
        // client default. The reply goes to onReqCallBackqianSRM2.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);

            }

            if (mRequestObj != null) {
                try {
                    StringBody body = new StringBody(mRequestObj.toString(), "utf-8");

                    params.setRequestBody(body);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            x.http().post(params, new onReqCallBackqianSRM2());
        }

    }

    /**
     * post请求
     */
    private void requestPost_pay() {
        // Builds the form body exactly as requestPost does; onReqCallBackPay then branches on the
        // first letter of the status.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);

            }

            if (mRequestObj != null) {
                Map<String, Object> map;
                if (mRequestObj instanceof Map<?, ?>) {
                    map = (Map<String, Object>) mRequestObj;
                } else {
                    map = JsonSerializer.getInstance().toMap(mRequestObj);
                }

                // 遍历map中元素
                for (String key : map.keySet()) {
                    // map.get(key) 每个Key对应元素
                    params.addBodyParameter(key, map.get(key).toString());
                }
            }

            // 发送post请求
            if (islog) {
                Log.d(name + ":POST请求:----->", String.valueOf(mRequestObj) + "--  POST请求Url:" + mRequestUrl.toString());
            }
            x.http().post(params, new onReqCallBackPay());
        }

    }

    /**
     * Sends a POST of raw bytes through HttpURLConnection and blocks the calling thread until the
     * reply is read or a 60 second timeout ends it. The reply body is read and logged only on
     * status 200. Failures are logged, and nothing is returned to the caller.
     */
    public static void http(String urlPath, byte[] context) throws MalformedURLException {
        URL url = new URL(urlPath);
        // Output is enabled only for a non-empty array; null or zero length sends a POST with no
        // body.
        boolean dooutput = context != null && context.length > 0;

        HttpURLConnection http = null;
        try {

            http = (HttpURLConnection) url.openConnection();

            http.setRequestMethod("POST");
            http.setConnectTimeout(60 * 1000);
            http.setReadTimeout(60 * 1000);
            // Redirects are not followed and caches are not used, so a 3xx reply is seen as its
            // own status code.
            http.setInstanceFollowRedirects(false);
            http.setDefaultUseCaches(false);
            http.setUseCaches(false);

            if (dooutput) {
                http.setDoOutput(true);
                // Fixed-length streaming sends the exact byte count as Content-Length, so the
                // connection does not buffer the whole body first.
                http.setFixedLengthStreamingMode(context.length);
            }

            http.connect();

            OutputStream os = null;
            if (dooutput) {
                os = http.getOutputStream();

                os.write(context);

                os.flush();
            }

            // HttpURLConnection throws from getInputStream on an error status, so such replies
            // reach the catch blocks below rather than the default branch. A 404, for example,
            // surfaces as FileNotFoundException.
            InputStream stream = http.getInputStream();
            switch (http.getResponseCode()) {
                case 200:

                    // readAllBytes also closes the stream. The bytes are decoded with the platform
                    // default charset, and only for the log.
                    byte[] rec = readAllBytes(stream);
                    Log.e("结果", new String(rec));
                    break;
                default:

                    break;
            }

        } catch (FileNotFoundException e) {
            Log.w("FileNotFoundException", e);
        } catch (EOFException e) {
            Log.w("EOFException", e);
        } catch (Exception e) {

            Log.e("异常", e.getMessage());
        } finally {
            // disconnect runs on every path, including after a caught exception, and releases the
            // connection.
            if (http != null) {
                http.disconnect();
            }
        }
    }

    /**
     * Reads a stream to its end and always closes it, even when a read throws.
     */
    public static final byte[] readAllBytes(InputStream in) throws IOException {
        ByteArrayOutputStream outputStream = null;
        try {
            // A ByteArrayInputStream reports all its remaining bytes through available(), so one
            // read of that size fills the array without the copy loop.
            if (in instanceof ByteArrayInputStream) {
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                return bytes;
            }
            int bufferSize = 1024;
            outputStream = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[bufferSize];
            int read;
            // Reads at most 1024 bytes at a time until -1. A 2500-byte stream can take reads of
            // 1024, 1024 and 452 bytes.
            while ((read = in.read(buffer, 0, bufferSize)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            return outputStream.toByteArray();
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            in.close();
        }
    }

    /**
     * post请求
     */
    private void requestPost_3() {
        // Builds the same form body as requestPost; onReqCallBack3 parses the reply and never
        // shows a toast.
        if (!TextUtils.isEmpty(mRequestUrl)) {
            if (params == null) {
                params = new RequestParams(mRequestUrl);

            }

            if (mRequestObj != null) {
                Map<String, Object> map;
                if (mRequestObj instanceof Map<?, ?>) {
                    map = (Map<String, Object>) mRequestObj;
                } else {
                    map = JsonSerializer.getInstance().toMap(mRequestObj);
                }

                // 遍历map中元素
                for (String key : map.keySet()) {
                    // map.get(key) 每个Key对应元素
                    params.addBodyParameter(key, map.get(key).toString());
                }
            }

            // 发送post请求
            if (islog) {
                // Unlike the other modes, this logs the params object rather than mRequestObj, so
                // fields added through addFile appear too.
                Log.d(name + ":POST请求:----->", params.toString() + "--  POST请求Url:" + mRequestUrl.toString());
            }
            x.http().post(params, new onReqCallBack3());
        }

    }

    /**
     * 通过RequestParams.addBodyParameter添加参数
     *
     * @param fileName 参数名
     * @param file     上传文件
     */
    public void addFile(String fileName, File file) {
        // Creates params from the current URL when needed, so a later POST mode reuses it and
        // sends this file along with the request object's fields.
        if (null == params) {
            params = new RequestParams(mRequestUrl);
        }
        // 提交文件
        params.addBodyParameter(fileName, file);
        LogUtil.i("File提交文件: " + fileName + " = " + file.toString());
    }

    /**
     * 通用处理回调接口
     */
    private class onReqCallBack implements Callback.CommonCallback<String> {

        /**
         * Each path of this callback ends with destory, which only clears the context.
         */
        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            destory();
        }

        /**
         * localError is reported first; serveError follows only when the second flag is true.
         */
        @Override
        public void onError(Throwable arg0, boolean arg1) {
            onHttpResListener.localError(arg0.toString(), name);
            LogUtil.e(name + " : " + arg0);
            if (arg1) {
                onHttpResListener.serveError(arg0.toString(), name);
            }
            destory();
        }

        @Override
        public void onFinished() {
            destory();
        }

        /**
         * The reply is parsed as HttpBaseData2. reason becomes info, resultCode becomes status,
         * and resultInfo's toString becomes data, or "" when resultInfo is null.
         */
        @Override
        public void onSuccess(String ret) {
            // 获取请求返回结果
            if (islog) {
                Log.d(name + ":json返回:----->", ret.toString());
            }
            HttpBaseData2 result = JsonSerializer.getInstance().fromJson(ret, HttpBaseData2.class);
            String info = result.getReason();//message
            String status = result.getResultCode();//status
            String data = "";//data
            if (result.getResultInfo() != null) {
                data = result.getResultInfo().toString();
            }

            if (onHttpResListener != null) {
                if (HttpBaseData2.isStartS(status)) {
                    onHttpResListener.doSuccess(data, data, info, status);
                } else {
                    onHttpResListener.doFailure(data, data, info, status);
                    // Concatenating with "" turns a null reason into the text "null" for the
                    // toast.
                    ToastUtil.show(context, "" + info, 0);
                }
            }
            // 销毁
            destory();
        }

    }

    /**
     * Handles the reply for Post_3. It parses the reply according to the mzw and object_array
     * flags and passes the result to the listener, but never shows a toast.
     */
    private class onReqCallBack3 implements Callback.CommonCallback<String> {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            destory();
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            LogUtil.e(name + " : " + arg0);
            onHttpResListener.localError(arg0.toString(), name);
            if (arg1) {
                onHttpResListener.serveError(arg0.toString(), name);
            }
            destory();
        }

        @Override
        public void onFinished() {
            destory();
        }

        @Override
        public void onSuccess(String ret) {
            // 获取请求返回结果
            if (islog) {
                Log.d(name + ":json返回:----->", ret.toString());
            }
            String info;
            String status;
            String data;

            // mzw replies carry no data payload, and success there is the literal status "4".
            // Otherwise object_array picks between the two result models, and a missing
            // getResultInfo() leaves data as "".
            if (mzw) {
                MhttpBaseDate3 result = JsonSerializer.getInstance().fromJson(ret, MhttpBaseDate3.class);
                info = result.getMsg();//message
                status = result.getStatus() + "";//status
                data = "";//data
            } else {
                if (!object_array) {
                    HttpBaseData2 result = JsonSerializer.getInstance().fromJson(ret, HttpBaseData2.class);
                    info = result.getReason();//message
                    status = result.getResultCode();//status
                    data = result.getResultInfo() == null ? "" : result.getResultInfo().toString();//data
                } else {
                    HttpBaseData result = JsonSerializer.getInstance().fromJson(ret, HttpBaseData.class);
                    info = result.getReason();//message
                    status = result.getResultCode();//status
                    data = result.getResultInfo() == null ? "" : result.getResultInfo().toString();//data
                }
            }

            if (islog) {
                LogUtil.i("info:----->\n" + info);
                LogUtil.i("data:----->\n" + data);
                LogUtil.i("status:----->\n" + status);
            }
            // With mzw, only "4" is success. Otherwise isStartS means success, and both the
            // isStartL case and every other status go to doFailure.
            if (onHttpResListener != null) {
                if (mzw) {
                    if ("4".equals(status)) {
                        onHttpResListener.doSuccess(data, data, info, status);
                    } else {
                        onHttpResListener.doFailure(data, data, info, status);
                    }
                } else {
                    if (HttpBaseData2.isStartS(status)) {
                        onHttpResListener.doSuccess(data, data, info, status);
                    } else if (HttpBaseData2.isStartL(status)) {
                        onHttpResListener.doFailure(data, data, info, status);
                    } else {
                        onHttpResListener.doFailure(data, data, info, status);
                    }
                }
            }
            // 销毁
            destory();
        }

    }

    /**
     * Handles the reply for Post_2. Parsing is the same as in onReqCallBack3; dispatch differs
     * through the extra status texts and the three toast flags.
     */
    private class onReqCallBack2 implements Callback.CommonCallback<String> {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            destory();
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            Log.e(name, " : " + arg0);
            onHttpResListener.localError(arg0.toString(), name);
            if (arg1) {
                onHttpResListener.serveError(arg0.toString(), name);
            }
            destory();
        }

        @Override
        public void onFinished() {
            destory();
        }

        @Override
        public void onSuccess(String ret) {
            // 获取请求返回结果
            if (islog) {
                Log.d(name + ":json返回:----->", ret.toString());
            }
            String info;
            String status;
            String data;

            if (mzw) {
                MhttpBaseDate3 result = JsonSerializer.getInstance().fromJson(ret, MhttpBaseDate3.class);
                info = result.getMsg();//message
                status = result.getStatus() + "";//status
                data = "";//data
            } else {
                if (!object_array) {
                    HttpBaseData2 result = JsonSerializer.getInstance().fromJson(ret, HttpBaseData2.class);
                    info = result.getReason();//message
                    status = result.getResultCode();//status
                    data = result.getResultInfo() == null ? "" : result.getResultInfo().toString();//data
                } else {
                    HttpBaseData result = JsonSerializer.getInstance().fromJson(ret, HttpBaseData.class);
                    info = result.getReason();//message
                    status = result.getResultCode();//status
                    data = result.getResultInfo() == null ? "" : result.getResultInfo().toString();//data
                }
            }

            if (islog) {
                LogUtil.i("info:----->\n" + info);
                LogUtil.i("data:----->\n" + data);
                LogUtil.i("status:----->\n" + status);
            }
            if (onHttpResListener != null) {
                if (mzw) {
                    if ("4".equals(status)) {
                        onHttpResListener.doSuccess(data, data, info, status);
                    } else {
                        onHttpResListener.doFailure(data, data, info, status);
                    }
                } else {
                    // isStartS or "1000" goes to doSuccess, with an optional toast shown first.
                    // isStartL or "2000" also goes to doSuccess, with its toast after the call.
                    // Everything else goes to doFailure. For example, status "2000" with
                    // needToast2 false calls doSuccess and shows nothing.
                    if (HttpBaseData2.isStartS(status) || "1000".equals(status)) {
                        if (needToast) {
                            ToastUtil.show(context, info, 0);
                        }
                        onHttpResListener.doSuccess(data, data, info, status);
                    } else if (HttpBaseData2.isStartL(status) || "2000".equals(status)) {
                        onHttpResListener.doSuccess(data, data, info, status);
                        if (needToast2) {
                            ToastUtil.show(context, info, 0);
                        }
                    } else {
                        onHttpResListener.doFailure(data, data, info, status);
                        if (needToast3) {
                            ToastUtil.show(context, info, 0);
                        }
                    }
                }
            }
            // 销毁
            destory();
        }

    }

    /**
     * 文件上传时的请求回调
     */
    private class onResFileCallBack implements Callback.CommonCallback<String> {

        /**
         * Upload replies are not parsed. The raw reply text is passed as the first argument, and
         * the other three are null.
         */
        @Override
        public void onSuccess(String result) {
            if (onHttpResListener != null) {
                onHttpResListener.doSuccess(result, null, null, null);
            }
            // 销毁
            destory();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.e("请求异常", ex.toString());
            if (onHttpResListener != null) {
                onHttpResListener.localError(ex.toString(), name);
                if (isOnCallback) {
                    onHttpResListener.serveError(ex.toString(), name);
                }
            }
            destory();

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            // Cancellation reaches the listener only through serveError with the cancellation
            // text; localError is not called here.
            Log.e("请求取消异常", cex.toString());
            destory();
            Log.e("上传取消", cex.toString());
            if (onHttpResListener != null) {
                onHttpResListener.serveError(cex.toString(), name);
            }
        }

        @Override
        public void onFinished() {
            Log.e("请求结束", "=======");
            destory();
        }

    }
    // ----------------------------------------------抽象/继承方法-------------------end


    /**
     * 打开dialog
     */
    public void showDialog() {
        if (context != null) {
            //判断是否加载progressdialog
            if (isLoading) {
            }
        }
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        if (context != null) {
            if (isLoading) {
            }
        }
    }

    /**
     * 回收
     */
    public void destory() {
        // Only clears the context, so toasts after this point get a null context. The listener,
        // params and request object are kept.
        context = null;
    }


    /**
     * Handles the reply for Post_SRM2. Success is the exact status text "Sx001-00001-000000", and
     * the listener receives name rather than data as its second argument.
     */
    private class onReqCallBackqianSRM2 implements Callback.CommonCallback<String> {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            destory();
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            LogUtil.e(name + " : " + arg0);
            onHttpResListener.serveError(arg0.toString(), name);
            destory();
        }

        @Override
        public void onFinished() {
            destory();
        }

        @Override
        public void onSuccess(String ret) {
            // 获取请求返回结果
            if (islog) {
                Log.d(name + ":json返回:----->", ret.toString());
            }

            // getString throws when "Data" is absent or the reply is not a JSON object; the
            // exception is only printed, and data stays "". A nested object or array comes back as
            // its JSON text.
            String data = "";
            try {
                JSONObject jo = new JSONObject(ret);
                data = jo.getString("Data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same reply is also parsed into HttpBase3 for the message and status. The
            // listener still gets the data read from the raw JSON above.
            HttpBase3 result = JsonSerializer.getInstance().fromJson(ret, HttpBase3.class);
            String info = result.getErrorMessage();//message
            String status = result.getStatusCode();//status
            // 仅用于日志输出的data文本
            String dataText;
            // Data is taken as raw text, and a JSON null there reads back as the text "null". Only
            // then, or when getData() is null, is the parsed getData() skipped; dataText feeds the
            // log alone, and listeners get the raw data string.
            if (!data.equals("null") && result.getData() != null) {
                dataText = result.getData().toString();//data
            } else {
                dataText = "";
            }

            if (islog) {
                LogUtil.i("info:----->\n" + info);
                LogUtil.i("data:----->\n" + dataText);
                LogUtil.i("status:----->\n" + status);
            }

            if (onHttpResListener != null) {
                // Any text other than the exact success code goes to doFailure.
                if ("Sx001-00001-000000".equals(status.toString())) {
                    onHttpResListener.doSuccess(data, name, info, status);
                } else {
                    onHttpResListener.doFailure(data, name, info, status);

                }
            }
            // 销毁
            destory();

        }

    }

    /**
     * Handles the reply for post_pay. The reply is read as HttpBaseData2, and the first letter of
     * its status picks the branch.
     */
    private class onReqCallBackPay implements Callback.CommonCallback<String> {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            destory();
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            LogUtil.e(name + " : " + arg0);
            onHttpResListener.serveError(arg0.toString(), name);
            destory();
        }

        @Override
        public void onFinished() {
            destory();
        }

        @Override
        public void onSuccess(String ret) {
            // 获取请求返回结果
            if (islog) {
                Log.d(name + ":json返回:----->", ret.toString());
            }

            HttpBaseData2 result = JsonSerializer.getInstance().fromJson(ret, HttpBaseData2.class);
            String info = result.getReason();//message
            String status = result.getResultCode();//status
            // As in onReqCallBack, a missing getResultInfo() leaves data as "".
            String data = result.getResultInfo() == null ? "" : result.getResultInfo().toString();//data

            if (islog) {
                LogUtil.i("info:----->\n" + info);
                LogUtil.i("data:----->\n" + data);
                LogUtil.i("status:----->\n" + status);
            }

            if (onHttpResListener != null) {
                // Takes the first character of status. "S" is success. "L" is failure with a toast
                // taken from data. "T" is failure with the reason as an optional toast. Any other
                // letter calls serveError with an empty message. For example, status "L203" takes
                // the L branch.
                String s = status.toString().subSequence(0, 1) + "";
                if ("S".equals(s)) {
                    //成功直接返回
                    onHttpResListener.doSuccess(data, data, info, status);
                } else if ("L".equals(s)) {
                    //直接拿message吐司
                    onHttpResListener.doFailure(data, data, info, status);
                    try {
                        // The empty JSON array "[]" toasts the reason instead. Otherwise data must
                        // be a JSON array whose first element is an object; if it is not, the
                        // JSONException is printed and no toast appears.
                        if (!data.equals("[]")) {
                            JSONArray ja = new JSONArray(data);
                            JSONObject jo = ja.getJSONObject(0);
                            // Walks every key of that first object and keeps only the last value
                            // read. With {"a":"x","b":"y"} iterated in that order, the toast text
                            // is "y".
                            Iterator it = jo.keys();
                            String refuse = null;
                            while (it.hasNext()) {
                                String key = it.next().toString();
                                refuse = jo.getString(key);
                            }
                            if (needToast2) {
                                ToastUtil.show(context, refuse, 0);
                            }

                        } else {
                            if (needToast2) {
                                ToastUtil.show(context, info, 0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if ("T".equals(s)) {
                    onHttpResListener.doFailure(data, data, info, status);
                    if (needToast3) {
                        ToastUtil.show(context, info, 0);
                    }
                } else {
                    onHttpResListener.serveError("", name);
                }

            }

            // 销毁
            destory();

        }

    }


    /**
     * Handles the reply for Post_SRM. object_array chooses whether message, status and data come
     * from direct JSON reads or from HttpBase3. In both cases the longer of the error message and
     * the exception detail is kept.
     */
    private class onReqCallBackqianSRM implements Callback.CommonCallback<String> {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            destory();
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            LogUtil.e(name + " : " + arg0);
            onHttpResListener.serveError(arg0.toString(), name);
            destory();
        }

        @Override
        public void onFinished() {
            destory();
        }

        @Override
        public void onSuccess(String ret) {
            // 获取请求返回结果
            if (islog) {
                Log.d(name + ":json返回:----->", ret.toString());
            }
            String info;
            String status = "";
            String data = "";

            if (object_array) {
                info = "";
                //解析json
                try {
                    // Keys are read in this order, and each getString throws if its key is absent.
                    // A missing "Data" therefore leaves info and status empty too, while a missing
                    // "ExptMsgDetail" keeps the three values already read.
                    JSONObject jo = new JSONObject(ret);
                    data = jo.getString("Data");
                    info = jo.getString("ErrorMessage");
                    status = jo.getString("StatusCode");
                    String expt = jo.getString("ExptMsgDetail");
                    int len1 = 0;
                    int len2 = 0;
                    if (info == null) {

                    } else {
                        len1 = info.getBytes().length;
                    }
                    if (expt == null) {

                    } else {
                        len2 = expt.getBytes().length;
                    }
                    // The text with more bytes in the platform default charset wins. For example,
                    // info "timeout" (7 bytes) against an ExptMsgDetail of 40 bytes is replaced by
                    // that detail; on a tie, info stays.
                    if (len1 < len2) {
                        //用len2
                        info = expt;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Makes the same choice of the longer text, but data comes from serialising
                // getData() again through JsonSerializer.toJson rather than from the raw reply
                // text.
                HttpBase3 result = JsonSerializer.getInstance().fromJson(ret, HttpBase3.class);
                // message
                info = result.getErrorMessage();
                // 捕获异常详情
                String expt = result.getExptMsgDetail();
                // 获取字节长度
                int len1 = 0;
                if (info == null) {

                } else {
                    len1 = info.getBytes().length;
                }

                int len2 = 0;
                if (expt == null) {

                } else {
                    len2 = expt.getBytes().length;
                }
                // 比较两个
                if (len1 < len2) {
                    // 用len2
                    info = expt;
                }
                status = result.getStatusCode();// status
                data = JsonSerializer.getInstance().toJson(result.getData());//data
            }

            if (islog) {
                LogUtil.i("info:----->\n" + info);
                LogUtil.i("data:----->\n" + data);
                LogUtil.i("status:----->\n" + status);
            }

            if (onHttpResListener != null) {
                // Only the exact status text counts as success. An empty status, as left by a
                // failed JSON read, goes to doFailure. name is passed as the second argument.
                if ("Sx001-00001-000000".equals(status)) {
                    onHttpResListener.doSuccess(data, name, info, status);
                } else {
                    onHttpResListener.doFailure(data, name, info, status);
                }
            }
            // 销毁
            destory();

        }

    }

    /**
     * Handles the reply for Post_SRM_NEW. It reads three keys straight from the JSON and decides
     * success by HttpBaseData2.isStartS rather than by one exact status.
     */
    private class onReqCallBackqianSRMNew implements Callback.CommonCallback<String> {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
            destory();
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            LogUtil.e(name + " : " + arg0);
            onHttpResListener.serveError(arg0.toString(), name);
            destory();
        }

        @Override
        public void onFinished() {
            destory();
        }

        @Override
        public void onSuccess(String ret) {
            // 获取请求返回结果
            if (islog) {
                Log.d(name + ":json返回:----->", ret.toString());
            }

            JSONObject jo = null;
            String data = "";
            String info = "";
            String status = "";
            // A reply that is not JSON, or that lacks a key, stops the reads at that key. Values
            // not yet read stay "", so a missing StatusCode still leaves data and info set.
            try {
                jo = new JSONObject(ret);
                data = jo.getString("Data");
                info = jo.getString("ErrorMessage");
                status = jo.getString("StatusCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (onHttpResListener != null) {
                // name is passed as the second argument, as in the other SRM handlers.
                if (HttpBaseData2.isStartS(status)) {
                    onHttpResListener.doSuccess(data, name, info, status);
                } else {
                    onHttpResListener.doFailure(data, name, info, status);
                }
            }
            // 销毁
            destory();
        }

    }
}
