/*
 * Runs the waybill signing screen in one of two modes, chosen by the "id" extra: normal signing
 * ("3") with a signer picker and a signature, or exception signing ("4") with an exception-type
 * spinner and a remark. Submitting walks a fixed chain: field checks, a confirm dialog showing the
 * bill's last seven characters, a site lookup for the logged-in employee, a bill check, an
 * optional prompt when payments are due, a photo upload on a worker thread, and the final sign
 * save. picList and signaturePath are shared by the grid adapter, the photo viewer result, the
 * signature result and the upload, so each of these must keep the signature entry and
 * signaturePath in step. Several taps only close the open signer dropdown when it is showing and
 * act only when it is already hidden.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.adapter.PhotoGridAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.SRMData;
import zalvofen.ycky.com.netcollection.enity.SRMQS;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.service.MyService;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToastUtil;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.Utf8FilePart;

import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.util.DateUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;

/**
 * 正常签收
 */
@ContentView(R.layout.normal)
public class NormalSignActivity extends BaseActivity implements PhotoGridAdapter.PhotoSelectionListener {


    /**
     * Values of the "id" extra that select the mode; initViews and the submit handler both compare
     * against them.
     */
    private static final String TYPE_NORMAL_SIGN = "3";
    private static final String TYPE_EXCEPTION_SIGN = "4";
    /**
     * Request code for the barcode scanner; its result is read from the "STEP1RESULT" extra in
     * onActivityResult.
     */
    private static final int requestCodeCapture = 110;
    @ViewInject(R.id.ll_hide)
    private RelativeLayout llHide;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollView;
    @ViewInject(R.id.sign_pics)
    private GridView picsGrid;
    /**
     * True only in exception mode. It must be set before the PhotoGridAdapter is built, because
     * the adapter receives it at construction. It also decides how the sign is saved and whether a
     * photo upload is required.
     */
    private boolean exceptionMode;
    private PhotoGridAdapter picsAdapter;
    private LoadingDialog loadingDialog;
    private Intent serviceIntent;
    private Intent intent;
    /**
     * Path of the signature image held in picList, or "" when there is none. The viewer result,
     * the signature result, replacePhoto and resetForm all compare list paths against it.
     */
    private String signaturePath = "";
    /**
     * Set once a signature image has been placed in picList.
     */
    private boolean signatureAdded;
    /**
     * In normal mode this wraps signTypes for the dropdown list. In exception mode it wraps
     * exceptionTypes for the spinner, so notifying it shows newly loaded types.
     */
    ArrayAdapter<String> spinnerAdapter;
    String lastCode;
    @ViewInject(R.id.sign_quert_delete)
    private Button deleteButton;
    @ViewInject(R.id.sign_quert_code)
    private Button scanButton;
    @ViewInject(R.id.sign_quert_edittext)
    private EditText billCodeEdit;
    @ViewInject(R.id.Y_sign_ll)
    private LinearLayout exceptionLayout;
    @ViewInject(R.id.Y_sign_ll1)
    private LinearLayout exceptionPicLayout;
    @ViewInject(R.id.Z_sign_ll)
    private LinearLayout normalLayout;
    @ViewInject(R.id.Z_user)
    private TextView signManText;
    @ViewInject(R.id.Y_SP)
    private Spinner exceptionTypeSpinner;
    @ViewInject(R.id.Y_SP_click)
    private View exceptionTypeTrigger;
    @ViewInject(R.id.Y_ed_b)
    private EditText errorRemarkEdit;
    @ViewInject(R.id.rl_signature)
    private RelativeLayout signatureLayout;

