/*
 * Runs the post-login main screen, where the stored login type ("0", "1" or "2" from PrefsStore)
 * decides which drawer is visible, whether the header phone icon shows, which fragment fills the
 * content area, and which endpoint, id and avatar URL the avatar code uses. Changing the avatar
 * goes through a chain of activity results: an action sheet starts the camera (request 0) or album
 * (request 1), both lead to a crop (request 2), and the cropped bitmap is saved and uploaded on a
 * background thread. The upload response then feeds updateAvatarUrl, whose success stores the new
 * URL and reloads the avatar. The class also handles drawer menu clicks, logout that clears
 * preferences, a double back press to exit, and a location-setting observer registered in onCreate
 * and unregistered in onDestroy.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.fragment.CollectionFragment;
import zalvofen.ycky.com.netcollection.fragment.HomeFragment;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.myview.ActionSheetDialog;
import zalvofen.ycky.com.netcollection.myview.CircleImageView;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.PermissionUtils;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ab.l.x;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.util.EncodingUtil;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainAct extends BaseActivity {
    /**
     * Request codes for the password screen, kept apart from the image codes 0 to 2; a RESULT_OK
     * for 1000 logs out with isAdmin false and for 1001 with isAdmin true.
     */
    private static final int REQUEST_LOGOUT_USER = 1000;
    private static final int REQUEST_LOGOUT_ADMIN =1001;

	@ViewInject(R.id.tv_mainfrg_waiting)
	TextView tvWaiting;

	@ViewInject(R.id.profile_tv1)
	TextView tvProfileName1;

	@ViewInject(R.id.littwo_phone)
	TextView tvPhone;

	@ViewInject(R.id.x_profile_tv1)
	TextView tvXProfile1;
	@ViewInject(R.id.x_profile_tv2)
	TextView tvXProfile2;

	@ViewInject(R.id.drawerLayout)
	DrawerLayout drawerLayout;

	private Fragment currentFragment;

	@ViewInject(R.id.app_title_iv_right)
	private ImageView ivRightIcon;
	@ViewInject(R.id.ll_drawer)
	private LinearLayout llDrawer;
	@ViewInject(R.id.x_ll_drawer)
	private LinearLayout llXDrawer;
	@ViewInject(R.id.profile_image)
	private CircleImageView ivProfile;
	@ViewInject(R.id.x_profile_image)
	private CircleImageView ivXProfile;
	@ViewInject(R.id.littwo_name)
	private TextView tvLittwoName;

	/**
	 * Created lazily by showProgress and reused; saveCroppedAvatar shows it, and uploadAvatar's
	 * finally block or the save error path dismisses it.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Starts at 0, so the first back press always finds at least exitIntervalMillis elapsed and
	 * only shows the prompt.
	 */
	private long lastBackPressTime;
	
	private final int userTypeZero = 0;
	private final int userTypeOne = 1;
	private final int userTypeTwo = 2;

	public static void start2(Context context) {
		Intent intent = new Intent(context, MainAct.class);
		context.startActivity(intent);
	}
	/**
	 * Window in milliseconds within which a second back press exits.
	 */
	private long exitIntervalMillis = 2000;

	private void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(MainAct.this);
		}
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ToolUtil.initImmersionBar(MainAct.this);
		initDrawerInfo();
		// Must run before the check below because it assigns currentFragment; for an unrecognised
		// login value the field stays null and no fragment is placed.
		initUserView();

		if (currentFragment != null) {
			switchFragment(currentFragment);
		}

		PermissionUtils.requestPermissions(this);
		ToolUtil.checkUpdate(MainAct.this,"no");
		// Runs after view injection, since it loads into the injected avatar views chosen by login
		// type.
		loadAvatar();
		checkPermissions();
		registerLocationObserver();
	}

	/**
	 * Types "0" and "2" show the llXDrawer panel, hide and disable the right icon and use
	 * HomeFragment, and "0" also stores user flag "1". Type "1" shows llDrawer with the phone icon
	 * and uses CollectionFragment. A Java switch on a null String throws NullPointerException.
	 */
	private void initUserView(){
		tvWaiting.setText("示例网点");

		String userId = PrefsStore.getLogin(this);
		switch (userId){
		case "0":
			llDrawer.setVisibility(View.GONE);
			llXDrawer.setVisibility(View.VISIBLE);
			ivRightIcon.setVisibility(View.INVISIBLE);
			ivRightIcon.setClickable(false);
			PrefsStore.setUserFlag(MainAct.this,"1");
			currentFragment = new HomeFragment();

			break;
		case "1":
			llDrawer.setVisibility(View.VISIBLE);
			llXDrawer.setVisibility(View.GONE);

			ivRightIcon.setVisibility(View.VISIBLE);
			ivRightIcon.setImageDrawable(getResources().getDrawable(R.mipmap.nav_phone));

			currentFragment = new CollectionFragment();
			break;
		case "2":
			llDrawer.setVisibility(View.GONE);
			llXDrawer.setVisibility(View.VISIBLE);
			ivRightIcon.setVisibility(View.INVISIBLE);
			ivRightIcon.setClickable(false);

			currentFragment = new HomeFragment();
			break;
		default:
			AppLogger.error("MainAct", "未知的用户类型 ID=" + userId);
			break;
		}
	}

	/**
	 * Each change to the location providers setting shows a toast of "true" or "false", the
	 * current state of the GPS provider.
	 */
	private final ContentObserver locationObserver = new ContentObserver(null) {
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			boolean open = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			showToast("" + open);
		}
	};

	/**
	 * 注册定位服务开关观察者
	 */
	public void registerLocationObserver() {
		// With notifyForDescendants false, only changes to this exact settings URI reach the
		// observer.
		getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
				false, locationObserver);
	}

	/**
	 * 注销定位服务开关观察者
	 */
	public void unregisterLocationObserver() {
		if (locationObserver != null) {
			getContentResolver().unregisterContentObserver(locationObserver);
		}
	}

	/**
	 * 默认检查权限
	 */
	public void checkPermissions() {
		// 26 / 2 为相机、精确定位的 AppOps 编号，返回 1 表示该权限被忽略
		int cameraRet = PermissionUtils.checkAppOp(this, 26, "android:camera");
		// The two app-op checks are independent, so both dialogs can appear at once; each positive
		// button opens this app's settings page.
		if (cameraRet == 1) {
			new MessageDialog(this).build().setTitle("底部提示").setMessage("您没有打开相机的权限，请去设置打开该权限！")
			.setPositiveButton("设置", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToolUtil.openAppSettings(MainAct.this);
						}
					}).setNegativeButton("取消", null).show();
		}

		int locationRet = PermissionUtils.checkAppOp(this, 2, "android:fine_location");
		if (locationRet == 1) {
			new MessageDialog(this).build().setTitle("提示2").setMessage("您没有打开GPS开关，请去设置打开该权限！")
			.setPositiveButton("设置", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToolUtil.openAppSettings(MainAct.this);
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	@Event(type = View.OnClickListener.class,value = {R.id.app_back_click,R.id.app_add_click,R.id.profile_image,
			R.id.todayView,R.id.tvLastlist,R.id.tvDiscussMeeting,R.id.x_profile_image,R.id.x_tvDiscussMeeting,
			R.id.tvMyFavorites,R.id.tvMySettings,R.id.x_tvMyComments,R.id.x_tvMySettings,R.id.x_tvLoginOut,
			R.id.tvLoginOut,R.id.x_tvqp,R.id.layout_call,R.id.layUpdatePassword})
	private void onViewClicked(View view) {
		Intent intent;
		// Both password entries open the same screen but use different request codes, which
		// onActivityResult maps to the logout branch: layUpdatePassword to isAdmin false and
		// tvMyFavorites to isAdmin true.
		switch (view.getId()) {
			case R.id.app_back_click:
				//打开菜单
				drawerLayout.openDrawer(Gravity.START);
				break;
			case R.id.app_add_click:
				// Acts only for login type "1", the only type for which initUserView shows the
				// right icon.
				if(PrefsStore.getLogin(MainAct.this).equals("1")){
					PhoneUtils.showServiceDialog(this);
				}
				break;
			case R.id.x_profile_image:
			case R.id.profile_image:
				// Either choice ends in the same crop step: the album result arrives under request
				// 1, and the camera result under request 0.
				new ActionSheetDialog(MainAct.this).builder().setTitle("选择头像").setCancelable(true).setCanceledOnTouchOutside(true)
						.addSheetItem("相册", ActionSheetDialog.PickerStyle.YC, new ActionSheetDialog.OnPickListener() {
							@Override
							public void onPick(int which) {
								pickFromAlbum();
							}
						}).addSheetItem("拍照", ActionSheetDialog.PickerStyle.YC, new ActionSheetDialog.OnPickListener() {
							@Override
							public void onPick(int position) {
								takePhoto();
							}
						}).show();
				break;
			case R.id.layout_call:
				// The scanner screen receives type "call" as an extra.
				Intent intent1=new Intent(MainAct.this, CaptureActivity.class);
				intent1.putExtra("type","call");
				startActivity(intent1);
				break;
			case R.id.layUpdatePassword:
				intent = new Intent(MainAct.this, RevisePassActicity.class);
				startActivityForResult(intent,REQUEST_LOGOUT_USER);
				break;
			case R.id.x_tvMyComments:
				intent = new Intent(MainAct.this, X_MyOrderActivity.class);
				startActivity(intent);
				break;
			case R.id.tvMyFavorites:
				intent = new Intent(MainAct.this, RevisePassActicity.class);
				startActivityForResult(intent,REQUEST_LOGOUT_ADMIN);
				break;
			case R.id.x_tvDiscussMeeting:
				intent = new Intent(MainAct.this, CodeActivity.class);
				startActivity(intent);
				break;
			case R.id.x_tvMySettings:
			case R.id.tvMySettings:
				intent = new Intent(MainAct.this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.x_tvqp:
				intent = new Intent(MainAct.this,SendScopeActivity.class);
				startActivity(intent);
				break;
			case R.id.tvDiscussMeeting:
				intent = new Intent(MainAct.this,CodeActivity.class);
				startActivity(intent);
				break;
			case R.id.tvLoginOut:
				// The tvLoginOut dialog logs out with isAdmin true, while the x_tvLoginOut dialog
				// below uses false.
				new MessageDialog(MainAct.this).build().setTitle("是否注销当前账号").setMessage("退出当前账号").setPositiveButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logout(MainAct.this,true);
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.x_tvLoginOut:
				new MessageDialog(MainAct.this).build().setTitle("是否注销当前账号").setMessage("退出当前账号").setPositiveButton("退出", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						logout(MainAct.this,false);
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.todayView:
				new MessageDialog(MainAct.this).build().setTitle("是否呼叫店小二").setMessage("店小二电话：" + PrefsStore.getWaiterPhone(MainAct.this)).setPositiveButton("拨打", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The phone number is read again at click time rather than taken from the
						// dialog text.
						PhoneUtils.dialPhone(MainAct.this, PrefsStore.getWaiterPhone(MainAct.this).toString());
					}
				}).setNegativeButton("取消", null).show();
				break;
			case R.id.tvLastlist:
                PhoneUtils.showServiceDialog(this);
				break;
			default:
				break;
		}
	}
	/**
	 * isAdmin=true clears the agent fields, and false clears the waiter fields. User type, waiter
	 * id and auto-login are cleared in both cases, then the login screen replaces this one.
	 */
	public static void logout(Activity activity,boolean isAdmin){
		if(isAdmin){
			PrefsStore.setUserId(activity,"");
			PrefsStore.setUserPass(activity,"");
			PrefsStore.setAgentId(activity,"");
			PrefsStore.setAgentCode(activity,"");
			PrefsStore.setAgentToken(activity,"");
			PrefsStore.setPicUrl(activity,"");
		}else{
			PrefsStore.setUserId(activity,"");
			PrefsStore.setUserPass(activity,"");
            PrefsStore.setXPicUrl(activity,"");
		}
		PrefsStore.setLogin(activity,"");
		PrefsStore.setLitterer(activity,"");
		PrefsStore.setCheckBox(activity,"");
		// The login screen starts first, and finishing this activity keeps a back press there from
		// returning to the main screen.
		activity.startActivity(new Intent(activity, LoginActivity.class));
		activity.finish();
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full image to the capture file, so case 0 of
	 * onActivityResult crops that same file instead of reading the result intent.
	 */
	private void takePhoto() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(getCaptureFile());
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(openCameraIntent, 0);
	}

	private void pickFromAlbum() {
		// The picked image arrives as the result intent's data URI, which case 1 passes to
		// cropImage.
		Intent picker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(picker, 1);
	}

	/**
	 * Runs on the thread started by saveCroppedAvatar, because executeMethod blocks until the
	 * response arrives.
	 */
	public void uploadAvatar(){
		PostMethod postMethod = new PostMethod(ApiUrls.getAppAgentBaseUrl() + ApiPaths.uploadAttachmentPath);
		try {
			File file=getAvatarFile();
			FilePart fp = new UploadFilePart("file", file);
			fp.setCharSet("utf-8");
			fp.setContentType(getMimeType(file.getAbsolutePath()));
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("fileType", "pic");
            paramsMap.put("groupCode","APP");

            if(PrefsStore.getLogin(this).equals("0") || PrefsStore.getLogin(this).equals("2")){
                // The stored id has ".0" removed and gets a prefix by type: a litterer value
                // "123.0" for types 0 and 2 becomes "D123", and an agent id becomes "X" plus the
                // id for type 1.
                paramsMap.put("operId","D"+PrefsStore.getLitterer(this).replace(".0",""));
            }else if(PrefsStore.getLogin(this).equals("1")){
                paramsMap.put("operId","X"+PrefsStore.getAgentId(this).replace(".0",""));
            }
            // params是map<string,string>类型的请求参数
            String parmas = JsonSerializer.getInstance().toJson(paramsMap);
			// The digest covers the params JSON plus a fixed suffix but not the timestamp, unlike
			// the digest in updateAvatarUrl.
			Part[] parts = {
					new StringPart("params", parmas),
					new StringPart("digest", StringCodec.encode(parmas + "YOUR_DIGEST_SALT")),
					new StringPart("timestamp", "" + new Date().getTime()),
					new StringPart("appkey", "APP"),
					fp
			};
			postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));
			HttpClient client = new HttpClient();
			// A connection timeout of 50000 ms, which is 50 seconds.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(50000);
			client.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "");
			int status = client.executeMethod(postMethod);
			if (status != HttpStatus.SC_OK) {
				// Returning here still runs the finally block, so the progress dialog is dismissed
				// on this path too.
				showToast("图片上传失败");
				return;
			}
			if (status == HttpStatus.SC_OK) {
				String backJson = postMethod.getResponseBodyAsString();
				Log.d("图片上传", ":json返回:----->" + backJson);
				JSONObject jsonObject1 = new JSONObject(backJson);
				JSONArray jsonArray = jsonObject1.getJSONArray("resultInfo");
				JSONObject jsonObject = null;
				String mediaid = null;
				String fdid = "";
                // An empty resultInfo array ends the method without a message, and finally still
                // hides the progress dialog.
                if (jsonArray.length()!=0){
				jsonObject = jsonArray.getJSONObject(0);
                }else {
                    return;
                }
				// Exactly two keys are required: the first key the iterator yields supplies
				// mediaid and the second supplies fdid. Any other count shows an error toast.
				if (jsonObject.length()==2){
					Iterator<String> sIterator =jsonObject.keys();
					while(sIterator.hasNext()){
						String key = sIterator.next().toString();  //Key
						if (mediaid == null){
							mediaid = jsonObject.getString(key);     //Value
						}else {
							fdid = jsonObject.getString(key);     //Value
						}
					}
                    updateAvatarUrl(mediaid,fdid);
                    // Both temporary images are removed only after a well-formed response has been
                    // handed to updateAvatarUrl.
                    getCaptureFile().delete();
                    getAvatarFile().delete();
				}else {
					showToast("处理异常");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hideProgress();
		}
	}


	/**
	 * 获得文件类型
	 */
	public static String getMimeType(String imagePath) {
		String mimeType = null;
		try {
			mimeType = URLConnection.getFileNameMap().getContentTypeFor(imagePath);
		} catch (Exception e) {
		}
		return mimeType;
	}

	/**
	 * 文件名按 utf-8 写入的上传文件块
	 */
	public class UploadFilePart extends FilePart {
		public UploadFilePart(String filename, File file) 
          throws FileNotFoundException { 
         super(filename, file); 
     } 
     @Override 
     protected void sendDispositionHeader(OutputStream out) throws IOException { 
         super.sendDispositionHeader(out); 
         String filename = getSource().getFileName(); 
         if(filename != null) { 
             out.write(EncodingUtil.getAsciiBytes("; filename=")); 
             out.write(QUOTE_BYTES); 
             out.write(EncodingUtil.getBytes(filename, "utf-8")); 
             out.write(QUOTE_BYTES); 
         } 
     } 
	}
	
	
    /**
     * mediaid becomes the URL stored locally on success, while fdid is sent to the server as
     * "pic". Types 0 and 2 post waiterId to updateWaiterPath, and type 1 posts agentId to
     * updateAgentSitePath.
     */
    private void updateAvatarUrl(String mediaid,String fdid){
        Map<String, Object> params = new HashMap<>();
        String parmas = null;
		String ApiPath = null;
		String picValue = fdid;
		final String picUrl = mediaid;
		Map<String, String> paramsMap = new HashMap<>();
		if(PrefsStore.getLogin(this).equals("0") || PrefsStore.getLogin(this).equals("2")){
			ApiPath = ApiPaths.updateWaiterPath;
			paramsMap.put("waiterId",PrefsStore.getLitterer(this).replace(".0",""));
		}else if(PrefsStore.getLogin(this).equals("1")){
			ApiPath = ApiPaths.updateAgentSitePath;
			paramsMap.put("agentId",PrefsStore.getAgentId(this).replace(".0",""));
		}
		paramsMap.put("pic",picValue);
		parmas = JsonSerializer.getInstance().toJson(paramsMap);
		params.put("params", parmas);
		// One Date supplies both the timestamp field and the digest input, so the two carry the
		// same milliseconds value.
		Date date = new Date();
		params.put("timestamp", "" + date.getTime());
		params.put("digest", StringCodec.encode(parmas + ApiPaths.appCode + date.getTime()));
		params.put("appkey","YOUR_APP_KEY");
		HttpSender.post(this, ApiUrls.getAppAgentBaseUrl() + ApiPath, "修改头像", params, new UploadHttpListener(MainAct.this,
                true) {
            @Override
            public void doSuccess(String hd, String msg, String st, String errorMessage) {
				x.a(MainAct.this, "修改成功");
                // Each branch writes the preference that loadAvatar reads for the same type:
                // XPicUrl for 0 and 2, PicUrl for 1.
                if(PrefsStore.getLogin(MainAct.this).equals("0") || PrefsStore.getLogin(MainAct.this).equals("2")){
                    PrefsStore.setXPicUrl(MainAct.this,picUrl);
                    loadAvatar();
                }else if(PrefsStore.getLogin(MainAct.this).equals("1")){
                    PrefsStore.setPicUrl(MainAct.this,picUrl);
					loadAvatar();
                }
			}

			@Override
			public void doFailure(String hd, String msg, String st, String errorMessage) {
				super.doFailure(hd, msg, st, errorMessage);
				showToast("上传图片失败");
                    AppLogger.error("上传图片数据失败", st);

			}
		}, ApiPaths.isDebug());

	}
	
	/**
	 * Picks the target view and stored URL by login type, ivXProfile with XPicUrl for "0" and "2"
	 * or ivProfile with PicUrl for "1". An empty URL loads nothing and leaves the view as laid
	 * out.
	 */
	private void loadAvatar() {
        int defaultAvatarResId = R.mipmap.user_avatar;
        String currentUserAvatarUrl = "";
        CircleImageView avatarImageView = null;

        String currentUserId = PrefsStore.getLogin(this);
		if("0".equals(currentUserId) || "2".equals(currentUserId)){
			avatarImageView = ivXProfile;
			currentUserAvatarUrl = PrefsStore.getXPicUrl(this);
		}else if("1".equals(currentUserId)){
			avatarImageView = ivProfile;
			currentUserAvatarUrl = PrefsStore.getPicUrl(this);
		}else{
			avatarImageView = null;
			defaultAvatarResId = -1;
		}
        if (!StringUtils.isEmpty(currentUserAvatarUrl)) {
            // Skipping both the memory and disk caches makes each call fetch the image again, so a
            // newly saved avatar shows at once.
            Glide.with(this).load(currentUserAvatarUrl).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                    .placeholder(defaultAvatarResId).into(avatarImageView);
        }
	}

	@Override
	public void onBackPressed() {
		// Example: with last at 0, a press at 10000 shows the prompt and stores 10000; a press at
		// 11500 finds a gap of 1500 < 2000 and exits; a press at 12500 instead finds 2500 and
		// prompts again.
		long currentTimeMillis = System.currentTimeMillis();
		if (currentTimeMillis - lastBackPressTime >= exitIntervalMillis) {
			com.ab.l.q.a(this, "再按一次退出");
			lastBackPressTime = currentTimeMillis;
		} else {
			finish();
			System.exit(0);
			// finish is followed by exiting the JVM and killing the process, so the whole app
			// ends, not only this screen.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// 返回键优先关闭正在显示的加载提示
		if (keyCode == 4 && event.getRepeatCount() == 0 && com.bigkoo.svprogresshud.b_2.c(this)) {
			com.bigkoo.svprogresshud.b_2.d(this);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Fills the name and phone fields of both drawers from preferences, whichever drawer is
	 * visible.
	 */
	private void initDrawerInfo() {
		tvLittwoName.setText(""+ PrefsStore.getWaiterName(this).toString());
		tvPhone.setText(""+ PrefsStore.getWaiterPhone(this).toString());
		tvProfileName1.setText(""+ PrefsStore.getAgentName(this).toString());
		tvXProfile1.setText(""+ PrefsStore.getDName(this).toString());
		tvXProfile2.setText(""+ PrefsStore.getDPhone(this).toString());
		drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				View mContent = drawerLayout.getChildAt(0);
				// 内容区随菜单右边缘平移
				com.nineoldandroids.view.ViewHelper.setTranslationX(mContent, drawerView.getRight());
			}

			@Override
			public void onDrawerOpened(View drawerView) {

			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}
		});

	}
	
	
	private void switchFragment(Fragment fragment) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content_frame, fragment);
		// replace removes any fragment already in content_frame, and commitAllowingStateLoss does
		// not throw if the activity state has already been saved.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so the observer is dropped when the activity goes
		// away.
		unregisterLocationObserver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled crop, is ignored, and the temporary
		// files stay on disk.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:// from camera
				cropImage(Uri.fromFile(getCaptureFile()));
				break;
			case 1:// from album
				cropImage(data.getData());
				break;
			case 2:// cropped
				saveCroppedAvatar(data);
				break;
            case REQUEST_LOGOUT_ADMIN:
                logout(MainAct.this,true);
                break;
			case REQUEST_LOGOUT_USER:
				logout(MainAct.this,false);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * With return-data set in cropImage, the crop returns its bitmap under the "data" extra. It is
	 * written as JPEG at quality 90 to the avatar file, which uploadAvatar then reads.
	 */
	private void saveCroppedAvatar(Intent data) {
		Bundle extras = data.getExtras();
		showProgress("更新头像中");
		if (extras != null) {
			Bitmap bitmap = (Bitmap) extras.getParcelable("data");
			try {
				FileOutputStream stream = new FileOutputStream(getAvatarFile());
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
				stream.flush();
				stream.close();
				// The upload runs off the main thread. On success or failure the dialog shown
				// above is dismissed by uploadAvatar's finally block, or by the catch below if
				// saving fails.
				new Thread() {
					@Override
					public void run() {
						uploadAvatar();
					}
				}.start();
			} catch (Exception e) {
				e.printStackTrace();
				showToast("头像上传异常");
				hideProgress();
			}
		}
	}

	/**
	 * Asks for a 1:1 crop scaled to 300 x 300 with the bitmap returned in the intent; a null URI
	 * starts nothing.
	 */
	private void cropImage(Uri data) {
		if (data != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Returns the same path on every call, so the camera output, the crop input and the later
	 * delete all refer to one file. Missing parent folders are created first.
	 */
	private File getCaptureFile() {
		File file = new File(Environment.getExternalStorageDirectory(), File.separator + "upload" + File.separator + "upload.jpeg");
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		return file;
	}

    /**
     * Holds the cropped JPEG that uploadAvatar sends, at a fixed path next to the capture file,
     * and is deleted after a well-formed upload response.
     */
    private File getAvatarFile() {
        File file = new File(Environment.getExternalStorageDirectory(),
                File.separator + "upload" + File.separator + "avator.jpeg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

}
