/*
 * Tinker application-like delegate that runs the process-wide startup; TinkerHoxfixApplication
 * names it so the real Application forwards its lifecycle here. onBaseContextAttached installs
 * MultiDex and then Tinker. onCreate records the Application in the static behind getInstance,
 * builds the shared Volley queue and initializes JPush, xUtils, image loading, LocService, Bugly,
 * the album picker, refresh defaults and logging. Static helpers tell whether one of the app's
 * activities is on top.
 */
package zalvofen.ycky.com.netcollection.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.webkit.URLUtil;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;
import com.yanzhenjie.album.task.DefaultAlbumLoader;

import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import com.vallelia.util.ImageLoaderManager;

import java.io.File;
import java.util.List;

import org.xutils.x;

public class application extends DefaultApplicationLike {

	public static String TAG = "MyApplication";

	// -------------------------------------------------------------
	// 屏幕高宽
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;

	// -------------------------------------------------------------
	// 应用程序实例
	private static Application mInstance = null;

	// 是否输出日志信息
	public static boolean isDebug =true;

	// 全局 Context
	private Context mContext;

	// 全局队列
	private static RequestQueue queue;

	String userid;
	String userpass;

	public application(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set once per process; until this runs, getInstance returns null and the SharedPrefs
		// constructors that use it fail.
		if (mInstance == null) {
			mInstance = getApplication();
		}
		if (mContext == null) {
			mContext = getApplication().getApplicationContext();
		}
		// Runs before initBugly, which reads ApiPaths.isDebug().
		ApiPaths.init(mInstance);
		queue = Volley.newRequestQueue(mContext);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(mContext);
		x.Ext.init(getApplication());
		ImageLoaderManager.getInstance().init(mContext);

		// Must be assigned before startPusService, which starts whatever intent this field holds.
		intent = new Intent(mContext, LocService.class);
		startPusService();
		initBugly();
		//照片框架
		initPhoto();
		// 刷新框架
		initSmartRefresh();
		//日志收集
		AppLogger.init(mInstance);
	}

	private void initSmartRefresh() {
		// Registers global defaults, so each SmartRefreshLayout without its own header or footer
		// gets a new ClassicsHeader and ClassicsFooter.
		SmartRefreshLayout.setDefaultRefreshHeaderCreater(new com.scwang.smartrefresh.layout.a.b_2() {
			@Override
			@NonNull
			public com.scwang.smartrefresh.layout.a.e a(Context context, h layout) {
				return new ClassicsHeader(context);
			}
		});
		//设置全局的Footer构建器
		SmartRefreshLayout.setDefaultRefreshFooterCreater(new com.scwang.smartrefresh.layout.a.a_2() {
			@Override
			@NonNull
			public com.scwang.smartrefresh.layout.a.d a(Context context, h layout) {
				ClassicsFooter footer = new ClassicsFooter(context);
				return footer;
			}
		});
	}

	private void initPhoto() {
		AlbumLoader albumLoader = new AlbumLoader() {
			@Override
			public void loadImage(ImageView imageView, String imagePath, int width, int height) {
				// Network URLs go to Glide as strings; any other path is loaded as a local File.
				if (URLUtil.isNetworkUrl(imagePath)) {
					Glide.with(imageView.getContext())
							.load(imagePath)
							.into(imageView);
				} else {
					Glide.with(imageView.getContext())
							.load(new File(imagePath))
							.into(imageView);
				}
			}

			@Override
			public void loadAlbumFile(ImageView iv, AlbumFile albumFile, int width, int height) {
				int mediaType = albumFile.getMediaType();
				// Images load through Glide by path, videos use the album library's default
				// loader, and other media types load nothing.
				if (mediaType == AlbumFile.TYPE_IMAGE) {
					Glide.with(iv.getContext())
							.load(albumFile.getPath())
							.into(iv);
				} else if (mediaType == AlbumFile.TYPE_VIDEO) {
					DefaultAlbumLoader.getInstance().loadAlbumFile(iv, albumFile, width, height);
				}
			}
		};
		AlbumConfig config = AlbumConfig.newBuilder(getApplication())
				.setAlbumLoader(albumLoader)
				.build();
		Album.initialize(config);
	}

	/**
	 *  初始化腾讯bug 检测平台
	 */
	private void initBugly() {
		//是否isDebug为true的情况下会开启调试模式(SDK上报策略变化、SDK自定义log的实时输出等)
		if (!ApiPaths.isDebug())
			Bugly.init(mContext, "YOUR_BUGLY_APP_ID", false);   //在bugly注册的 APPID
	}

	public static Application getInstance() {
		return mInstance;
	}

	//推送
	private Intent intent;

	protected void startPusService() {
		mInstance.startService(intent);
	}

	/**
	 * Example: package "com.x" with top activity "com.x.ui.Main" gives true; a null from either
	 * lookup gives false.
	 */
	public static boolean isRunningForeground(Context context) {
		String packageName = getPackageName(context);
		String topActivityClassName = getTopActivityName(context);
		System.out.println("packageName=" + packageName + ",topActivityClassName=" + topActivityClassName);
		if (packageName != null && topActivityClassName != null && topActivityClassName.startsWith(packageName)) {
			System.out.println("---> isRunningForeGround");
			return true;
		} else {
			System.out.println("---> isRunningBackGround");
			return false;
		}
	}

	public static String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		// Only the top task is requested; null is returned when the list is null or empty.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();
		}
		return topActivityClassName;
	}

	public static String getPackageName(Context context) {
		String packageName = context.getPackageName();
		return packageName;
	}


	@TargetApi(14)
	@Override
	public void onBaseContextAttached(Context base) {
		super.onBaseContextAttached(base);
		MultiDex.install(base);
		// you must install multiDex whatever tinker is installed!
		Beta.installTinker(this);
	}

	@TargetApi(14)
	public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
		getApplication().registerActivityLifecycleCallbacks(callbacks);
	}

	/**
	 * Null until onCreate has run; afterwards every caller gets the same queue.
	 */
	public static RequestQueue getQueue() {
		return queue;
	}


}