    @ViewInject(R.id.spinner)
    private Spinner typeSpinner;
    @ViewInject(R.id.lv)
    private ListView dropdownList;
    /**
     * Filled by loadExceptionTypes. The position of an item here plus one becomes the ErrorType
     * sent by saveSign, so the order the server returns matters.
     */
    List<String> exceptionTypes = new ArrayList<>();
    private ArrayList<AlbumFile> picList = new ArrayList<>();
    /**
     * The "Code" extra. When it is non-null the screen was opened for one bill, so a successful
     * sign finishes with RESULT_OK instead of resetting the form.
     */
    private String code;
    boolean isEnabled = true;
    /**
     * Signer choices shown in the dropdown list. The chosen text is copied into signManText and
     * sent as SignMan.
     */
    private String[] signTypes =
            {"本人签收", "门卫签收", "他人代收", "快递柜", "代收点", "其他"};
    /**
     * Shows the clear button only while the bill code field holds text, including text set by code
     * from the scanner or the "Code" extra.
     */
    private TextWatcher billCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                deleteButton.setVisibility((View.VISIBLE));
            } else {
                deleteButton.setVisibility((View.GONE));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        initViews();
        initLoadingDialog();
        readCodeExtra();
    }

    public void onEmptyAction() {

    }

    /**
     * Prefills the bill code when the caller passed a "Code" extra; without extras, code stays
     * null.
     */
    private void readCodeExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            code = extras.getString("Code");
            billCodeEdit.setText(code);
        }
    }

    /**
     * Starts MyService, which onDestroy stops. It then configures the layouts for the mode from
     * the "id" extra. The intent must carry that extra, because equals is called on it. Any value
     * other than "3" or "4" leaves exceptionMode false and the layouts as inflated.
     */
    private void initViews() {
        serviceIntent = new Intent(this, MyService.class);
        startService(serviceIntent);
        billCodeEdit.addTextChangedListener(billCodeWatcher);
        billCodeEdit.requestFocus();
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billCodeEdit.setText(null);
            }
        });
        intent = getIntent();
        String typeId = intent.getStringExtra("id");
        // Normal mode shows the signer row and the signature area, and binds signTypes to the
        // dropdown list. Picking an item copies its text to signManText and hides the list.
        if (typeId.equals(TYPE_NORMAL_SIGN)) {//正常签收
            setupTitleBar("正常签收", R.mipmap.nav_return, 0);
            setSideTexts("", "提交");
            normalLayout.setVisibility(View.VISIBLE);
            exceptionLayout.setVisibility(View.GONE);
            exceptionPicLayout.setVisibility(View.GONE);
            signatureLayout.setVisibility(View.VISIBLE);
            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, signTypes);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            dropdownList.setAdapter(spinnerAdapter);
            dropdownList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    signManText.setText(signTypes[position]);
                    dropdownList.setVisibility(View.GONE);
                }
            });

        } else if (typeId.equals(TYPE_EXCEPTION_SIGN)) {//异常签收
            // Exception mode hides the signer and signature views and shows the exception section.
            // The spinner is bound to exceptionTypes, which stays empty until the trigger view
            // loads it.
            setupTitleBar("异常签收", R.mipmap.nav_return, 0);
            setSideTexts("", "提交");
            normalLayout.setVisibility(View.GONE);
            exceptionLayout.setVisibility(View.VISIBLE);
            exceptionPicLayout.setVisibility(View.VISIBLE);
            signatureLayout.setVisibility(View.GONE);
            spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, exceptionTypes);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            exceptionTypeSpinner.setAdapter(spinnerAdapter);
            exceptionMode = true;
        }
        // Built after the mode branch so it receives the final exceptionMode. A photo tap first
        // closes an open dropdown. Otherwise it opens the viewer with the whole list, and the
        // edited list returns under request code 101.
        picsAdapter = new PhotoGridAdapter(this, exceptionMode, picList,
                new PhotoGridAdapter.PhotoClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (dropdownList.getVisibility() == View.VISIBLE) {
                            dropdownList.setVisibility(View.GONE);
                        } else {

                            Intent intent = new Intent(NormalSignActivity.this, CheckPhtotoActivity.class);
                            intent.putExtra("position", position + 1);
                            intent.putExtra("pics", picList);
                            startActivityForResult(intent, 101);
                        }

                    }
                });
        picsAdapter.setCallback(this);
        picsAdapter.setColumnCount(3);
        picsGrid.setAdapter(picsAdapter);
        // Any touch on the scroll area closes the dropdown. Returning false lets the scroll view
        // still handle the touch.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (dropdownList.getVisibility() == View.VISIBLE) {
                    dropdownList.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }


    /**
     * The dialog cannot be cancelled by the user, so every network callback path below has to
     * dismiss it itself.
     */
    private void initLoadingDialog() {
        loadingDialog = new LoadingDialog(NormalSignActivity.this);
        loadingDialog.setMessage("加载中");
        loadingDialog.setOutsideCancelable(false);
        loadingDialog.setCancelable(false);
    }

    /**
     * xUtils binds this handler as the click listener of every listed view id.
     */
    @Event(value = {R.id.ll_hide,R.id.app_title_tv_right, R.id.sign_quert_code, R.id.Y_SP_click, R.id.Z_sign_ll,
            R.id.im_signature, R.id.tv_signature}, type = View.OnClickListener.class)
    private boolean onViewClick(View view) {
        switch (view.getId()) {
            case R.id.ll_hide:
                dropdownList.setVisibility(View.GONE);
                break;
            // The submit button validates by mode and then calls showConfirmDialog. Each failed
            // check shows a dialog and breaks out of the switch, so later checks and the
            // submission are skipped.
            case R.id.app_title_tv_right:// 右上角提交
                if (dropdownList.getVisibility() == View.VISIBLE) {
                    dropdownList.setVisibility(View.GONE);
                } else {
                    if (intent.getStringExtra("id").equals(TYPE_NORMAL_SIGN)) {
                        if (billCodeEdit.getText().toString().length() == 0) {
                            new MessageDialog(this)
                                    .build()
                                    .setTitle("提示")
                                    .setMessage("运单号不能为空")
                                    .setNegativeButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                            break;
                        }
                        if (StringUtils.isEmpty(signManText.getText().toString())) {
                            new MessageDialog(this)
                                    .build()
                                    .setTitle("提示")
                                    .setMessage("签收人为空")
                                    .setNegativeButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                            break;
                        }
                        showConfirmDialog();
                    } else if (intent.getStringExtra("id").equals(TYPE_EXCEPTION_SIGN)) {
                        if (billCodeEdit.getText().toString().length() == 0) {
                            new MessageDialog(this)
                                    .build()
                                    .setTitle("提示")
                                    .setMessage("运单号不能为空")
                                    .setNegativeButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                            break;
                        }

                        // The selected item is null while exceptionTypes is empty, that is, before
                        // the types have been loaded.
                        if (exceptionTypeSpinner.getSelectedItem() == null) {
                            new MessageDialog(this)
                                    .build()
                                    .setTitle("提示")
                                    .setMessage("请选择异常信息")
                                    .setNegativeButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();

                            break;
                        }
                        if (picList.size() == 0) {
                            new MessageDialog(this)
                                    .build()
                                    .setTitle("提示")
                                    .setMessage("请提交图片")
                                    .setNegativeButton("是", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                            break;
                        }
                        showConfirmDialog();
                    }
                }
                break;
            case R.id.sign_quert_code:
                if (dropdownList.getVisibility() == View.VISIBLE) {
                    dropdownList.setVisibility(View.GONE);
                } else {
                    // Opens the scanner with a "type" of "4"; the scanned code is written into the
                    // bill field on return.
                    startActivityForResult(new Intent(NormalSignActivity.this, CaptureActivity.class).putExtra("type", "4"), requestCodeCapture);
                }
                break;
            case R.id.Y_SP_click://异常类型选择
                if (dropdownList.getVisibility() == View.VISIBLE) {
                    dropdownList.setVisibility(View.GONE);
                } else {
                    // A successful load hides this trigger and shows the spinner, so the types are
                    // fetched again only when an earlier load did not succeed.
                    loadExceptionTypes();

                }
                break;
            // Tapping the signer row opens the dropdown list without the close-first check used
            // elsewhere.
            case R.id.Z_sign_ll://签收类型

                dropdownList.setVisibility(View.VISIBLE);


                break;

            case R.id.im_signature:
            case R.id.tv_signature:
                if (dropdownList.getVisibility() == View.VISIBLE) {
                    dropdownList.setVisibility(View.GONE);
                } else {
                    // The signature screen returns under request code 666 with the image path in
                    // the "签名视图的路径" extra.
                    SignNatureActivity.start(this, 666, null);
                }
                break;
        }
        return true;
    }

    /**
     * Rejects codes shorter than 7 characters and an empty photo list. Otherwise it asks the user
     * to confirm the last seven characters, shown red at double size. For example, "1234567890"
     * shows "4567890". Confirming starts querySiteInfo.
     */
    private void showConfirmDialog() {
        String billCode = billCodeEdit.getText().toString();
        if (billCode.length() < 7) {
            ToastUtil.show("运单号错误");
        } else if (picList.size() < 1) {
            showToast("至少上传一张图片");
        } else {
            final String last7 = billCode.substring(billCode.length() - 7, billCode.length());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(last7);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(2.0f), 0, last7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 0, last7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            new MessageDialog(NormalSignActivity.this)
                    .build()
                    .setTitle("您签收的运单号后七位是")
                    .setMessage(spannableStringBuilder)
                    .setPositiveButton("提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            querySiteInfo();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();

        }
    }

    /**
     * Looks up the logged-in employee's site. The request carries the JSON params, a millisecond
     * timestamp, the app key, and a digest of params + app code + timestamp. The same
     * date.getTime() value is used for the timestamp and the digest so the two match.
     */
    private void querySiteInfo() {
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        map.put("empCode", PrefsStore.getUserId(NormalSignActivity.this).trim());
        String paramsStr = JsonSerializer.getInstance().toJson(map);
        params.put("params", paramsStr);
        Date date = new Date();
        params.put("timestamp", "" + date.getTime());
        params.put("digest", StringCodec.encryptAndEncode(paramsStr + ApiPaths.appCode + date.getTime()));
        params.put("appkey", ApiPaths.appCode);
        Log.e("0000000000000", String.valueOf(params.get("params")));
        HttpSender sender = new HttpSender(
                ApiUrls.getAppAgentBaseUrl() + ApiPaths.ownerSiteByEmpCodePath,
                "查询店小二站点", params, new UploadHttpListener(NormalSignActivity.this, true) {
            @Override
            public void doSuccess(String json, String status, String msg, String token) {
                // The reply must be a JSON array; its first object supplies the site name and code
                // for checkBill. An empty array makes getJSONObject(0) throw, which ends in the
                // server error toast.
                try {
                    JSONArray array = new JSONArray(json);
                    JSONObject object = array.getJSONObject(0);
                    String ownerSite = object.getString("ownerSite");
                    String ownerSiteCode = object.getString("ownerSiteCode");

                    checkBill(ownerSite, ownerSiteCode);
                } catch (JSONException e) {
                    loadingDialog.dismiss();
                    showToast("服务器异常！");
                    e.printStackTrace();
                }

            }

            @Override
            public void doFailure(String error, String status, String msg, String token) {
                loadingDialog.dismiss();
                showToast(msg);
            }

            @Override
            public void serveError(String status, String msg) {
                loadingDialog.dismiss();
                super.serveError(status, msg);
                showToast("服务器异常！");
            }

            @Override
            public void localError(String status, String msg) {
                loadingDialog.dismiss();
                super.localError(status, msg);
                showToast("请检查网络是否连接！");
            }
        });
        sender.setContext(NormalSignActivity.this);
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.post_pay);
    }

    /**
     * Asks the bill check service whether this bill may be signed at the given site by the current
     * user. The loading dialog stays up through the chain, and each failure path dismisses it.
     */
    private void checkBill(final String siteName, final String siteCode) {
        loadingDialog.show();
        SRMQS check_bill = new SRMQS();
        check_bill.setBillCode(billCodeEdit.getText().toString().trim());
        check_bill.setScanSiteCode(siteCode);
        check_bill.setScanSite(siteName);
        check_bill.setScanUserCode(PrefsStore.getUserId(NormalSignActivity.this).trim());
        check_bill.setScanUser(PrefsStore.getDName(NormalSignActivity.this).trim());
        String params = JsonSerializer.getInstance().toJson(check_bill);
        HttpSender sender = new HttpSender(
                ApiUrls.getSrmApiUrl() + ApiPaths.validSignBillCodePath,
                "SRM_Check", params, new UploadHttpListener(NormalSignActivity.this, true) {
            @Override
            public void doSuccess(String json, String status, String msg, String token) {
                try {
                    final SRMData checkBillData = JsonSerializer.getInstance().fromJson(json, SRMData.class);
                    // Amounts left empty in the reply count as 0. A non-numeric value throws and
                    // lands in the catch below.
                    double DPayMent = 0;
                    double ReturnCount = 0;
                    double goodsPayment = 0;

                    if (!ToolUtil.isEmptyJson(checkBillData.getDPayMent()))
                        DPayMent = Double.parseDouble(checkBillData.getDPayMent());
                    if (!ToolUtil.isEmptyJson(checkBillData.getReturnCount()))
                        ReturnCount = Double.parseDouble(checkBillData.getReturnCount());
                    if (!ToolUtil.isEmptyJson(checkBillData.getGoodsPayment()))
                        goodsPayment = Double.parseDouble(checkBillData.getGoodsPayment());
                    // An IsAllow of "0" stops the flow and shows the server's message.
                    if ("0".equals(checkBillData.getIsAllow())) {
                        loadingDialog.dismiss();
                        showToast(checkBillData.getMessage());

                    } else if (DPayMent + ReturnCount + goodsPayment > 0) {
                        loadingDialog.dismiss();
                        new MessageDialog(NormalSignActivity.this)
                                .build()
                                .setTitle("提示")
                                .setMessage("到付款:" + DPayMent + ",回单份数:" + ReturnCount + ",代收货款:" + goodsPayment)
                                .setPositiveButton("是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Exception mode always uploads photos. Normal mode
                                        // uploads only when photos exist and otherwise saves
                                        // directly with no picture URLs.
                                        if (exceptionMode) {

                                            uploadPicsAndSign(siteName, siteCode, checkBillData);

                                        } else {

                                            if (picList.size() == 0) {
                                                saveSign(siteName, siteCode, checkBillData, "");
                                            } else {
                                                uploadPicsAndSign(siteName, siteCode, checkBillData);

                                            }
                                        }
                                    }
                                })
                                .setNegativeButton("否", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        loadingDialog.dismiss();
                                    }
                                })
                                .show();


                    } else {
                        // No amounts are due, so the flow goes on with the same upload-or-save
                        // choice without asking.
                        if (exceptionMode) {

                            uploadPicsAndSign(siteName, siteCode, checkBillData);

                        } else {
                            if (picList.size() == 0) {
                                saveSign(siteName, siteCode, checkBillData, "");
                            } else {
                                uploadPicsAndSign(siteName, siteCode, checkBillData);

                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    showToast("服务器异常！");

                }
            }

            @Override
            public void doFailure(String error, String status, String msg, String token) {
                loadingDialog.dismiss();
                showToast(msg);

            }

            @Override
            public void serveError(String status, String msg) {
                loadingDialog.dismiss();
                super.serveError(status, msg);
                showToast("服务器异常！");
            }

            @Override
            public void localError(String status, String msg) {
                loadingDialog.dismiss();
                super.localError(status, msg);
                showToast("请检查网络是否连接！");
            }
        });
        sender.setContext(NormalSignActivity.this);
        sender.send(HttpSender.HttpMode.Post_SRM2);
    }

    /**
     * Posts the final sign record. urls is the comma-joined list from the upload, or "". One
     * formatted timestamp fills UploadTime, ScanTime and ProcessTime, so all three match.
     */
    private void saveSign(String siteName, String siteCode, SRMData checkBillData, String urls) {
        Map<String, String> params = new HashMap<>();
        Map<String, Object> map = new HashMap<>();
        String currentMillis = DateUtils.formatCurrentMillis();
        // Exception signs send SignType "02" and ErrorType as the spinner position plus one; for
        // example, the first type gives "1". Normal signs send "01" with the chosen signer text.
        if (exceptionMode) {
            map.put("SignType", "02");
            map.put("ErrorType", Integer.toString((exceptionTypeSpinner.getSelectedItemPosition()) + 1));
            map.put("ErrorRemark", errorRemarkEdit.getText().toString().trim());
            map.put("ErrorTypeName", exceptionTypeSpinner.getSelectedItem());
            map.put("SignMan", "异常签收");
        } else {
            map.put("SignType", "01");
            map.put("SignMan", signManText.getText().toString());
        }
        map.put("BlHand", "1");
        map.put("MachineCode", "APP");
        map.put("ScanType", "14");
        map.put("Source", "2");
        map.put("Topayment", checkBillData.getDPayMent());
        map.put("UploadTime", currentMillis);

        map.put("ScanSiteCode", siteCode);
        map.put("ScanSite", siteName);
        map.put("ScanUserCode", PrefsStore.getUserId(this).trim());
        map.put("ScanUser", PrefsStore.getDName(this).trim());
        map.put("ScanTime", currentMillis);
        map.put("BillCode", billCodeEdit.getText().toString().trim());
        map.put("CodFee", checkBillData.getGoodsPayment());
        map.put("PaymentType", checkBillData.getPaymentType());
        map.put("UrlPic", urls);
        map.put("ProcessTime", currentMillis);
        String paramsStr = JsonSerializer.getInstance().toJson(map);
        params.put("params", paramsStr);
        loadingDialog.show();
        HttpSender sender = new HttpSender(ApiUrls.getSrmScanUrl() + ApiPaths.saveSignPath,
                "SRM_Save", paramsStr, new UploadHttpListener(NormalSignActivity.this, true) {
            @Override
            public void doSuccess(String json, String status, String msg, String token) {
                // After success the confirm button either returns RESULT_OK to the caller, when
                // the screen was opened with a "Code" extra, or clears the form for the next bill.
                new MessageDialog(NormalSignActivity.this)
                        .build()
                        .setMessage("签收成功")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (code != null) {
                                    setResult(RESULT_OK);  //通知调用该Activity的Activity调用成功了。
                                    finish();
                                } else {
                                    resetForm();
                                }
                            }
                        }).show();

                loadingDialog.dismiss();
            }

            @Override
            public void doFailure(String error, String status, String msg, String token) {
                loadingDialog.dismiss();
                showToast(msg);
            }

            @Override
            public void serveError(String status, String msg) {
                loadingDialog.dismiss();
                super.serveError(status, msg);
                showToast("服务器异常！");
            }

            @Override
            public void localError(String status, String msg) {
                loadingDialog.dismiss();
                super.localError(status, msg);
                showToast("请检查网络是否连接！");
            }
        });
        sender.setContext(NormalSignActivity.this);
        sender.setObject_array(false);
        sender.send(HttpSender.HttpMode.Post_SRM);
    }

    /**
     * Clears the bill code, photos, remark and signer. The adapter is handed the empty signature
     * path so it no longer treats any photo as the signature.
     */
    private void resetForm() {
        billCodeEdit.setText("");
        picList.clear();
        signaturePath = "";
        picsAdapter.setCameraPath(signaturePath);
        errorRemarkEdit.setText("");
        signManText.setText("");
        signManText.setHint("请选择签收人");
        picsAdapter.notifyDataSetChanged();
    }

    /**
     * 上传图片
     */
    public void uploadPicsAndSign(final String siteName, final String siteCode, final SRMData checkBillData) {
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {

                String uploadUrl = ApiUrls.getSrmScanUrl() + ApiPaths.uploadSignPath;
                //创建POST
                PostMethod postMethod = new PostMethod(uploadUrl);
                try {
                    //依次处理多个文件
                    Part[] parts = new Part[picList.size()];
                    // Luban's synchronous get() compresses one picture per call, and the first
                    // output file is used. Each part is named "file" and carries the picture's
                    // MIME type.
                    for (int i = 0; i < picList.size(); i++) {
                        //文件
                        List<File> files = Luban.with(NormalSignActivity.this)
                                .load(picList.get(i).getPath())
                                .get();
                        File file = files.get(0);
                        parts[i] = new Utf8FilePart("file", file);
                        ((Utf8FilePart) parts[i]).setCharSet("utf-8");//设置编码格式，防止乱码
                        ((Utf8FilePart) parts[i]).setContentType(picList.get(i).getMimeType());//设置文件类型(可查看)
                    }

                    postMethod.setRequestEntity(
                            new MultipartRequestEntity(parts, postMethod.getParams()));
                    //发送请求
                    HttpClient client = new HttpClient();
                    // Connection timeout is 50000 ms. Any status other than 200 shows the network
                    // toast and stops the chain.
                    client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
                    client.getParams().setParameter("http.protocol.content-charset", "");
                    final int status = client.executeMethod(postMethod);
                    if (status == 200) {

                        String requestTime = postMethod.getResponseHeader("Date").getValue();
                        Date date = DateUtil.parseDate(requestTime);
                        String jsonS = postMethod.getResponseBodyAsString();
                        Log.d("图片上传", ":json返回:----->" + jsonS);
                        JSONObject jsonObject = new JSONObject(jsonS);
                        JSONArray data = jsonObject.getJSONArray("Data");
                        if (data != null
                                ||

                                "".equals(data)) {
                            String split = "";
                            // Joins the returned URLs with commas. For example, ["a.jpg","b.jpg"]
                            // becomes "a.jpg,b.jpg". An empty Data array yields "", which is
                            // reported as an upload failure instead of being saved.
                            for (int i = 0; i < data.length(); i++) {

                                if (i != 0) split += ",";
                                split += data.getString(i);

                            }
                            final String finalUrls = split;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!"".equals(
                                            finalUrls
                                    )) {
                                        saveSign(siteName, siteCode, checkBillData, finalUrls);
                                    } else {
                                        showToast("上传图片失败!");
                                        loadingDialog.dismiss();
                                    }
                                }
                            });

                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("请检查网络连接!");
                                loadingDialog.dismiss();
                            }
                        });
                    }
                } catch (final Exception e) {
                    // Any exception, such as a compression failure, a missing "Data" key or bad
                    // JSON, ends the chain with a toast and dismisses the loading dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("上传图片失败");
                            loadingDialog.dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Stops the service that initViews started.
        stopService(serviceIntent);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; cancelled screens leave the form unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeCapture) {
                String result = data.getStringExtra("STEP1RESULT");
                billCodeEdit.setText(result);
            }
            // The viewer returns the edited photo list. If the signature image is no longer among
            // the returned files, signaturePath is cleared in both the activity and the adapter,
            // so a new signature can be added. picList is then replaced with the returned list.
            if (requestCode == 101) {
                ArrayList<AlbumFile> albumFiles = (ArrayList<AlbumFile>) data.getSerializableExtra("pics");
                boolean exist = false;
                for (int i = 0; i < albumFiles.size(); i++) {
                    if (signaturePath.equals(albumFiles.get(i).getPath())) exist = true;
                }
                if (!exist) {
                    signaturePath = "";
                    picsAdapter.setCameraPath(signaturePath);
                }
                picList.clear();
                picList.addAll(albumFiles);
                picsAdapter.notifyDataSetChanged();

            }
            // If the current signature is still in picList, the new result is ignored and only the
            // grid is refreshed. Otherwise the new path is taken from the extras and appended as
            // an AlbumFile with only its path set.
            if (requestCode == 666) {
                boolean exist = false;
                for (int i = 0; i < picList.size(); i++) {
                    if (signaturePath.equals(picList.get(i).getPath())) exist = true;
                }
                if (!exist) {
                    signaturePath = "";
                }
                if (exist) {
                    picsAdapter.notifyDataSetChanged();
                    picsAdapter.setCameraPath(signaturePath);
                } else {
                    signaturePath = data.getExtras().getString("签名视图的路径");
                    picsAdapter.setCameraPath(signaturePath);
                    List<AlbumFile> albumList = new ArrayList<>();
                    AlbumFile albumFile = new AlbumFile();
                    albumFile.setPath(signaturePath);
                    // 已有三张时用签名替换第一张
                    if (picList.size() == 3) {
                        for (int i = 0; i < picList.size(); i++) {
                            if (i == 0) {
                                albumList.add(albumFile);
                            } else {
                                albumList.add(picList.get(i));
                            }
                        }
                        picList.clear();
                        picList.addAll(albumList);
                    } else {
                        albumList.add(albumFile);
                        picList.addAll(albumList);
                    }
                    picsAdapter.notifyDataSetChanged();
                    signatureAdded = true;
                }
            }

        }
    }

    /**
     * Requests the "exception_info" dictionary under "SRM_DICT". Each reply item's ValueName is
     * appended to exceptionTypes. The trigger view is then swapped for the spinner, which is
     * opened at once with performClick.
     */
    private void loadExceptionTypes() {
        loadingDialog.show();
        HashMap<String, Object> map = new HashMap<>();
        map.put("TypeAlias", "");
        map.put("TypeAliasList", new String[]{"exception_info"});
        map.put("ParentTypeAlias", "SRM_DICT");
        String params = JsonSerializer.getInstance().toJson(map);
        HttpSender sender = new HttpSender(ApiUrls.getSrmApiUrl() + ApiPaths.dictionaryTypePath,
                "SRM_Pic", params, new UploadHttpListener(NormalSignActivity.this, true) {


            @Override
            public void doSuccess(String json, String status, String msg, String token) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray exception_info = jsonObject.getJSONArray("exception_info");
                    for (int i = 0; i < exception_info.length(); i++) {
                        JSONObject object = exception_info.getJSONObject(i);
                        String valueName = object.getString("ValueName");
                        exceptionTypes.add(valueName);
                    }
                    spinnerAdapter.notifyDataSetChanged();
                    exceptionTypeSpinner.setVisibility(View.VISIBLE);
                    exceptionTypeTrigger.setVisibility(View.GONE);
                    exceptionTypeSpinner.performClick();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a parse failure as well, so the dialog is always dismissed on a
                // success callback.
                loadingDialog.dismiss();
            }

            @Override
            public void doFailure(String error, String status, String msg, String token) {
                loadingDialog.dismiss();
                showToast(msg);

            }

            @Override
            public void serveError(String status, String msg) {
                loadingDialog.dismiss();
                super.serveError(status, msg);
                showToast("服务器异常！");
            }

            @Override
            public void localError(String status, String msg) {
                loadingDialog.dismiss();
                super.localError(status, msg);
                showToast("请检查网络是否连接！");
            }
        });
        sender.setContext(NormalSignActivity.this);
        sender.send(HttpSender.HttpMode.Post_SRM2);
    }

    @Override
    public void replacePhoto(ArrayList<AlbumFile> newList, int position) {
        List<AlbumFile> photoList = new ArrayList<>();
        for (int i = 0; i < newList.size(); i++) {
            if (!StringUtils.isEmpty(signaturePath) && signaturePath.equals(newList.get(i).getPath())) {
                newList.remove(i);
            }

        }
        picList.clear();
        Log.e("888888888888", signaturePath);
        if (!StringUtils.isEmpty(signaturePath)) {
            AlbumFile file = new AlbumFile();
            file.setPath(signaturePath);
            newList.add(position, file);
        }
        picList.addAll(newList);
        picsAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        if (dropdownList.getVisibility() == View.VISIBLE) {
            dropdownList.setVisibility(View.GONE);
        }
    }
}
