/*
 * Checks whether an address lies inside a delivery site's range and shows that site's details. The
 * user picks a region through ThreeLevelLinkageDialog, which is given selectAddress as its target,
 * and types a detail line. queryScope then posts the two joined, with spaces removed. On success
 * the entity is read from key "1" of the reply's first array element and shown by showEntity. A
 * status matched by isStartL, a failure matched by isStartT, or a local error puts its message
 * into txvFaileInfo instead. formatMessage enlarges the text before the first comma, and
 * setResultVisible switches between the failure text and the detail panel. Tapping a range row
 * opens a MessageDialog with that row's full text when it is non-empty, and tapping the phone row
 * offers to dial the site.
 */
package zalvofen.ycky.com.netcollection.act;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.SendScopeEntity;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.myview.ThreeLevelLinkageDialog;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToastUtil2;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bigkoo.svprogresshud.b_2;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 派送范围查询
 */
@ContentView(R.layout.activity_send_scope)
public class SendScopeActivity extends BaseActivity {
    /**
     * Both flags are recomputed from trimmed text on each query press and are only read inside
     * that click.
     */
    private boolean addressEmpty;
    private boolean detailEmpty;
    @ViewInject(R.id.tv_select_address)
    private TextView selectAddress;
    @ViewInject(R.id.et_detailed_info)
    private EditText etDetailInfo;
    @ViewInject(R.id.btn_query)
    private Button btnQuery;
    @ViewInject(R.id.iv_result)
    private ImageView ivResult;
    @ViewInject(R.id.tv_info)
    private TextView tvInfo;
    @ViewInject(R.id.txv_faile_info)
    private TextView txvFaileInfo;
    @ViewInject(R.id.txv_site_code)
    private TextView txvSiteCode;
    @ViewInject(R.id.txv_site_short_name)
    private TextView txvSiteShortName;
    @ViewInject(R.id.txv_site_principal)
    private TextView txvSitePrincipal;
    @ViewInject(R.id.txv_site_phone)
    private TextView txvSitePhone;
    /**
     * showEntity hides this row when the site phone is empty and shows it otherwise.
     */
    @ViewInject(R.id.layout_phone)
    private View layoutPhone;
    /**
     * layoutDetail holds the site fields and is shown once an entity is parsed;
     * layoutDetailParent, below, is the outer container that setResultVisible switches.
     */
    @ViewInject(R.id.layout_detail)
    private View layoutDetail;
    @ViewInject(R.id.layout_detail_parent)
    private View layoutDetailParent;
    @ViewInject(R.id.txv_site_name)
    private TextView txvSiteName;
    @ViewInject(R.id.txv_site_dispatch_range)
    private TextView txvSiteDispatchRange;
    @ViewInject(R.id.txv_site_not_dispatch_range)
    private TextView txvSiteNotDispatchRange;
    @ViewInject(R.id.txv_site_specservice_range)
    private TextView txvSiteServicesRange;

    private ThreeLevelLinkageDialog addressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        //初始化TopBar
        setupTitleBar("派送范围查询", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        // The dialog is built once here and reused for every tap on the address label.
        addressDialog = new ThreeLevelLinkageDialog(this, selectAddress);
        addressDialog.build();
        //隐藏详情
        layoutDetail.setVisibility(View.GONE);
        txvFaileInfo.setVisibility(View.GONE);
    }

