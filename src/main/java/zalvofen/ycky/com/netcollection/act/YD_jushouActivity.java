/*
 * Lets the user reject an order with a reason picked from a list loaded from the server, then
 * reports the rejection to the order service. Tapping the reason row calls loadRefuseReasons,
 * which fills a bottom sheet; picking an entry writes its name into edit_result. Tapping submit
 * runs submitCheck and then queryOwnerSite, whose signed request looks up the user's site, and
 * only its success path calls refuseOrder with that site. A successful rejection shows a confirm
 * dialog that closes the screen with result code Result_Ok. onCreate must run initDialog before
 * any click, because both requests use loadingDialog and the reason list uses dialog and
 * adapter_gender.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.OrderDetail;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.DateUtils;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.PrefsStore;

import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;
import com.vallelia.util.JsonSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.yd_jushou)
public class YD_jushouActivity extends BaseActivity {
    @ViewInject(R.id.tv_alert)
    private TextView tvAlert;
    @ViewInject(R.id.ydj_q_address)
    private RelativeLayout rladdress;
    private LoadingDialog loadingDialog;
    @ViewInject(R.id.ydnj_quert_edittext1)
    private TextView edit_result;
    @ViewInject(R.id.tv_reason)
    private TextView tvReason;
    @ViewInject(R.id.ydj_daishoudianp)
    private Button tijiao_button;
    @ViewInject(R.id.ydj_feedback_contect)
    private EditText edit_contect;
    @ViewInject(R.id.app_back_click)
    private LinearLayout app_back;
    private OrderDetail entity;
    private ArrayAdapter<String> adapter_gender;
    private Display display;
    private Dialog dialog;
    private LinearLayout Id_bg;
    private ListView listView;
    private TextView yd_listtext;
    /**
     * 1 is the value of Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the launching screen
     * has to test for 1 when it reads the result.
     */
    private final int Result_Ok = 1;
    private String currentValueCode = "";
    /**
     * Holds each reason's ValueCode at the same index as its ValueName in adapter_gender, so one
     * list position selects both; it is rebuilt on every successful reason load.
     */
    private ArrayList<String> refuseReasonValueCodeArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar(getIntent().getStringExtra("title"), R.mipmap.nav_return, 0);
        // Any title other than the refusal title swaps the reason and remark captions, so the
        // captions follow the title the caller passed in.
        if (!"拒收".equals(getIntent().getStringExtra("title"))) {
            tvReason.setText("原因");
            tvAlert.setText("说明");
        }
        setSideTexts("", "");
        // Clears any click listener already set on the back layout.
        app_back.setOnClickListener(null);
        // display is read before initDialog because initDialog sizes the reason sheet to the
        // display width.
        display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        initDialog();
    }


    /**
     * xUtils routes clicks on these three view ids here; any other id falls through the switch and
     * does nothing.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.app_title_iv_left, R.id.ydj_daishoudianp, R.id.ydj_q_address})
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.ydj_q_address:
                loadRefuseReasons();
                break;
            case R.id.ydj_daishoudianp:
                submitCheck();
                break;
            case R.id.app_title_iv_left:
                finish();
                break;
        }

    }

    /**
     * Signed lookup: params carries {"empCode": user id} as JSON, and digest is encryptAndEncode
     * over that JSON, the app code and the timestamp, concatenated in that order.
     */
    private void queryOwnerSite() {
        loadingDialog.show();
        Map<String, String> maps = new HashMap<>();
        Map<String, String> parmMap = new HashMap<>();
        parmMap.put("empCode", PrefsStore.getUserId(YD_jushouActivity.this).trim());
        String jsonString = JsonSerializer.getInstance().toJson(parmMap);
        maps.put("params", jsonString);
        // One Date feeds both the timestamp field and the digest, so the digest is built from
        // exactly the timestamp that is sent.
        Date date = new Date();
        maps.put("timestamp", date.getTime() + "");
        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.ownerSiteByEmpCodePath;
        maps.put("digest", StringCodec.encryptAndEncode(jsonString + ApiPaths.appCode + date.getTime()));
        maps.put("appkey", ApiPaths.appCode);
        HttpSender sender = new HttpSender(url, "查询店小二站点",
                maps, new UploadHttpListener(YD_jushouActivity.this, true) {
            @Override
            public void doSuccess(String result, String msg, String code, String other) {
                try {
                    // Only the first element of the returned array is used. An empty array, a
                    // non-array reply or a missing ownerSite or ownerSiteCode key throws
                    // JSONException and ends in the error toast, so refuseOrder is never reached.
                    JSONObject object = new JSONArray(result).getJSONObject(0);
                    String ownerSite = object.getString("ownerSite");
                    String ownerSiteCode = object.getString("ownerSiteCode");
                    // The loader is left showing here; refuseOrder shows it again and dismisses it
                    // in its own request callbacks.
                    refuseOrder(ownerSiteCode, ownerSite);
                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    showToast("服务器异常！");
                    e.printStackTrace();
                }
            }

            @Override
            public void doFailure(String result, String code, String msg, String other) {
                loadingDialog.dismiss();
                showToast(msg);
            }

            @Override
            public void serveError(String code, String msg) {
                loadingDialog.dismiss();
                super.serveError(code, msg);
                showToast("服务器异常！");
            }

            @Override
            public void localError(String code, String msg) {
                loadingDialog.dismiss();
                super.localError(code, msg);
                showToast("请检查网络是否连接！");

            }
        });
        sender.setContext(this);
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.post_pay);
    }

    /**
     * Blocks both network calls until a reason has been picked, since Refusereason is taken from
     * edit_result's text; text made only of whitespace counts as empty.
     */
    private void submitCheck() {
        if (edit_result.getText().toString().trim().length() == 0) {
            showToast("请选择拒收原因");
        } else {
            queryOwnerSite();
        }
    }

    /**
     * Reads the order from the "entity" extra on every call and posts the rejection as JSON; with
     * no order it only shows a toast.
     */
    private void refuseOrder(String ownerSiteCode, String ownerSite) {
        entity = (OrderDetail) getIntent().getSerializableExtra("entity");

        if (entity != null) {
            loadingDialog.show();
            Map<String, String> map = new HashMap<String, String>();
            // OrderId is sent as a decimal string, for example 1024 becomes "1024", like every
            // other value in this map.
            map.put("OrderId", Integer.toString(entity.getOrderId()));
            map.put("OrderCode", entity.getOrderNo());
            // The displayed reason name is sent, not its ValueCode.
            map.put("Refusereason", edit_result.getText().toString().trim());
            map.put("Remark", edit_contect.getText().toString().trim());
            // MachineCode is fixed to "APP"; the scan site comes from queryOwnerSite, and the user
            // code and name come from PrefsStore.
            map.put("MachineCode", "APP");
            map.put("ScanSiteCode", ownerSiteCode);
            map.put("ScanSite", ownerSite);
            map.put("ScanUserCode", PrefsStore.getUserId(YD_jushouActivity.this).trim());
            map.put("ScanUser", PrefsStore.getDName(YD_jushouActivity.this).trim());
            map.put("ScanTime", DateUtils.formatCurrentMillis());

            String params = JsonSerializer.getInstance().toJson(map);

            HttpSender sender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.rejectOrderPath,
                    "有订单提货拒收", params, new OnHttpResListener() {
                @Override
                public void doSuccess(String result, String msg, String code, String other) {
                    loadingDialog.dismiss();
                    // The screen closes only after the user confirms, so the result is set when
                    // the dialog button is tapped, not when the response arrives.
                    showConfirmDialog("拒收成功", "确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            setResult(Result_Ok, intent);
                            finish();
                        }
                    });
                }

                @Override
                public void doFailure(String result, String code, String msg, String other) {
                    loadingDialog.dismiss();
                    showToast(msg);
                }

                @Override
                public void serveError(String code, String msg) {
                    loadingDialog.dismiss();
                    showToast("服务器异常");
                }

                @Override
                public void localError(String code, String msg) {
                    loadingDialog.dismiss();
                    showToast("拒收订单失败！");
                }
            });
            sender.setContext(this);
            sender.setObject_array(false);
            sender.send(HttpSender.HttpMode.Post_SRM);

        } else {
            showToast("订单信息为空！");
        }
    }

    /**
     * Builds the loading dialog and the reason sheet once; loadRefuseReasons only refills
     * adapter_gender and shows dialog, so it relies on this having run.
     */
    private void initDialog() {
        this.loadingDialog = new LoadingDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.yddialog, null);
        yd_listtext = (TextView) view.findViewById(R.id.yd_listtext);
        listView = (ListView) view.findViewById(R.id.yd_list8);
        Id_bg = (LinearLayout) view.findViewById(R.id.yd_lLayout_bg);
        dialog = new Dialog(YD_jushouActivity.this, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        adapter_gender = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter_gender);
        // position indexes both adapter_gender and refuseReasonValueCodeArray, which
        // loadRefuseReasons fills in step.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                currentValueCode = refuseReasonValueCodeArray.get(position);
                edit_result.setText(adapter_gender.getItem(position));
                dialog.dismiss();
            }
        });

        // The multiplier of 1 gives the sheet the full display width, and its height wraps the
        // list.
        Id_bg.setLayoutParams(new FrameLayout.LayoutParams((int) (display
                .getWidth() * 1), LinearLayout.LayoutParams.WRAP_CONTENT));


        // BOTTOM gravity pins the sheet to the lower edge of the screen.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
    }

    /**
     * Only delegates to the superclass, so key handling is unchanged.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Asks the order service for the REFUSE_REASON dictionary under SRM_DICT and expects an object
     * whose REFUSE_REASON array holds items carrying ValueName and ValueCode.
     */
    private void loadRefuseReasons() {
        loadingDialog.show();
        String url = ApiUrls.getSrmApiUrl() + ApiPaths.dictionaryTypeQueryPath;
        String params = "{\"TypeAliasList\" : [\"REFUSE_REASON\"],\"ParentTypeAlias\" : \"SRM_DICT\"}";
        HttpSender sender = new HttpSender(url, "拒收原因", params, new OnHttpResListener() {
            @Override
            public void doSuccess(String result, String msg, String code, String other) {
                try {
                    // Clearing before refilling stops a reopened sheet from showing duplicate
                    // codes.
                    refuseReasonValueCodeArray.clear();
                    JSONObject jObj = new JSONObject(result);
                    JSONArray refuseArray = jObj.getJSONArray("REFUSE_REASON");
                    // Names are collected first and added to the adapter in a single addAll after
                    // the loop, so a parse error on any item leaves the adapter's previous entries
                    // in place.
                    String[] tempArray = new String[refuseArray.length()];
                    for (int i = 0; i < refuseArray.length(); i++) {
                        tempArray[i] = refuseArray.getJSONObject(i).getString("ValueName");
                        String value = refuseArray.getJSONObject(i).getString("ValueCode");
                        refuseReasonValueCodeArray.add(value);
                    }
                    adapter_gender.clear();
                    adapter_gender.addAll(tempArray);
                    adapter_gender.notifyDataSetChanged();
                    // An empty REFUSE_REASON array still opens the sheet, with no rows.
                    dialog.show();
                } catch (JSONException e) {
                    showToast("系统异常");
                    e.printStackTrace();
                } finally {
                    // finally dismisses the loader whether parsing succeeded or failed.
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void doFailure(String result, String code, String msg, String other) {
                loadingDialog.dismiss();
                showToast(msg);
            }

            @Override
            public void serveError(String code, String msg) {
                loadingDialog.dismiss();
                showToast("服务器异常");
            }

            @Override
            public void localError(String code, String msg) {
                loadingDialog.dismiss();
                showToast("获取时效列表失败");
            }
        });
        sender.setContext(this);
        sender.setObject_array(true);
        sender.send(HttpSender.HttpMode.Post_SRM);
    }
}
