/*
 * Shows the app version, opens the feedback screen, runs an update check, and in debug builds
 * offers a row that uploads the app's logs. Log upload takes two requests: uploadLog zips the logs
 * and posts the archive with signed parameters, then, if the reply holds a record with exactly two
 * values, submitLog sends the second value to an endpoint chosen by the login role. Both requests
 * build the same envelope: params JSON, timestamp, a digest over the JSON plus app code plus
 * timestamp, and appkey. loadingDialog is shared state: showLoading creates it on first use and
 * the upload callbacks close it through dismissLoading.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.g.FileLogger;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
    @ViewInject(R.id.ycappv)
    private TextView versionText;
    //日志UI
    @ViewInject(R.id.layout_log)
    private RelativeLayout layoutLog;

    /**
     * Created by showLoading on its first call and reused for every later message; it stays null
     * until then, which is why dismissLoading checks it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("关于我们", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        versionText.setText("V" + ToolUtil.getVersionName(this));
        // The log-upload row is shown only when ApiPaths.isDebug() is true; GONE also removes the
        // row's space from the layout.
        if (ApiPaths.isDebug())
            layoutLog.setVisibility(View.VISIBLE);
        else
            layoutLog.setVisibility(View.GONE);
    }

    @Event(value = {R.id.about_versions, R.id.about_feedback, R.id.layout_log}, type = View.OnClickListener.class)
    private boolean onViewClick(View view) {
        switch (view.getId()) {
            case R.id.about_versions:
                // The dialog is dismissed as soon as checkUpdate returns, so it is up only while
                // that call runs on this thread.
                showLoading("加载中");
                ToolUtil.checkUpdate(this,"ok");
                dismissLoading();
                break;
            case R.id.about_feedback:
                startActivity(new Intent(AboutActivity.this, FeedbackActivity.class));
                break;
            case R.id.layout_log://上传日志
                uploadLog();
                break;
        }
        return true;
    }

    private void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Reuses one dialog and changes only its message, so calling showLoading twice does not stack
     * two dialogs.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    /**
     * 上传日志
     */
    private void uploadLog() {
        showLoading("上传日志中");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fileType", "file");
        map.put("groupCode", "APP");
        // The operator id depends on the stored login role: "0" or "2" send "D" plus the waiter
        // id, "1" sends "X" plus the agent id, and any other role sends no operId. replace strips
        // every ".0", so a stored "123.0" becomes "123" and operId "D123".
        if (PrefsStore.getLogin(this).equals("0") || PrefsStore.getLogin(this).equals("2"))
            map.put("operId", "D" + PrefsStore.getLitterer(this).replace(".0", ""));//waiterId
        else if (PrefsStore.getLogin(this).equals("1"))
            map.put("operId", "X" + PrefsStore.getAgentId(this).replace(".0", ""));//agentId

        String json = JsonSerializer.getInstance().toJson(map);
        // The Date is read once, so the timestamp parameter and the value folded into the digest
        // are the same number; reading the clock twice could sign a different time from the one
        // sent.
        Date date = new Date();
        Map<String, String> params = new HashMap<>();
        //put参数
        params.put("params", json);
        params.put("timestamp", date.getTime() + "");//时间戳
        params.put("digest", StringCodec.encryptAndEncode(json + ApiPaths.appCode + date.getTime()));//签名
        params.put("appkey", ApiPaths.appCode);//appCode

        // The listener is built first; its callbacks run when the server answers, and the upload
        // itself starts on the last line of this method.
        HttpSender httpobj = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.uploadAttachmentPath, "上传日志", params, new UploadHttpListener(this, true) {
            @Override
            public void doSuccess(String result, String url, String method, String objId) {
                super.doSuccess(result, url, method, objId);
                Log.e("上传图片返回内容", result);
                try {
                    HttpBaseData2 data2 = JsonSerializer.getInstance().fromJson(result, HttpBaseData2.class);
                    //上传解析是否成功，成功则获得addrId，失败则提示失败原因
                    if (HttpBaseData2.isStartS(data2.getResultCode())) {
                        // An empty result list ends the handler quietly; the finally block still
                        // closes the dialog.
                        if (data2.getResultInfo().size() == 0)
                            return;
                        JSONObject json = new JSONObject(data2.getResultInfo().get(0).toString());
                        // The first result is parsed as a JSON object that must hold exactly two
                        // entries; any other count shows an error toast and stops.
                        if (json.length() != 2) {
                            AboutActivity.this.showToast("处理异常");
                            return;
                        }
                        // The loop keeps the first key's value as addrId and puts the second key's
                        // value into key, which is then passed as the name. For entries yielded as
                        // {a: "x1", b: "log.zip"}, the call is submitLog("x1", "log.zip"); which
                        // value goes where follows the order json.keys() returns.
                        Iterator i = json.keys();
                        String addrId = null;
                        String key = null;
                        while (i.hasNext()) {
                            key = i.next().toString();
                            if (addrId == null) {
                                addrId = json.getString(key);
                            } else {
                                key = json.getString(key);
                            }
                        }
                        submitLog(addrId, key);
                    } else {
                        AboutActivity.this.showToast(data2.getReason());
                    }
                } catch (Exception e) {
                    AppLogger.error("上传日志异常", e);
                } finally {
                    AppLogger.error("==================", "关闭加载框");
                    AboutActivity.this.dismissLoading();
                }
            }

            @Override
            public void doFailure(String result, String url, String request, String method) {
                super.doFailure(result, url, request, method);
                AppLogger.error("上传图片失败返回内容", result);
            }

            // Local and server errors only close the dialog and show no message.
            @Override
            public void localError(String error, String msg) {
                AboutActivity.this.dismissLoading();
            }

            @Override
            public void serveError(String code, String message) {
                AboutActivity.this.dismissLoading();
            }
        });
        // The logs are zipped under the external storage directory, and the archive's absolute
        // path is what gets uploaded; by now the listener above exists to receive the reply.
        httpobj.uploadFile(FileLogger.zipLogs(this, true, Environment.getExternalStorageDirectory()).getAbsolutePath());
    }

    /**
     * Second step of the log upload: records the uploaded file's name against the logged-in
     * account. Role "0" or "2" posts waiterId to the waiter update path, role "1" posts agentId to
     * the agent-site path, and name goes in pic.
     */
    private void submitLog(String addrId, String name) {
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        String url = null;
        if (PrefsStore.getLogin(this).equals("0") || PrefsStore.getLogin(this).equals("2")) {
            url = ApiPaths.updateWaiterPath;
            map.put("waiterId", PrefsStore.getLitterer(this).replace(".0", ""));
        } else if (PrefsStore.getLogin(this).equals("1")) {
            url = ApiPaths.updateAgentSitePath;
            map.put("agentId", PrefsStore.getAgentId(this).replace(".0", ""));
        }
        map.put("pic", name);
        String json = JsonSerializer.getInstance().toJson(map);
        //put参数
        params.put("params", json);
        //时间戳
        Date date = new Date();
        // The same single timestamp rule as in uploadLog: the digest below is computed from this
        // exact value.
        params.put("timestamp", date.getTime() + "");
        //签名
        params.put("digest", StringCodec.encryptAndEncode(json + ApiPaths.appCode + date.getTime()));
        //appCode
        params.put("appkey", "ycapp");

        // The last argument passes ApiPaths.isDebug() through to HttpSender.post. On success only
        // a log line is written; on failure the sent request is logged.
        HttpSender.post(AboutActivity.this, ApiUrls.getAppAgentBaseUrl() + url, "上传日志返回数据", params, new UploadHttpListener(AboutActivity.this, true) {
            @Override
            public void doSuccess(String result, String url, String method, String objId) {
                AppLogger.error("==================", "提交服务器成功");
            }

            @Override
            public void doFailure(String result, String url, String request, String method) {
                super.doFailure(result, url, request, method);
                AppLogger.error("==================", "提交服务器失败");
                AppLogger.error("上传日志数据失败", request);
            }
        }, ApiPaths.isDebug());
    }
}