    @Event(value = {R.id.tv_select_address, R.id.btn_query, R.id.layout_phone, R.id.layout_dispatch_range,
            R.id.layout_not_dispatch_range, R.id.layout_service_range}, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.tv_select_address:
                addressDialog.show();
                break;
            case R.id.btn_query:
                // The two flags give four outcomes; three of them show a toast naming the empty
                // part, and only the both-filled case reaches queryScope.
                addressEmpty = selectAddress.getText().toString().trim().equals("");
                detailEmpty = etDetailInfo.getText().toString().trim().equals("");
                if (addressEmpty && !detailEmpty) {
                    ToastUtil2.show(this, "收货地址为空!", Toast.LENGTH_SHORT);
                } else if (!addressEmpty && detailEmpty) {
                    ToastUtil2.show(this, "详细地址为空!", Toast.LENGTH_SHORT);
                } else if (addressEmpty && detailEmpty) {
                    ToastUtil2.show(this, "收货地址和详细地址为空!", Toast.LENGTH_SHORT);
                } else {
                    queryScope();
                }

                break;
            case R.id.layout_phone:
                // The number is read from the phone label at tap time, so it is whatever
                // showEntity last wrote there.
                PhoneUtils.showDialDialog(this, "是否拨打","号码："+ txvSitePhone.getText().toString(), "拨号","取消", txvSitePhone.getText().toString());
                break;
            case R.id.layout_dispatch_range:
                // Empty range text opens no dialog; the same guard applies to the two cases below.
                if (!StringUtils.isEmpty(txvSiteDispatchRange.getText().toString())) {
                    showRangeDialog("派送范围", txvSiteDispatchRange.getText().toString());
                }
                break;
            case R.id.layout_not_dispatch_range:
                if (!StringUtils.isEmpty(txvSiteNotDispatchRange.getText().toString())) {
                    showRangeDialog("不派送范围", txvSiteNotDispatchRange.getText().toString());
                }
                break;
            case R.id.layout_service_range:
                if (!StringUtils.isEmpty(txvSiteServicesRange.getText().toString())) {
                    showRangeDialog("特殊服务范围", txvSiteServicesRange.getText().toString());
                }
                break;

        }
    }

    /**
     * Shows the range title and text in a MessageDialog whose positive-button listener does no
     * work of its own.
     */
    private void showRangeDialog(String title, String content) {
        new MessageDialog(this).build()
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }


    /**
     * 查询派送范围
     */
    private void queryScope() {
        Map<String, String> httpparams = new HashMap<>();
        Map<String, String> submitrec = new HashMap<>();
        // orderid is fixed at "1", and the record is wrapped in a one-element list, so "params"
        // holds a JSON array rather than a single object.
        submitrec.put("orderid", "1");
        submitrec.put("operSource", "APP");
        // Region and detail are joined with no separator, then trimmed and stripped of every
        // space, e.g. "Zone A" + " Road 5" becomes "ZoneARoad5".
        submitrec.put("address", (selectAddress.getText().toString() + etDetailInfo.getText().toString()).trim()
                .replace(" ", ""));
        List<Map<String, String>> submitrecs = new ArrayList<>();
        submitrecs.add(submitrec);
        String jsondata = JsonSerializer.getInstance().toJson(submitrecs);
        httpparams.put("params", jsondata);
        Date now = new Date();
        httpparams.put("timestamp", now.getTime() + "");
        // Same digest rule as the password screen: encode of params JSON + appCode + timestamp,
        // from one Date.
        httpparams.put("digest", StringCodec.encode(jsondata + ApiPaths.appCode + now.getTime()));
        httpparams.put("appkey", ApiPaths.appCode);

        String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.deliveryRangePath;

        HttpSender hs = new HttpSender(url, "派送范围", httpparams,
                new UploadHttpListener(this, true) {

                    @Override
                    public void doSuccess(String result, String objName, String msg, String statusCode) {

                        try {
                            b_2.d(SendScopeActivity.this);
                            // A status matched by isStartL puts msg into the failure text and
                            // hides the panel; any other status is treated as data and the panel
                            // is shown.
                            if (HttpBaseData2.isStartL(statusCode)) {
                                txvFaileInfo.setText(formatMessage(msg));
                                setResultVisible(false);
                            } else {
                                setResultVisible(true);
                                // result must parse as a JSON array; anything else throws and ends
                                // in showNoData via the catch.
                                JSONArray array = new JSONArray(result);
                                if (array != null && array.length() != 0) {
                                    JSONObject jsonObject = array.getJSONObject(0);
                                    // getString throws when key "1" is missing, which also lands
                                    // in showNoData; a present but empty value reaches showNoData
                                    // directly.
                                    String body = jsonObject.getString("1");
                                    if (StringUtils.isEmpty(body)) {
                                        showNoData();
                                    } else {
                                        // The detail layout is made visible before the entity is
                                        // parsed and its fields are filled.
                                        layoutDetail.setVisibility(View.VISIBLE);
                                        SendScopeEntity sendScopeEntity = JsonSerializer.getInstance()
                                                .fromJson(body, SendScopeEntity.class);
                                        showEntity(sendScopeEntity);
                                    }
                                } else {
                                    showNoData();
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            b_2.d(SendScopeActivity.this);
                            showNoData();
                        }

                    }

                    @Override
                    public void localError(String result, String hs) {
                        b_2.d(SendScopeActivity.this);
                        // A local error always takes the failure view, with a fixed retry message
                        // instead of server text.
                        txvFaileInfo.setText("无法连接服务器,请稍后重试");
                        setResultVisible(false);
                    }

                    // Hides only the inner detail layout, and shows a toast; the failure text
                    // keeps whatever visibility the branch that called this left.
                    private void showNoData() {
                        SendScopeActivity.this.showToast("没查询到信息");
                        layoutDetail.setVisibility(View.GONE);
                    }


                    @Override
                    public void doFailure(String objId, String objName, String msg, String statusCode) {
                        b_2.d(SendScopeActivity.this);
                        // Failures whose status is not matched by isStartT leave every view as it
                        // was.
                        if (HttpBaseData2.isStartT(statusCode)) {
                            txvFaileInfo.setText(formatMessage(msg));
                            setResultVisible(false);
                        }

                    }
                });
        hs.setContext(this);
        hs.send(HttpSender.HttpMode.Post_2);
        hs.setObject_array(false);
        hs.setNeedToast(false);
        hs.setNeedToast3(false);
        hs.setNeedToast2(false);
        b_2.a(this, "加载中...", b_2.a_2.Black);
    }

    /**
     * z true shows the detail container and hides the failure text, and false does the reverse, so
     * the two never show together.
     */
    private void setResultVisible(boolean z) {
        if (z) {
            txvFaileInfo.setVisibility(View.GONE);
            layoutDetailParent.setVisibility(View.VISIBLE);
        } else {
            txvFaileInfo.setVisibility(View.VISIBLE);
            layoutDetailParent.setVisibility(View.GONE);
        }
    }


    /**
     * Removes every comma, then puts "！" and a line break where the first comma stood, and scales
     * the text up to and including that mark by 1.3. E.g. "No range,call site": findStart is 8,
     * the text becomes "No range！\ncall site", and the span 0 to 9 enlarges "No range！".
     */
    private Spannable formatMessage(String msg) {
        Spannable ss;
        int findStart = msg.indexOf(",");
        // A message without a comma is returned as it is, with no size span.
        if (findStart == -1) {
            ss = new SpannableStringBuilder(msg);
        } else {
            // Later commas are dropped as well rather than turned into line breaks; positions
            // before the first comma are unchanged, so findStart still marks the split point.
            String messageFinal = msg.replaceAll(",", "");
            String s0 = messageFinal.substring(0, findStart);
            s0 += "！\n";
            messageFinal = s0 + messageFinal.substring(findStart);
            ss = new SpannableStringBuilder(messageFinal);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.3f);
            ss.setSpan(sizeSpan, 0, findStart + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    private void showEntity(SendScopeEntity sendScopeEntity) {
        String resultMsg = sendScopeEntity.getResultMsg();

        // The site's result message goes through the same comma rule as the failure messages.
        tvInfo.setText(formatMessage(resultMsg));

        txvSiteCode.setText(sendScopeEntity.getSiteCode());
        txvSiteShortName.setText(sendScopeEntity.getSiteNameShort());
        txvSitePrincipal.setText(sendScopeEntity.getPrincipal());
        txvSitePhone.setText(sendScopeEntity.getPhone());
        // The dial row is shown only when the phone value is non-empty, so a tap never offers an
        // empty number.
        if (StringUtils.isEmpty(sendScopeEntity.getPhone())) {
            layoutPhone.setVisibility(View.GONE);
        } else {
            layoutPhone.setVisibility(View.VISIBLE);
        }

        txvSiteName.setText(sendScopeEntity.getSiteName());
        txvSiteDispatchRange.setText(sendScopeEntity.getDispatchRange());
        txvSiteNotDispatchRange.setText(sendScopeEntity.getNotDispatchRange());
        txvSiteServicesRange.setText(sendScopeEntity.getSpecserviceRange());
    }


}
