/*
 * Lets the user find an asset by its main code (typed, or scanned through CaptureActivity), shows
 * the asset's details, collects photos and submits the asset for stock-in. Submitting goes in a
 * fixed order: isInputValid, then a confirm dialog, then uploadPics sends the photos, and only its
 * success callback calls submitInStock with the returned photo ids. The shared requesting flag and
 * the single loadingDialog connect these async steps: each request sets the flag and each callback
 * path clears it, so the query and confirm actions are ignored while a call is pending. When
 * started with an "asset" extra, the activity runs in edit mode: the code can't be changed and it
 * finishes after a successful submit instead of resetting.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.adapter.PhotoGridAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.AssetEntity;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.Utf8FilePart;

import com.ab.l.b_2;
import com.ab.l.j;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import top.zibin.luban.Luban;

/**
 * 新增入库扫描，至少需要两张图片
 */
@ContentView(R.layout.asset_add_new)
public class AssetAddNewActivity extends BaseActivity implements PhotoGridAdapter.PhotoSelectionListener {

    /**
     * Request codes that let onActivityResult tell a scanner result (1001) apart from a
     * photo-preview result (1002).
     */
    private static int scanRequestCode=1001;
    private static int previewRequestCode=1002;

    @ViewInject(R.id.sign_pics)
    private GridView picGrid;
    private PhotoGridAdapter picAdapter;

    @ViewInject(R.id.lan_quert_edittext)
    private EditText queryEdit;

    @ViewInject(R.id.lan_quert_delete)
    private Button queryDeleteButton;

    @ViewInject(R.id.contain_detail)
    private View detailView;

    @ViewInject(R.id.btn_query)
    private Button queryButton;

    @ViewInject(R.id.layout_query)
    private View queryLayout;

    @ViewInject(R.id.txv_person)
    private TextView personText;

    @ViewInject(R.id.txv_asset_main_number)
    private TextView mainNumberText;

    @ViewInject(R.id.txv_asset_belong)
    private TextView belongText;

    @ViewInject(R.id.txv_asset_belong_num)
    private TextView belongNumText;

    @ViewInject(R.id.txv_asset_name)
    private TextView assetNameText;

    @ViewInject(R.id.txv_company_name)
    private TextView companyNameText;

    @ViewInject(R.id.txv_partment_name)
    private TextView departmentNameText;

    @ViewInject(R.id.txv_room_number)
    private TextView roomNumberText;

    @ViewInject(R.id.txv_online_store)
    private TextView onlineStoreText;

    /**
     * The adapter is given this same list instance, so the code always refills it in place (clear
     * plus addAll) and calls notifyDataSetChanged rather than assigning a new list.
     */
    private ArrayList<AlbumFile> selectedPics = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Set only in onCreate when an "asset" extra is present; submitInStock reads it to decide
     * between finishing with RESULT_OK and resetting the form.
     */
    private boolean isEditMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("入库扫描", R.mipmap.nav_return, 0);
        setSideTexts((String) null, "提交");
        // The detail panel stays hidden until fillAssetInfo runs or the user presses Enter in the
        // query box.
        detailView.setVisibility(View.GONE);
        personText.setText("资产信息");

