/*
 * Lets a clerk sign in at either a collection point or a store. The user picks a tab, chooses the
 * target through a child activity, takes a camera photo and submits. Submission has two stages:
 * uploadPhoto posts the photo as a multipart request on a background thread and reads back the
 * stored image path, then submitSignInfo sends the sign-in record with that path, the server's
 * Date header as the time, and the latest location. A continuously running location client fills
 * locationText, latitude and longitude, which both the store picker and submission depend on. The
 * photo name is mirrored in PrefsStore so onActivityResult can rebuild the file after the camera
 * returns.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.CollectionEntity;
import zalvofen.ycky.com.netcollection.enity.StoreEntity;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bumptech.glide.Glide;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.util.DateUtil;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_clerk_sign)
public class ClerkSignActivity extends BaseActivity {

    @ViewInject(R.id.sign_table)
    private TabLayout signTable;
    @ViewInject(R.id.ll_shop)
    private LinearLayout shopLayout;
    @ViewInject(R.id.ll_location)
    private LinearLayout locationLayout;
    @ViewInject(R.id.edit_remark)
    private EditText remarkEdit;
    @ViewInject(R.id.delete_img)
    private ImageView deleteImg;
    @ViewInject(R.id.photo_img)
    private ImageView photoImg;
    @ViewInject(R.id.text_shop)
    private TextView shopText;
    @ViewInject(R.id.text_location)
    private TextView locationText;

    /**
     * Set only when the camera returns OK; submitSign refuses to upload while it is null, and
     * clearPhoto deletes the file on disk and resets it.
     */
    private File photoFile;
    /**
     * Bare file name under the public DCIM directory, also stored as the sign picture entry in
     * PrefsStore by generatePhotoName.
     */
    private String photoName;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * the camera, store picker and collection-point picker apart.
     */
    public int requestCamera = 1;
    public int requestStore = 2;
    public int requestCollection = 3;
    /**
     * 0 for the collection-point tab, 1 for the store tab; it selects the picker, the placeholder
     * text that submitSign checks, and which entity submitSignInfo reads.
     */
    public int pointType = 0;
    /**
     * Both stay null until the first location fix with a nonempty address text; chooseTarget
     * blocks the store picker while either is null.
     */
    private String latitude = null;
    private String longitude = null;
    /**
     * Sent as typeStatus in the sign-in record; submitSign copies it from pointType.
     */
    private int typeStatus = 0;
    /**
     * Blocks a second submit while a photo upload is running; it is set and cleared on the upload
     * thread.
     */
    private boolean isUploading = false;
    /**
     * Result of the collection-point picker; on submit only the entity that matches the point type
     * is read.
     */
    private CollectionEntity collectionEntity = null;
    private StoreEntity storeEntity = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setupViews, which touches the injected views.
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        setupTitleBar("签到",R.mipmap.nav_return,0);
        // The right-hand side text becomes the submit button that setupViews wires to submitSign.
        setSideTexts("","提交");
        setupViews();
        // 判断是否开启了GPS功能
        if(!ToolUtil.isLocationEnabled(this)){
            ToolUtil.showGpsPermissionDialog(this);
        }
    }

    private void setupViews() {
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSign();
            }
        });
        //设置tab选中颜色
        signTable.setSelectedTabIndicatorColor(this.getResources().getColor(R.color.mainback));
        //设置Tab字体颜色
        signTable.setTabTextColors(this.getResources().getColor(R.color.edt_color),this.getResources().getColor(R.color.mainback));
        //设置tab栏颜色
        signTable.setBackgroundColor(this.getResources().getColor(R.color.white));
        // The first tab is added as selected, which matches the default pointType of 0 without the
        // listener firing.
        signTable.addTab(signTable.newTab().setText("代收点签到"),true);
        signTable.addTab(signTable.newTab().setText("门店签到"),false);
        signTable.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their label text ("代收点签到" is the collection-point tab),
                // so changing a label means changing this comparison too.
                String tabName = tab.getText().toString().trim();
                if ("代收点签到".equals(tabName)){
                    pointType = 0;
                    // The placeholder text doubles as the "nothing chosen" marker that submitSign
                    // compares against, so switching tabs also discards any earlier choice shown
                    // on screen.
                    shopText.setText("请选择代收点");
                }else {
                    pointType = 1;
                    shopText.setText("请选择门店");
                }
                collectionEntity = null;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Location starts at once so an address is usually ready by the time the user submits.
        startLocation();
    }

    /**
     * Checks in order: a target was chosen (placeholder text gone), a photo exists, a location
     * address is shown, and no upload is running; the first failing check shows a toast and stops.
     */
    private void submitSign() {
        if (pointType == 0){
            if (shopText.getText().toString().trim().equals("请选择代收点")){
                showToast("请选择代收点信息");
                return;
            }
        }else {
            if (shopText.getText().toString().trim().equals("请选择门店")){
                showToast("请选择门店信息");
                return;
            }
        }
        if (photoFile == null){
            showToast("没有图片信息");
            return;
        }
        // locationText holds either the locating message or nothing until onLocationChanged writes
        // the first address.
        if ("正在定位中...".equals(locationText.getText().toString()) || "".equals(locationText.getText().toString())){
            showToast("正在定位中");
            return;
        }
        if (isUploading == true){
            showToast("正在上传中,请稍后");
            return;
        }
        startUpload(pointType);
        typeStatus = pointType;
    }

    /**
     * The progress overlay goes up first, then the blocking HttpClient upload runs on a new thread
     * so the UI thread is not held by network work.
     */
    private void startUpload(final int point) {
        showProgress();
        new Thread(){
            @Override
            public void run() {
                uploadPhoto(point);
            }
        }.start();
    }

    /**
     * xUtils routes clicks on the listed views here; ids without a case in the switch fall to
     * default and do nothing.
     */
    @Event(type = View.OnClickListener.class,value = {2131820753, 2131820754, 2131820756, 2131820758, 2131820761,
            2131820760, 2131820759, 2131820757})
    private void click(View view){
        switch (view.getId()){
            case R.id.ll_shop:
                chooseTarget();
                break;
            case R.id.camera_btn:
                takePhoto();
                break;
            case R.id.photo_img:
                showPhoto();
                break;
            case R.id.delete_img:
                clearPhoto();
                break;
            case R.id.text_location:
                // Tapping the location text restarts the location client from scratch.
                startLocation();
                break;
            default:
                break;
        }
    }

    /**
     * Opens PicActivity with the file name under the "pic" extra; does nothing when no photo name
     * is set.
     */
    private void showPhoto() {
        if (photoName == null || "".equals(photoName)){
            return;
        }
        Intent intent = new Intent(this,PicActivity.class);
        intent.putExtra("pic",photoName);
        startActivity(intent);
    }

    /**
     * Both progress helpers post through runOnUiThread so they can be called from the upload
     * thread.
     */
    private void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SVProgressHUD.a(ClerkSignActivity.this,"信息上传中...", SVProgressHUD.SVProgressHUDMaskType.Black);
            }
        });
    }

    private void hideProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SVProgressHUD.d(ClerkSignActivity.this);
            }
        });
    }

    /**
     * Deletes the photo file, clears the stored picture name and hides both images; photoName
     * itself is kept.
     */
    private void clearPhoto() {
        if (photoFile != null) {
            photoFile.delete();
            photoFile = null;
        }
        // An empty stored name is what onActivityResult treats as "no picture" when photoName is
        // also null.
        PrefsStore.setSignPic(this, "");
        deleteImg.setVisibility(View.INVISIBLE);
        photoImg.setVisibility(View.INVISIBLE);
    }

    /**
     * The collection-point picker needs no location, but the store picker is sent the current
     * coordinates as strings under "latitude" and "longitude".
     */
    private void chooseTarget() {
        if (pointType == 0){
            Intent intent = new Intent(this, ChooseCollectionPointActivity.class);
            startActivityForResult(intent, requestCollection);
        }else {
            if ("正在定位中...".equals(locationText.getText().toString()) || "".equals(locationText.getText().toString())){
                showToast("正在定位中,请稍后");
            }else if (latitude == null || longitude == null){
                showToast("正在定位中,请稍后");
            }else {
                Intent intent = new Intent(this, ChooseStoreActivity.class);
                intent.putExtra("latitude",latitude);
                intent.putExtra("longitude",longitude);
                startActivityForResult(intent, requestStore);
            }
        }
    }

    public void takePhoto() {
        // Removes any earlier photo before a new name is generated, so only one sign-in photo
        // exists at a time.
        clearPhoto();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoName = generatePhotoName();
        // The camera writes straight to DCIM/<photoName> through a file Uri; onActivityResult
        // rebuilds the same path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),photoName)));
        startActivityForResult(intent,requestCamera);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == requestCamera) {
                // The name is taken from PrefsStore rather than the field, so it is recovered even
                // when photoName is null, as after the activity is recreated while the camera is
                // in front.
                if (photoName == null && PrefsStore.getSignPic(this).equals("")) {
                    showToast("照片获取失败，请重新拍摄！");
                } else {
                    photoName = PrefsStore.getSignPic(this);
                    photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ File.separator + photoName);
                    Glide.with(getBaseContext()).load(photoFile).into(photoImg);
                    photoImg.setVisibility(View.VISIBLE);
                    deleteImg.setVisibility(View.VISIBLE);
                }
            }
            else if (requestCode == requestCollection){
                // Both pickers return their choice as a Parcelable under "entity"; writing its
                // text into shopText replaces the placeholder that submitSign checks.
                collectionEntity = data.getParcelableExtra("entity");
                if (collectionEntity != null){
                    shopText.setText(collectionEntity.getAddress());
                }
            }
            else if (requestCode == requestStore){
                storeEntity = data.getParcelableExtra("entity");
                if (storeEntity != null){
                    shopText.setText(storeEntity.getStoreName());
                }
            }
        } else {
            // A cancelled camera result removes the file and the stored name produced by
            // takePhoto.
            if (requestCode == requestCamera) {
                clearPhoto();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the photo from DCIM and stops location updates before the activity goes away.
        clearPhoto();
        releaseLocation();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Stops and destroys the client and nulls both fields, so startLocation builds a fresh client
     * on the next call.
     */
    private void releaseLocation() {
        locationClient.stopLocation();
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Runs on the thread started by startUpload. It posts the photo with signed parameters, then
     * passes the returned image path and the server time to submitSignInfo; every failure path
     * hides the progress and resets isUploading.
     */
    public void uploadPhoto(int point) {
        isUploading = true;
        PostMethod filePost = new PostMethod(ApiUrls.getAppAgentBaseUrl() + ApiPaths.uploadAttachmentPath);
        try {
            // PhotoPart adds a UTF-8 encoded file name to the part header.
            PhotoPart fp = new PhotoPart("file", photoFile);
            fp.setCharSet("utf-8");
            // The MIME type is guessed from the file extension and may be null when the extension
            // is unknown.
            fp.setContentType(getMimeType(photoFile.getAbsolutePath()));
            Map map = new HashMap();
            map.put("fileType","pic");
            map.put("groupCode","APP");
            // operId prefix depends on the login type: "0" gives "D" plus the stored id, "1" gives
            // "X" plus the agent id, with ".0" removed, e.g. "123.0" becomes "D123"; any other
            // login value leaves operId out.
            if (PrefsStore.getLogin(getBaseContext()).equals("0")){
                map.put("operId","D"+PrefsStore.getLitterer(getBaseContext()).replace(".0", ""));
            }else if (PrefsStore.getLogin(getBaseContext()).equals("1")){
                map.put("operId","X"+PrefsStore.getAgentId(getBaseContext()).replace(".0", ""));
            }
            String params = JsonSerializer.getInstance().toJson(map);
            // The digest is StringCodec's encoding of the params JSON plus a fixed suffix, sent
            // next to the params, a millisecond timestamp and the app key.
            org.apache.commons.httpclient.methods.multipart.Part[] parts = {
                    new StringPart("params",params),
                    new StringPart("digest", StringCodec.encryptAndEncode(params + "YOUR_DIGEST_SECRET")),
                    new StringPart("timestamp",new Date().getTime() + ""),
                    new StringPart("appkey","APP"),fp};

            //设置请求
            filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
            HttpClient client = new HttpClient();

            //设置超时时间
            client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
            client.getParams().setParameter("http.protocol.content-charset", "");
            // Blocks until the server answers or the request fails.
            int status = client.executeMethod(filePost);
            isUploading = false;
            // Any status other than 200 counts as a network failure; toasts must go through
            // runOnUiThread because this is the upload thread.
            if (status != 200) {
                hideProgress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("请检查网络连接");
                    }
                });
            } else {
                // The server's Date header, not the device clock, becomes the sign-in time and
                // timestamp of the second request; a missing header throws and lands in the catch
                // below.
                Date now = DateUtil.parseDate(filePost.getResponseHeader("Date").getValue());
                String json = filePost.getResponseBodyAsString();//这里会返回json数据
                Log.d("图片上传",":json返回:----->"+ json);
                JSONObject reader1 = new JSONObject(json);
                // The image path is the value of the first key returned by keys() in
                // resultInfo[0]; for example {"resultInfo":[{"k":"a/b.jpg"}]} gives "a/b.jpg", and
                // an empty object gives null.
                JSONArray resultInfo = reader1.getJSONArray("resultInfo");
                JSONObject result = resultInfo.getJSONObject(0);
                Iterator iterator = result.keys();
                String iteratorKey = null;
                if(iterator.hasNext()){
                    iteratorKey = iterator.next().toString();
                }
                String imgPath = null;
                if (iteratorKey != null){
                    imgPath = result.getString(iteratorKey);
                }
                // The second request is started from this background thread.
                submitSignInfo(imgPath,now,point);
            }
        } catch (Exception e) {
            hideProgress();
            isUploading = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("上传失败");
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * Builds the sign-in record from the chosen entity, the location, the remark and the uploaded
     * image path, signs it, and posts it; on success the photo is deleted and the screen closes.
     */
    private void submitSignInfo(String imgPath,Date date,int point) {
        HashMap map = new HashMap();
        HashMap params = new HashMap();
        map.put("jobNo", PrefsStore.getUserId(this.getBaseContext()));
        map.put("jobName", PrefsStore.getDName(this.getBaseContext()));
        // point 0 reads collectionEntity and any other value reads storeEntity; the one read must
        // have been picked, otherwise it is null here.
        if (point == 0){
            map.put("agentCode",collectionEntity.getAgentCode());
            map.put("agentName",collectionEntity.getAgentName());
            map.put("address", collectionEntity.getAddress());
        }else {
            map.put("agentCode",storeEntity.getStoreCode());
            map.put("agentName",storeEntity.getStoreName());
            map.put("address", storeEntity.getAddress());
        }
        // Formats the server time in the device's default time zone, e.g. "2020-01-02 08:30:00"
        // style text.
        map.put("telDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date));
        map.put("locAddress", locationText.getText().toString().trim());
        map.put("imgPath",imgPath);
        map.put("remark",remarkEdit.getText().toString().trim());
        map.put("latitude",latitude);
        map.put("longitude",longitude);
        map.put("typeStatus",typeStatus);
        String paramsStr = JsonSerializer.getInstance().toJson(map);
        params.put("params", paramsStr);
        params.put("timestamp", java.lang.Long.toString(date.getTime()));
        // The digest covers the params JSON, the app code and the same millisecond timestamp sent
        // in "timestamp", so all three must match what is sent.
        String digest = StringCodec.encryptAndEncode(paramsStr + ApiPaths.appCode + date.getTime());
        params.put("digest", digest);
        params.put("appkey", ApiPaths.appCode);
        // On success the progress is hidden, the photo deleted and the screen closed after a short
        // delay; on failure only the progress is hidden, and a local error also shows a toast.
        HttpSender httpSender = new HttpSender(ApiUrls.getAppAgentBaseUrl() + ApiPaths.addSignInPath, "提交签到信息", params, new UploadHttpListener(this, false) {
            @Override
            public void doSuccess(String method, String result, String resultJSONArray, String otherValue) {
                hideProgress();
                clearPhoto();
                finishDelayed();
            }

            @Override
            public void doFailure(String todoJson, String seqNo, String url, String reason) {
                hideProgress();
            }

            @Override
            public void localError(String method, String error) {
                hideProgress();
                showToast("服务器异常");
            }

        });
        httpSender.setContext(this);
        httpSender.send(HttpSender.HttpMode.Post_2);
        httpSender.setObject_array(false);
    }

    /**
     * Waits one second on a new thread and then calls finish from that thread.
     */
    private void finishDelayed(){
        new Thread(){
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
            }
        }.start();
    }


    /**
     * 文件上传部分，额外写出UTF-8编码的文件名
     */
    public class PhotoPart extends FilePart {

        public PhotoPart(String name, File partSource) throws FileNotFoundException {
            super(name, partSource);
        }

        /**
         * After the parent's header output, appends "; filename=" and the quoted file name written
         * as UTF-8 bytes instead of ASCII, so non-ASCII names keep their characters.
         */
        @Override
        protected void sendDispositionHeader(OutputStream out) throws IOException {
            super.sendDispositionHeader(out);
            String fileName = getSource().getFileName();
            if (fileName != null) {
                out.write(EncodingUtil.getAsciiBytes("; filename="));
                out.write(QUOTE_BYTES);
                out.write(EncodingUtil.getBytes(fileName, "utf-8"));
                out.write(QUOTE_BYTES);
            }
        }
    }

    /**
     * Uses the JDK file-name map; returns null when the extension is unknown or the lookup throws.
     */
    public static String getMimeType(String filename) {
        String contentType = null;
        try {
            FileNameMap filenameMap = URLConnection.getFileNameMap();
            contentType = filenameMap.getContentTypeFor(filename);
        } catch (Exception e) {
        }
        return contentType;
    }

    /**
     * 开始定位
     */
    private void startLocation(){
        // Releases any running client first so tapping the location text never leaves two clients
        // reporting.
        if (locationClient != null) {
            releaseLocation();
        }
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // This protocol setting is static and applies to every location client in the process.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS);
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Network-assisted positioning is not made to wait for GPS; the HTTP timeout is 30
        // seconds.
        locationOption.setGpsFirst(false);
        locationOption.setHttpTimeOut(30000);
        // 设置是否返回地址信息
        locationOption.setNeedAddress(true);
        // 设置是否只定位一次
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(false);
        locationOption.setSensorEnable(false);
        // 设置是否强制刷新WIFI
        locationOption.setWifiScan(true);
        locationOption.setLocationCacheEnable(true);
        // 设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // City, district, street and number are joined without separators into one
                    // display string.
                    String locationAddress = aMapLocation.getCity()+aMapLocation.getDistrict()+aMapLocation.getStreet()+aMapLocation.getStreetNum();
                    // Coordinates are stored only with a nonempty address, so locationText and
                    // latitude/longitude change together.
                    if (locationAddress != null && !"".equals(locationAddress)){
                        locationText.setText(locationAddress);
                        latitude = Double.toString(aMapLocation.getLatitude());
                        longitude = Double.toString(aMapLocation.getLongitude());
                    }
                }
            }
        });
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Creates a random UUID plus ".jpg" and stores it in PrefsStore before returning it, so the
     * name survives for onActivityResult.
     */
    private String generatePhotoName() {
        String uuid = UUID.randomUUID().toString();
        String newName = uuid + ".jpg";
        PrefsStore.setSignPic(this,newName);
        return newName;
    }
}