        queryEdit.addTextChangedListener(queryWatcher);
        queryEdit.requestFocus();
        // The photo-click callback opens the preview with the position plus one (the first photo
        // is sent as 1) and the whole list; the edited list comes back under previewRequestCode.
        picAdapter = new PhotoGridAdapter(this, false, selectedPics, new PhotoGridAdapter.PhotoClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(AssetAddNewActivity.this, CheckPhtotoActivity.class);
                intent.putExtra("position", position + 1);
                intent.putExtra("pics", selectedPics);
                startActivityForResult(intent, previewRequestCode);
            }
        });
        picAdapter.setCallback(this);
        picAdapter.setColumnCount(3);
        picGrid.setAdapter(picAdapter);
        queryEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing Enter only reveals the detail panel and does not start a query.
                // Returning false lets the edit text still handle the key itself.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {//只处理按下事件，避免触发两次
                    b_2.f(AssetAddNewActivity.this);
                    detailView.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

        //检查是否有编辑的数据
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Edit data arrives as a string under the "asset" key; an empty or missing value
            // leaves the screen in normal add mode.
            String assetEntity = bundle.getString("asset");

            if (!StringUtils.isEmpty(assetEntity)) {
                AssetEntity data = (AssetEntity) j.a(assetEntity, AssetEntity.class);
                //填写数据
                fillAssetInfo(data);
                //不能编辑编码
                queryLayout.setVisibility(View.GONE);
                // Hiding both the query row and the query button keeps the main code shown by
                // fillAssetInfo fixed, and that code is what buildSubmitParams sends.
                queryButton.setVisibility(View.GONE);
                //设置状态位编辑模式（编辑模式下提交成功后直接关闭当前界面）
                isEditMode = true;
            }
        }
    }

    /**
     * Builds a yes/no dialog; "cancel" has an empty handler, so only the confirm button has any
     * effect.
     */
    private void showSubmitConfirm() {
        MessageDialog submitDialog = new MessageDialog(this);
        submitDialog.build()
                .setTitle("提交")
                .setMessage("是否提交")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming starts nothing while another request is pending, which stops
                        // a double tap from uploading the photos twice.
                        if (!requesting)
                            uploadPics();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * xUtils binds this single handler to the four listed view ids; the switch on getId routes
     * each click.
     */
    @Event({R.id.lan_quert_delete, R.id.lan_quert_code, R.id.app_title_tv_right, R.id.btn_query})
    private void onViewClick(View view) {
        switch (view.getId()) {
            // The title bar's right-hand text ("提交", set in onCreate) is the submit action;
            // invalid input only shows a toast from isInputValid.
            case R.id.app_title_tv_right: {
                //检查数据
                if (isInputValid())
                    showSubmitConfirm();
            }
            break;

            case R.id.btn_query: {//查询
                // Querying needs non-empty text and is skipped while a request is pending.
                if (StringUtils.isEmpty(queryEdit.getText().toString())) {
                    showToast("请输入主编码");
                } else if (!requesting)
                    queryAsset(queryEdit.getText().toString());
            }
            break;

            case R.id.lan_quert_delete: {//清空文本
                queryEdit.setText(null);
            }
            break;

            case R.id.lan_quert_code: {//扫码
                // The scanner is started with type "4"; its result is read back in
                // onActivityResult from the "STEP1RESULT" extra.
                startActivityForResult(new Intent(this, CaptureActivity.class).putExtra("type", "4"), scanRequestCode);
            }
            break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: an empty main code (nothing queried yet,
     * or cleared by resetForm), then no photos, then fewer than two. For example, one photo gives
     * the "at least two images" toast.
     */
    private boolean isInputValid() {
        if (StringUtils.isEmpty(mainNumberText.getText().toString())) {
            showToast("无效编码");
            return false;
        }
        if (selectedPics.isEmpty()) {
            showToast("请添加图片");
            return false;
        }
        if (selectedPics.size() < 2) {
            showToast("请至少添加两张图片");
            return false;
        }

        return true;
    }

    /**
     * Creates the loading dialog on first use and reuses it afterwards; every request callback
     * dismisses this same instance.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
    }

    /**
     * Shows the clear button only while the query box has text, so setting the text to "" in
     * resetForm also hides it.
     */
    private TextWatcher queryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence.length() > 0) {
                queryDeleteButton.setVisibility(View.VISIBLE);
            } else {
                queryDeleteButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * True while a query, upload or submit is in flight. Callers check it before they start a
     * request, and every success, failure and error path sets it back to false.
     */
    private boolean requesting = false;

    /**
     * 查询资产
     */
    private void queryAsset(String assetMainNumber) {
        // Shows the same shared loading dialog as showLoading and marks a request as pending
        // before posting.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        requesting = true;

        ResultCallback<String> listener = new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(AssetAddNewActivity.class.getSimpleName(), "new : " + result);
                try {
                    // The reply is parsed as HttpBaseData2. When isStartS accepts the result code,
                    // resultInfo is read as a list of AssetEntity; otherwise the server's reason
                    // appears in the warning dialog.
                    HttpBaseData2 data = JsonSerializer.getInstance().fromJson(result, HttpBaseData2.class);
                    if (HttpBaseData2.isStartS(data.getResultCode())) {
                        JsonArray jsonArray = data.getResultInfo();
                        List<AssetEntity> resultData = JsonSerializer.getInstance().fromJson(jsonArray.toString(),
                                new TypeToken<List<AssetEntity>>() {
                                }.getType());
                        if (resultData == null || resultData.size() == 0) {
                            showToast("没有查询到相关数据");
                        } else {
                            //只有第一个
                            fillAssetInfo(resultData.get(0));
                        }
                    } else {
                        showWarning(data.getReason());
                    }

                } catch (Exception ex) {
                    // A parse error is only logged with no message to the user; the finally block
                    // still dismisses the dialog and clears requesting.
                    Log.d(":POST请求:----->", String.valueOf(ex.getMessage()));
                } finally {
                    loadingDialog.dismiss();
                    requesting = false;
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                requesting = false;
            }
        };
        // The request goes to the agent base URL plus the main-code lookup path, with the
        // parameters from buildQueryParams.
        HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl()+ ApiPaths.assetByMainCodePath , buildQueryParams(assetMainNumber), listener);

    }

    /**
     * Query body: the main code plus a fixed status of "0".
     */
    private Map<String,Object> buildQueryParams(String mainNumber){
        Map<String,Object> data=new HashMap<>();
        data.put("mainCode",mainNumber);
        data.put("status","0");
        return data;
    }

    /**
     * Always makes the detail panel visible. mainNumberText, which this fills, is both the
     * validity check in isInputValid and the code that gets submitted.
     */
    private void fillAssetInfo(AssetEntity data) {
        detailView.setVisibility(View.VISIBLE);
        mainNumberText.setText(data.getMainCode());
        belongText.setText(data.getUsePersonName());
        belongNumText.setText(data.getUsePersonCode());
        assetNameText.setText(data.getAssetsName());
        companyNameText.setText(data.getBelCompanyName());
        departmentNameText.setText(data.getBelDepName());
        roomNumberText.setText(data.getRoomNumber());
        onlineStoreText.setText(data.getSiteName());
    }

    Dialog warningDialog;
    Display display;

    /**
     * The dialog is built once and reused; the message text is set again on every call so a reused
     * dialog shows the new reason. It is not cancelable, so only the delete image closes it.
     */
    private void showWarning(String info) {
        if (warningDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.show_alert_waring, null);
            TextView infoTxv = (TextView) view.findViewById(R.id.txv_waring_info);
            infoTxv.setText(info);
            ImageView deleteImg = (ImageView) view.findViewById(R.id.img_delete);
            warningDialog = new Dialog(this, R.style.AlertDialogStyle);

            deleteImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    warningDialog.dismiss();
                }
            });
            warningDialog.setContentView(view);
            warningDialog.setCancelable(false);
        }
        ((TextView) warningDialog.findViewById(R.id.txv_waring_info)).setText(info);

        // The size is applied after show(), as 80% of the screen width and 50% of the height. On a
        // 1080×1920 screen that gives 864×960.
        warningDialog.show();
        //设置对话框的大小
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        Window dialogWindow = warningDialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
        p.height = (int) (d.getHeight() * 0.5);    //高度设置为屏幕的0.5
        dialogWindow.setAttributes(p);                     //设置生效
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as backing out of the scanner or the preview, are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            // 处理二维码扫描结果
            if (requestCode == scanRequestCode) {
                //处理扫描结果（在界面上显示）
                String result = data.getStringExtra("STEP1RESULT");
                queryEdit.setText(result);
                // A scanned code is put in the query box and looked up at once, with no extra tap
                // needed.
                queryAsset(queryEdit.getText().toString());
            }
            //处理图片预览返回后返回图片
            if (requestCode == previewRequestCode) {
                // The preview returns the complete, possibly edited, list, so the current photos
                // are replaced and not appended to.
                ArrayList<AlbumFile> newPics = (ArrayList<AlbumFile>) data.getSerializableExtra("pics");
                selectedPics.clear();
                selectedPics.addAll(newPics);
                picAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提交进行入库操作
     */
    private void submitInStock(String pics) {
        // On success, edit mode ends the activity with RESULT_OK; otherwise the form is cleared
        // for the next asset. On a non-success code, the server reason is shown, or a generic
        // failure message when the reason is empty.
        showLoading();
        ResultCallback<String> listener = new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppLogger.error("提交返回",result);
                //处理返回
                showToast("返回结果"+result);
                try {
                    HttpBaseData2 data = JsonSerializer.getInstance().fromJson(result, HttpBaseData2.class);
                    if (HttpBaseData2.isStartS(data.getResultCode())) {
                        showToast("提交入库成功");
                        if (isEditMode) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else //非编辑模式，重置界面
                            resetForm();
                    } else {
                        String reason = data.getReason();
                        showToast(StringUtils.isEmpty(reason) ? "提交失败" : reason);
                    }
                } catch (Exception ex) {
                    Log.d(":POST请求:----->", String.valueOf(ex.getMessage()));
                } finally {
                    loadingDialog.dismiss();
                    requesting = false;
                }
            }

            @Override
            public void onFailure(String error) {
                loadingDialog.dismiss();
                requesting = false;
                showToast("处理异常"+ (error==null?"服务器异常处理失败":error));
            }
        };

        HttpHelper.postObject(ApiUrls.getAppAgentBaseUrl() + ApiPaths.addAssetsPath, buildSubmitParams(pics), listener);
        // requesting is set after the post is issued; each callback above clears it again.
        requesting = true;
    }

    /**
     * Passing an empty AssetEntity to fillAssetInfo clears every detail field (and makes the panel
     * visible), so the panel is hidden again straight afterwards.
     */
    private void resetForm() {
        selectedPics.clear();
        picAdapter.notifyDataSetChanged();
        AssetEntity data = new AssetEntity();
        fillAssetInfo(data);
        detailView.setVisibility(View.GONE);
        queryEdit.setText("");
    }

    /**
     * Builds the stock-in body. "list" holds only the one displayed main code. The pics string is
     * split on commas, and Java's split drops trailing empty strings, so "11,12," becomes
     * ["11","12"].
     */
    private Map<String,Object> buildSubmitParams(String pics) {
        Map<String,Object> paramMap=new HashMap<>();
        List<String> mainNumbes=new ArrayList<>();
        mainNumbes.add(mainNumberText.getText().toString());
        paramMap.put("list",mainNumbes);
        // The scanning person is the stored user id, and scanTime comes from DateUtils.now().
        paramMap.put("scanPersonCode", PrefsStore.getUserId(this).toString());
        paramMap.put("scanTime", DateUtils.now());
        paramMap.put("pics", pics.split(","));
        return paramMap;
    }

    /**
     * 构建上传图片的请求参数
     */
    private Part[] buildUploadParts() throws IOException {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("fileType", "pic");
        paramMap.put("groupCode", "APP");
        if (PrefsStore.getLogin(this).equals("0") || PrefsStore.getLogin(this).equals("2")) {
            paramMap.put("operId", "D" + PrefsStore.getLitterer(this).replace(".0", ""));
        } else if (PrefsStore.getLogin(this).equals("1")) {
            paramMap.put("operId", "X" + PrefsStore.getAgentId(this).replace(".0", ""));
        }

        String params = JsonSerializer.getInstance().toJson(paramMap);
        StringPart paramsPart = new StringPart("params", params);


        String timestamp = "" + new Date().getTime();
        StringPart timePart = new StringPart("timestamp", timestamp);

        StringPart appkeyPart = new StringPart("appkey", "APP");
        // The digest is computed from the exact params JSON string, so the map must not change
        // after it is serialized.
        String digestSource = params + "YOUR_DIGEST_SECRET";
        String digest = StringCodec.encryptAndEncode(digestSource);

        StringPart digestPart = new StringPart("digest", digest);

        List<Part> partList = new ArrayList<>();
        partList.add(paramsPart);
        partList.add(digestPart);
        partList.add(timePart);
        partList.add(appkeyPart);
        for (int i = 0; i < selectedPics.size(); i++) {
            //进行图片压缩
            List<File> compressedTemp = Luban.with(this).load(selectedPics.get(i).getPath()).get();
            //取第一个为压缩后的图片
            File compressed = compressedTemp.get(0);
            Utf8FilePart fileBody = new Utf8FilePart("file", compressed);
            fileBody.setCharSet("utf-8");
            fileBody.setContentType(selectedPics.get(i).getMimeType());
            partList.add(fileBody);
        }
        // Copies the list into the array form the multipart API takes.
        Part[] parts = new Part[partList.size()];
        for (int i = 0; i < partList.size(); i++)
            parts[i] = partList.get(i);
        return parts;
    }

    /**
     * 上传图片，成功后提交入库
     */
    public void uploadPics() {
        // Builds the same params and digest fields as buildUploadParts, but appkey comes from
        // ApiPaths.appCode, and the fields are passed as a string map to HttpSender.
        showLoading();
        requesting=true;

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("fileType", "pic");
        paramMap.put("groupCode", "APP");
        if (PrefsStore.getLogin(this).equals("0") || PrefsStore.getLogin(this).equals("2")) {
            paramMap.put("operId", "D" + PrefsStore.getLitterer(this).replace(".0", ""));
        } else if (PrefsStore.getLogin(this).equals("1")) {
            paramMap.put("operId", "X" + PrefsStore.getAgentId(this).replace(".0", ""));
        }

        String params = JsonSerializer.getInstance().toJson(paramMap);
        Map<String,String> uploadData=new HashMap<>();
        uploadData.put("params",params);
        uploadData.put("timestamp",""+new Date().getTime());
        uploadData.put("digest",StringCodec.encryptAndEncode(params+"YOUR_DIGEST_SECRET"));
        uploadData.put("appkey",ApiPaths.appCode);

        //参数初始化，先带上参数
        HttpSender sender = new HttpSender(ApiUrls.getAppAgentBaseUrl()+ApiPaths.uploadAttachmentPath, "上传日志", uploadData,
                new UploadHttpListener(this, true) {
                    @Override
                    public void doSuccess(String result, String methodName, String str, String serveStr) {

                        // Collects the "pic2" value of each result element, each followed by a
                        // comma; two elements with "11" and "12" give "11,12,". Empty elements are
                        // skipped.
                        StringBuffer picIds = new StringBuffer();
                        try {
                            HttpBaseData2 returnData = JsonSerializer.getInstance().fromJson(result, HttpBaseData2.class);
                            if (HttpBaseData2.isStartS(returnData.getResultCode())) {
                                JsonArray jsonArray = returnData.getResultInfo();
                                for (JsonElement jsonElement : jsonArray) {
                                    String elem = jsonElement.toString();
                                    if (StringUtils.isEmpty(elem))
                                        continue;
                                    JSONObject jsonObject = new JSONObject(elem);
                                    String picId = jsonObject.getString("pic2");
                                    picIds.append(picId).append(",");
                                }
                            } else{
                                showToast(returnData.getReason());
                            }

                            // Cleared here because submitInStock starts a new request and marks it
                            // pending itself.
                            requesting=false;
                            // An empty id string covers both a non-success code and a success with
                            // no usable elements, so no stock-in request is sent without photo
                            // ids.
                            if (StringUtils.isEmpty(picIds.toString())) {
                                showToast("上传图片失败!");
                                loadingDialog.dismiss();
                            } else {
                                //提交进行入库
                                submitInStock(picIds.toString());
                            }
                        } catch (Exception e) {
                            AppLogger.error("上传图片返回解析异常",e);
                            showToast("上传图片失败");
                            loadingDialog.dismiss();
                            requesting=false;
                        }
                    }

                    @Override
                    public void doFailure(String result, String methodName, String str, String serveStr) {
                        AppLogger.error("上传图片失败返回内容",result);
                        showToast("上传图片失败");
                        loadingDialog.dismiss();
                        requesting=false;
                    }


                    @Override
                    public void localError(String error, String msg) {//本地网络错误
                        showToast("上传图片失败" + error);
                        loadingDialog.dismiss();
                        requesting=false;
                    }

                    @Override
                    public void serveError(String code, String message) {//服务器错误
                        showToast("上传图片失败" + code);
                        loadingDialog.dismiss();
                        requesting=false;
                    }

                });
        // The original photo paths are uploaded here, not Luban-compressed copies.
        List<String> pics=new ArrayList<>();
        for(int i=0;i<selectedPics.size();i++){
            pics.add(selectedPics.get(i).getPath());
        }
        sender.uploadFile(pics);
    }

    @Override
    public void replacePhoto(ArrayList<AlbumFile> list, int updatePosition) {
        selectedPics.clear();
        selectedPics.addAll(list);
        picAdapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {

    }
}
