/*
 * Collects waybill numbers into a batch, either from camera barcode scans or typed into a field,
 * and submits the batch to a server; the intent extra "type" picks one of four modes, and the
 * fourth mode reads a settlement QR code instead. Each accepted number becomes a Lan that is added
 * to both the adapter and lanList. In collect mode, and for typed numbers in every mode,
 * CardActivity then gathers details that onActivityResult copies back. The submit methods build
 * request JSON from lanList, add a millisecond timestamp and a digest, post it, and act on the
 * first letter of the returned resultCode. onResume, the surface callbacks and onPause share the
 * surfaceCreated flag and the captureHandler field to open the camera and close it again.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.camera.CameraManager;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.CameraCapture;
import zalvofen.ycky.com.netcollection.ZLxing.decoding.InactivityTimer;
import zalvofen.ycky.com.netcollection.ZLxing.view.X_ViewfinderView;
import zalvofen.ycky.com.netcollection.adapter.LanAdapter;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Lan;
import zalvofen.ycky.com.netcollection.enity.SubmitYidui;
import zalvofen.ycky.com.netcollection.http.HttpHelper;
import zalvofen.ycky.com.netcollection.http.ResultCallback;
import zalvofen.ycky.com.netcollection.f.UploadHttpListener;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenu;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuCreator;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuItem;
import zalvofen.ycky.com.netcollection.myview.swipeview.SwipeMenuListView;
import zalvofen.ycky.com.netcollection.newbean.NewLanjianBean;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.DateUtil2;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.StringCodec;
import zalvofen.ycky.com.netcollection.util.ToastUtil2;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.vallelia.IdoHttpUtil.HttpBaseData2;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.util.JsonSerializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 揽 件
 * 
 */
@ContentView(R.layout.lanjian)
public class LanJianActivity extends BaseActivity implements Callback, CameraCapture.CaptureCallback {
	/**
	 * Rows can be swiped to reveal one delete item, which initSwipeMenu wires up.
	 */
	@ViewInject(R.id.code_ud_dan)
	private SwipeMenuListView listView;
	@ViewInject(R.id.ud_scanner_preview_view)
	private SurfaceView previewView;
	@ViewInject(R.id.ud_mo_scanner_viewfinder_view)
	private X_ViewfinderView viewfinderView;
	/**
	 * CardActivity results for this code copy back only the certificate fields.
	 */
	public static final int REQUEST_CODE_ADD = 500;
	/**
	 * Results for this code also copy back the weight and the payment type.
	 */
	public static final int REQUEST_CODE_EDIT = 501; // 修改请求的requestCode
	/**
	 * Left null in profit mode, because onCreate only builds an adapter for the other three types.
	 */
	private LanAdapter adapter;
	private SurfaceHolder surfaceHolder;
	@ViewInject(R.id.fab)
	private Button fabButton;
	@ViewInject(R.id.lan_shouchu)
	private LinearLayout collectLayout;
	@ViewInject(R.id.lan_ll)
	private LinearLayout listLayout;
	@ViewInject(R.id.total_count)
	private TextView totalCount;
	@ViewInject(R.id.lan_quert_edittext)
	private EditText queryEditText;
	@ViewInject(R.id.lan_bt_login_submit)
	private Button submitButton;
	@ViewInject(R.id.fdgf)
	private Button submitAllButton;
	@ViewInject(R.id.lan_quert_code)
	private Button codeModeButton;
	/**
	 * Views of the weight dialog, all set by initLanDialog before any click can reach them.
	 */
	private TextView orderText;
	private EditText weightEditText;
	private Button positiveButton;
	private Button negativeButton;
	private Dialog weightDialog;
	private LinearLayout dialogLayout;
	private Display displayInfo;
	/**
	 * Kept in step with the adapter: every add and every swipe removal is done on both, so
	 * position i refers to the same waybill in each. The submit builders read only this list.
	 */
	private List<Lan> lanList;
	private List<SubmitYidui> submitList;
	private List<String> codeList;
	@ViewInject(R.id.profit_ll)
	private LinearLayout profitLayout;
	@ViewInject(R.id.profit_time)
	private TextView profitTime;
	@ViewInject(R.id.profit_count)
	private TextView profitCount;
	@ViewInject(R.id.profit_cost)
	private TextView profitCost;
	@ViewInject(R.id.profit_content)
	private LinearLayout profitContent;
	@ViewInject(R.id.profit_close)
	private Button profitCloseButton;
	@ViewInject(R.id.empty_view)
	private Button emptyButton;
	@ViewInject(R.id.fdf)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.lan_quert_delete)
	private Button clearButton;
	/**
	 * Set by a valid profit QR scan and required by onProfitClose before queryRecord is sent.
	 */
	private String agentCode;

	private Dialog showcaseDialog;
	private Button showcaseButton;

	/**
	 * These values are compared against the "type" intent extra throughout the activity.
	 */
	private static final String TYPE_COLLECT = "0"; // 揽件
	private static final String TYPE_RETURN = "1"; // 代存取回
	private static final String TYPE_ARRIVAL = "2"; // 到件
	private static final String TYPE_PROFIT = "3"; // 扫描核销
	/**
	 * Must be supplied by the caller, since onCreate calls equals on it at once.
	 */
	private String scanType;

	/**
	 * Sample ids returned by SoundPool.load in initSound and played by the sound helpers below.
	 */
	private int successSoundId;
	private int failSoundId;

	/**
	 * Last decoded scan text, after the character set conversion in decodeText.
	 */
	String lastCode;
	WindowManager windowManager;
	Display screenDisplay;
	private CameraManager cameraManager;

	private CameraCapture captureHandler;
	/**
	 * Both are reset to null in each onResume, so CameraCapture is always built with null formats
	 * and a null character set.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	/**
	 * Cleared in onResume when the ringer is not in normal mode; initBeepPlayer then builds no
	 * player.
	 */
	private boolean playBeep;
	/**
	 * Volume for the beep player, on the 0 to 1 scale used by MediaPlayer.setVolume.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrateEnabled;
	private static final long VIBRATE_DURATION = 200L;

	// 输入框有内容时显示清除按钮
	private TextWatcher queryWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			} else {
				clearButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Sets up the layout, picks the mode, then builds the camera, swipe menu, weight dialog and
	 * sounds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, since every annotated view field is read in the lines that
		// follow.
		x.view().inject(this);
		ToolUtil.openSoftKeyboard(this);
		lanList = new ArrayList<>();
		windowManager = this.getWindowManager();
		screenDisplay = windowManager.getDefaultDisplay();
		// The list takes 40% of the screen height and the viewfinder takes 60%; on a 1000 px tall
		// screen that is 400 px and 600 px.
		android.view.ViewGroup.LayoutParams linearParams = listLayout
				.getLayoutParams();
		linearParams.height = (int) (screenDisplay.getHeight() * 0.4);
		linearParams.width = screenDisplay.getWidth() * 1;
		android.view.ViewGroup.LayoutParams fr = viewfinderView
				.getLayoutParams();
		fr.width = screenDisplay.getWidth() * 1;
		fr.height = (int) (screenDisplay.getHeight() * 0.6);

		scanType = getIntent().getStringExtra("type");
		// Each non-profit branch builds an adapter. Arrival mode passes TYPE_RETURN to LanAdapter.
		if (scanType.equals(TYPE_COLLECT)) {
			setupTitleBar("揽件扫描", R.mipmap.nav_return, 0);
			adapter = new LanAdapter(this, TYPE_COLLECT);
		} else if (scanType.equals(TYPE_RETURN)) {
			setupTitleBar("代存取回", R.mipmap.nav_return, 0);
			adapter = new LanAdapter(this, TYPE_RETURN);
		} else if (scanType.equals(TYPE_ARRIVAL)) {
			setupTitleBar("到件扫描", R.mipmap.nav_return, 0);
			adapter = new LanAdapter(this, TYPE_RETURN);
			// The showcase dialog appears only while the stored DLogin value is "1"; it is reset
			// to "0" at once, so it shows a single time.
			if (PrefsStore.getDLogin(this).equals("1")) {
				initShowcaseDialog();
				showcaseDialog.show();
				PrefsStore.setDLogin(this, "0");
			}
		} else if (scanType.equals(TYPE_PROFIT)) {
			setupTitleBar("收益核销", R.mipmap.nav_return, 0);
			listLayout.setVisibility(View.GONE);
			fabButton.setVisibility(View.GONE);
			profitLayout.setVisibility(View.VISIBLE);
		}
		// Profit mode has no batch to submit, so it gets no right-hand "提交" label.
		if (scanType.equals(TYPE_PROFIT)) {
			setSideTexts("", "");
		} else {
			setSideTexts("", "提交");
		}
		// initLanDialog reads displayInfo to size its dialog, so this must be set before that
		// call.
		displayInfo = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		cameraManager = new CameraManager(LanJianActivity.this);
		viewfinderView.setCameraManager(cameraManager);
		inactivityTimer = new InactivityTimer(this);
		initSwipeMenu();
		if (adapter != null)
			listView.setAdapter(adapter);
		initLanDialog();
		queryEditText.addTextChangedListener(queryWatcher);
		queryEditText.requestFocus();
		// Done last so that a SoundPool failure leaves every view already initialised.
		initSound();
	}

	/**
	 * A failed SoundPool leaves soundPool null, and the play helpers check for null before use.
	 * Both samples load at priority 0.
	 */
	private void initSound() {
		// Create a SoundPool
		try {
			soundPool = new SoundPool(100, AudioManager.STREAM_MUSIC, 100);
			failSoundId = soundPool.load(this, R.raw.scan_failed, 0);
			successSoundId = soundPool.load(this, R.raw.scan_success, 0);
		} catch (Exception e) {
			e.printStackTrace();
			soundPool = null;
		}
	}

	/**
	 * Plays the success sample at full volume on both channels, once, at normal rate.
	 */
	private void playSuccessSound() {
		try {
			if (soundPool != null)
				soundPool.play(successSoundId, 1, 1, 0, 0, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the failure sample with the same settings; skipped when initSound failed.
	 */
	private void playFailSound() {
		if (soundPool != null)
			soundPool.play(failSoundId, 1, 1, 0, 0, 1);////播放失败声音
	}

	/**
	 * Vibrates for 200 ms on each rejected scan or entry.
	 */
	private void vibrate4() {
		Vibrator vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}

	/**
	 * Null when SoundPool creation failed; released in onDestroy.
	 */
	SoundPool soundPool;

	/**
	 * Builds the arrival-mode dialog; its single button only dismisses it.
	 */
	private void initShowcaseDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.showcase, null);
		showcaseDialog = new Dialog(this, R.style.AlertDialogStyle);
		showcaseButton = (Button) view.findViewById(R.id.ds_qujian22);
		showcaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showcaseDialog.dismiss();
			}
		});
		showcaseDialog.setContentView(view);
	}

	/**
	 * Handles the submit label, clear, code-mode toggle, manual submit, add button and profit
	 * close clicks.
	 */
	@Event(value = { R.id.app_add_click, R.id.lan_quert_delete, R.id.lan_quert_code, R.id.lan_bt_login_submit,
			R.id.fab, R.id.profit_close }, type = OnClickListener.class)
	private void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.app_add_click:
			// After confirmation, dispatches on scanType to one of the three submit methods.
			// Profit mode has no branch here, so confirming does nothing in that mode.
			if (lanList.size() > 0) {
				MessageDialog dialog = new MessageDialog(this).build();
				dialog.setTitle("提交所有").setMessage("是否提交").setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (scanType.equals(TYPE_COLLECT)) {
							submitCollect();
						} else if (scanType.equals(TYPE_RETURN)) {
							submitPickup();
						} else if (scanType.equals(TYPE_ARRIVAL)) {
							submitArrival();
						}
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();
			} else {
				showToast("无可提交订单");
			}
			break;
		case R.id.lan_quert_delete:
			queryEditText.setText(null);
			break;
		// Hides the manual entry panel and returns the list to 40% of the screen height.
		case R.id.lan_quert_code:
			collectLayout.setVisibility(View.GONE);
			fabButton.setVisibility(View.VISIBLE);
			android.view.ViewGroup.LayoutParams heightParams = listLayout
					.getLayoutParams();
			heightParams.height = (int) (screenDisplay.getHeight() * 0.4);
			heightParams.width = screenDisplay.getWidth() * 1;
			break;

		// Manual entry runs the same length check, duplicate check and 500 cap as a scan. Unlike
		// scans in return and arrival mode, it opens CardActivity in every mode. The stricter
		// number check runs only in collect mode.
		case R.id.lan_bt_login_submit:
			String code = queryEditText.getText().toString().trim();
			if (ToolUtil.isWaybillNumberLengthValid(code, LanJianActivity.this)) {
				if (scanType.equalsIgnoreCase(TYPE_COLLECT)) {
					if (!ToolUtil.isValidWaybillNumber(code, LanJianActivity.this))
						break;
				}
				if (isDuplicate(code)) {
					playFailSound();////播放失败声音
					vibrate4();
					showToast("存在相同的运单号");
				} else {
					if (isFull()) {
						playFailSound();////播放失败声音
						vibrate4();
						showToast("单次最多扫描500个单号!");
						break;
					}
					playSuccessSound();
					// A 13-character number starting with "6" or "566" goes to the edit form with
					// extra type=1; for example "6000000000001" takes this branch. Any other
					// number goes to the add form.
					if (code.length() == 13 && (code.startsWith("6") || code.startsWith("566"))) {
						Lan lj = new Lan();
						lj.setLdan(code);
						lj.setLweight("");
						Date date5 = new Date();
						lj.setLtime(new SimpleDateFormat("yyyy-MM-dd").format(date5));
						adapter.add(lj);
						lanList.add(lj);
						totalCount.setText(adapter.getCount() + "");
						// The weight dialog may not be showing; the dismiss is issued either way.
						weightDialog.dismiss();
						Intent intent = new Intent(LanJianActivity.this, CardActivity.class);
						// The id is the new entry's 1-based position; onActivityResult reads it
						// back and looks up item id-1.
						intent.putExtra("id", adapter.getCount());
						intent.putExtra("type", 1);
						startActivityForResult(intent, REQUEST_CODE_EDIT);
					} else {
						Lan lj = new Lan();
						lj.setLdan(code);
						lj.setLweight("");
						Date date5 = new Date();
						lj.setLtime(new SimpleDateFormat("yyyy-MM-dd").format(date5));
						adapter.add(lj);
						lanList.add(lj);
						totalCount.setText(adapter.getCount() + "");
						weightDialog.dismiss();
						Intent intent = new Intent(LanJianActivity.this, CardActivity.class);
						intent.putExtra("id", adapter.getCount());
						startActivityForResult(intent, REQUEST_CODE_ADD);
					}
				}
			}
			// The submitAllButton view is shown only while the batch is empty.
			if (lanList.size() > 0) {
				submitAllButton.setVisibility(View.GONE);
			} else {
				submitAllButton.setVisibility(View.VISIBLE);
			}
			break;
		// Shows the manual panel, grows the list to 60% and sets the bottom area to 30% of the
		// screen height.
		case R.id.fab:
			collectLayout.setVisibility(View.VISIBLE);
			fabButton.setVisibility(View.GONE);
			android.view.ViewGroup.LayoutParams layoutParams = listLayout
					.getLayoutParams();
			layoutParams.height = (int) (screenDisplay.getHeight() * 0.6);
			layoutParams.width = screenDisplay.getWidth() * 1;
			ViewGroup.LayoutParams bottomParams = bottomLayout.getLayoutParams();
			bottomParams.height = (int) (screenDisplay.getHeight() * 0.3);
			break;
		case R.id.profit_close:
			onProfitClose();
			break;
		default:
			break;
		}

	}

	/**
	 * A batch holds at most 500 numbers; once the adapter reaches 500, further entries are refused
	 * with a toast.
	 */
	private boolean isFull() {
		return adapter.getCount() >= 500;
	}

	/**
	 * Builds the weight entry dialog. Its confirm button adds the number shown in orderText with
	 * the typed weight and opens CardActivity for it.
	 */
	@SuppressWarnings("deprecation")
	private void initLanDialog() {
		View v = LayoutInflater.from(this).inflate(R.layout.lan_dialog, null);
		orderText = (TextView) v.findViewById(R.id.lan_order);
		weightEditText = (EditText) v.findViewById(R.id.lan_dialog_et);
		negativeButton = (Button) v.findViewById(R.id.ud_btn_neg);
		positiveButton = (Button) v.findViewById(R.id.lan_btn_pos);
		dialogLayout = (LinearLayout) v.findViewById(R.id.lan_lLayout_bg);
		weightDialog = new Dialog(this, R.style.AlertDialogStyle);// 创建Dialog并设置样式主题
		weightDialog.setContentView(v);
		// The manual entry panel starts hidden, and the add button opens it.
		collectLayout.setVisibility(View.GONE);
		weightEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Numeric input is also applied to the main query field, so typed waybill numbers are
		// digits only.
		queryEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The dialog body is 85% of the display width; on a 720 px wide screen that is 612 px.
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (displayInfo.getWidth() * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT);
		dialogLayout.setLayoutParams(lp);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// "0" is rejected with the 1-9999 hint, and an empty field is rejected in the else
				// branch. Any other text is accepted as the weight.
				if (weightEditText.getText().toString().equals("0")) {
					showToast("请输入纯数字1-9999之间的数字");
				} else if (!TextUtils.isEmpty(weightEditText.getText().toString())) {
					Lan lj = new Lan();
					lj.setLdan(orderText.getText().toString());
					lj.setLweight(weightEditText.getText().toString());
					Date date = new Date();
					// Weight-dialog entries carry a "MM-dd HH:mm" time. Other paths use
					// "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" in arrival mode.
					lj.setLtime(new SimpleDateFormat("MM-dd HH:mm").format(date));
					adapter.add(lj);
					lanList.add(lj);
					weightDialog.dismiss();
					totalCount.setText(adapter.getCount() + "");
					Intent intent = new Intent(LanJianActivity.this, CardActivity.class);
					intent.putExtra("id", adapter.getCount());
					startActivityForResult(intent, REQUEST_CODE_ADD);
					if (lanList.size() > 0) {
						submitAllButton.setVisibility(View.GONE);
					} else {
						submitAllButton.setVisibility(View.VISIBLE);
					}
				} else {
					showToast("重量不能为空");
				}
			}
		});
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				weightDialog.dismiss();

			}
		});

	}

	/**
	 * 侧滑菜单
	 */
	private void initSwipeMenu() {
		// Every row gets one 80 dp delete item inflated from the lan_no layout.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem wuItem = new SwipeMenuItem(LanJianActivity.this);
				wuItem.setView(LayoutInflater.from(LanJianActivity.this).inflate(R.layout.lan_no, null));
				// set item width
				wuItem.setWidth(DateUtil2.dpToPx(80, LanJianActivity.this));
				// add to menu
				menu.addMenuItem(wuItem);
			}
		};

		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						// Removing the same position from both lists keeps them aligned, which
						// later index-based lookups rely on.
						adapter.removeAt(position);
						lanList.remove(position);
						totalCount.setText(adapter.getCount() + "");
						if (lanList.size() > 0) {
							submitAllButton.setVisibility(View.GONE);
						} else {
							submitAllButton.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * Opens the camera at once if the surface survived the pause. Otherwise it registers for
	 * surfaceCreated, which opens the camera when the surface arrives.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		surfaceHolder = previewView.getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
		if (surfaceCreated) {
			startCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes disable the beep player for this session.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepPlayer();
		vibrateEnabled = true;
		// Refreshes rows in case onActivityResult or a submit callback changed entries while
		// paused.
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Nulling the handler makes the next startCamera build a new CameraCapture after the driver is
	 * reopened.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		cameraManager.closeDriver();
	}

	/**
	 * Stops the inactivity timer and frees the sound samples before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (inactivityTimer != null)
			inactivityTimer.shutdown();
		if (soundPool != null)
			soundPool.release();
		super.onDestroy();
	}

	/**
	 * True between surfaceCreated and surfaceDestroyed; it tells onResume whether the camera can
	 * be opened directly.
	 */
	private boolean surfaceCreated;

	/**
	 * An IOException from openDriver returns quietly. A RuntimeException is treated as missing
	 * camera permission and shows a dialog. In both cases no capture handler is created.
	 */
	private void startCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			ToolUtil.showCameraPermissionDialog(this);
			return;
		}
		// Only one CameraCapture exists at a time; repeated calls, as from
		// restartPreviewAfterDelay, reuse it.
		if (captureHandler == null)
			captureHandler = new CameraCapture(this, viewfinderView, this, decodeFormats, characterSet, cameraManager);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The flag guard keeps a second callback from opening the camera twice.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!surfaceCreated) {
			surfaceCreated = true;
			startCamera(holder);
		}
	}

	/**
	 * Ignores any result other than RESULT_OK, so cancelling CardActivity leaves the entry without
	 * details.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_ADD) {
				// The id is the 1-based position sent in the intent; with the default 0 the lookup
				// becomes getItem(-1).
				int id = data.getIntExtra("id", 0);
				Lan lj = adapter.getItem(id - 1);
				Lan item = (Lan) data.getSerializableExtra("Lan");
				if (lj != null) {
					lj.setCertType(item.getCertType());
					lj.setCertTypeCode(item.getCertTypeCode());
					lj.setCertNo(item.getCertNo());
					lj.setCertAddress(item.getCertAddress());
				}
				// lanList entries are matched by waybill number so the details reach
				// buildSubmitJson, which reads only lanList.
				for (int i = 0; i < lanList.size(); i++) {
					if (lanList.get(i).getLdan().equals(item.getLdan())) {
						lanList.get(i).setCertType(item.getCertType());
						lanList.get(i).setCertTypeCode(item.getCertTypeCode());
						lanList.get(i).setCertNo(item.getCertNo());
						lanList.get(i).setCertAddress(item.getCertAddress());
					}
				}
			} else if (requestCode == REQUEST_CODE_EDIT) {
				// Edit results also carry the weight and payment type chosen on the form.
				int id = data.getIntExtra("id", 0);
				Lan lj = adapter.getItem(id - 1);
				Lan item = (Lan) data.getSerializableExtra("Lan");
				if (lj != null) {
					lj.setCertType(item.getCertType());
					lj.setCertTypeCode(item.getCertTypeCode());
					lj.setCertNo(item.getCertNo());
					lj.setCertAddress(item.getCertAddress());
					lj.setLweight(item.getLweight());
					lj.setPaymentType(item.getPaymentType());
				}
				for (int i = 0; i < lanList.size(); i++) {
					if (lanList.get(i).getLdan().equals(item.getLdan())) {
						lanList.get(i).setLweight(item.getLweight());
						lanList.get(i).setPaymentType(item.getPaymentType());
						lanList.get(i).setCertType(item.getCertType());
						lanList.get(i).setCertTypeCode(item.getCertTypeCode());
						lanList.get(i).setCertNo(item.getCertNo());
						lanList.get(i).setCertAddress(item.getCertAddress());
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
	}

	public X_ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the capture handler, which is null while paused or when the camera failed to open.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {

	}

	/**
	 * 验证扫描单号
	 */
	@Override
	public void handleDecode(Result obj, Bitmap barcode) {
		// Resets the inactivity timer and schedules the preview restart before the result is
		// processed.
		inactivityTimer.onActivity();
		restartPreviewAfterDelay();
		lastCode = decodeText(obj.toString());
		// The decoded text must contain ApiPaths.appCode and is split on "/": for "t/f/c/a/x" this
		// gives time "t", fee "f", count "c" and agentCode "a". With fewer than four slashes,
		// indexOf returns -1, substring throws, and the catch block gives the failure feedback.
		if (scanType.equals(TYPE_PROFIT)) {
			try {
				String code = StringCodec.decode(lastCode);
				if (code.contains(ApiPaths.appCode)) {
					int i = code.indexOf("/");
					String time = code.substring(0, i);
					code = code.substring(i + 1, code.length());
					i = code.indexOf("/");
					String fee = code.substring(0, i);
					code = code.substring(i + 1, code.length());
					i = code.indexOf("/");
					String count = code.substring(0, i);
					code = code.substring(i + 1, code.length());
					i = code.indexOf("/");
					profitTime.setText(time);
					profitCount.setText(count + "票");
					profitCost.setText(fee + "元");
					agentCode = code.substring(0, i);
					emptyButton.setVisibility(View.GONE);
					profitContent.setVisibility(View.VISIBLE);
				} else {
					playFailSound();////播放失败声音
					vibrate4();
					ToastUtil2.show(this, "请扫描正确的收益核销二维码！", Toast.LENGTH_SHORT);
				}
			} catch (Exception e) {
				playFailSound();////播放失败声音
				vibrate4();
				ToastUtil2.show(this, "请扫描正确的收益核销二维码！", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		} else {
			// The number must pass the length check and be new to the batch. Only collect mode
			// also runs the validity check, the 500 cap and the success sound, and opens
			// CardActivity.
			if (ToolUtil.isWaybillNumberLengthValid(lastCode, LanJianActivity.this)) {
				if (isDuplicate(lastCode)) {
					playFailSound();////播放失败声音
					vibrate4();
					showToast("存在相同的运单号");
				} else {
					if (scanType.equals(TYPE_COLLECT)) {
						if (!ToolUtil.isValidWaybillNumber(lastCode, LanJianActivity.this))
							return;
						if (isFull()) {
							playFailSound();////播放失败声音
							vibrate4();
							showToast("单次最多扫描500个单号!");
							return;
						}
						playSuccessSound();
						if (lastCode.length() == 13 && (lastCode.startsWith("6") || lastCode.startsWith("566"))) {
							Lan lj = new Lan();
							lj.setLdan(lastCode);
							lj.setLweight("");
							Date date5 = new Date();
							lj.setLtime(new SimpleDateFormat("yyyy-MM-dd").format(date5));
							adapter.add(lj);
							lanList.add(lj);
							totalCount.setText(adapter.getCount() + "");
							weightDialog.dismiss();
							Intent intent = new Intent(LanJianActivity.this, CardActivity.class);
							intent.putExtra("id", adapter.getCount());
							intent.putExtra("type", 1);
							startActivityForResult(intent, REQUEST_CODE_EDIT);
						} else {
							Lan lj = new Lan();
							lj.setLdan(lastCode);
							lj.setLweight("");
							Date date5 = new Date();
							lj.setLtime(new SimpleDateFormat("yyyy-MM-dd").format(date5));
							adapter.add(lj);
							lanList.add(lj);
							totalCount.setText(adapter.getCount() + "");
							weightDialog.dismiss();
							Intent intent = new Intent(LanJianActivity.this, CardActivity.class);
							intent.putExtra("id", adapter.getCount());
							startActivityForResult(intent, REQUEST_CODE_ADD);
						}
					} else if (scanType.equals(TYPE_RETURN)) {
						Lan lj = new Lan();
						lj.setLdan(lastCode);
						lj.setLweight("");
						Date date5 = new Date();
						lj.setLtime(new SimpleDateFormat("yyyy-MM-dd").format(date5));
						adapter.add(lj);
						lanList.add(lj);
						totalCount.setText(adapter.getCount() + "");
						weightDialog.dismiss();
					} else if (scanType.equals(TYPE_ARRIVAL)) {
						Lan lj = new Lan();
						lj.setLdan(lastCode);
						lj.setLweight("");
						Date date5 = new Date();
						lj.setLtime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date5));
						adapter.add(lj);
						lanList.add(lj);
						totalCount.setText(adapter.getCount() + "");
						weightDialog.dismiss();
					}
				}
			}
		}
		// Hides the submitAllButton view whenever the batch holds entries, after every branch that
		// does not return early.
		if (lanList.size() > 0) {
			submitAllButton.setVisibility(View.GONE);
		} else {
			submitAllButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs both a displayed time and an agentCode from an earlier profit scan; otherwise it only
	 * shows a toast.
	 */
	private void onProfitClose() {
		if (profitTime.getText().toString().trim().equals("") || agentCode == null || "".equals(agentCode)) {
			ToastUtil2.show(this, "没有核销的数据！", Toast.LENGTH_SHORT);
		} else {
			String time = profitTime.getText().toString().trim();
			queryRecord(time);
		}

	}

	/**
	 * 查询收益核销
	 * 
	 * @param time
	 *            核销时间
	 */
	private void queryRecord(final String time) {
		// Posts agentCode and createTime as the params JSON. The digest covers jsonData, then
		// appCode, then the same timestamp string sent in the request.
		String BASE_API_URL = ApiUrls.getAppAgentBaseUrl();
		String url = BASE_API_URL + ApiPaths.writeoffStatusPath;
		Map<String, String> params = new HashMap<String, String>();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("agentCode", agentCode);
		maps.put("createTime", time);
		String jsonData = JsonSerializer.getInstance().toJson(maps);
		params.put("params", jsonData);
		long timestamp = new Date().getTime();
		String timestrval = Long.toString(timestamp);
		params.put("timestamp", timestrval);
		String digest = StringCodec.encryptAndEncode(jsonData + ApiPaths.appCode + timestrval);
		params.put("digest", digest);
		params.put("appkey", ApiPaths.appCode);

		HttpHelper.postParams(url, params, new ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonStr = new JSONObject(response);
					String reason = jsonStr.getString("reason");
					String resultCode = jsonStr.getString("resultCode");
					JSONArray array = jsonStr.getJSONArray("resultInfo");
					Log.e("LanjianActivity", "array: " + array.toString());
					// On an "S" code the panel is cleared and the empty view returns, ready for
					// the next QR. Any other code hides the details and shows the server's reason.
					// A JSONException is only logged, with no toast.
					if (resultCode.startsWith("S")) {
						profitContent.setVisibility(View.GONE);
						emptyButton.setVisibility(View.VISIBLE);
						profitTime.setText("");
						showToast("核销成功");
					} else {
						profitContent.setVisibility(View.GONE);
						showToast(reason);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String response) {
				showToast("请检查网络是否连接");
			}
		});
	}

	/**
	 * Builds the player once per activity and only when beeping is allowed. An IOException leaves
	 * it null, so a later start is skipped.
	 */
	private void initBeepPlayer() {
		if (playBeep && beepPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.mo_scanner_beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// The descriptor can be closed once setDataSource has taken it.
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			} catch (IOException ioe) {
				beepPlayer = null;
			}
		}
	}

	/**
	 * Rewinds after each play so the next start plays the beep from the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	private void playBeepAndVibrate() {
		if (playBeep && beepPlayer != null)
			beepPlayer.start();
		if (vibrateEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * If every character fits in ISO-8859-1, the text is treated as GB2312 bytes that were decoded
	 * as Latin-1, and it is re-decoded. Pure ASCII such as "123" comes back unchanged. Text with
	 * other characters is returned as is, and an unsupported charset yields "".
	 */
	private String decodeText(String str) {
		try {
			if (Charset.forName("ISO-8859-1").newEncoder().canEncode(str)) {
				str = new String(str.getBytes("ISO-8859-1"), "GB2312");
				Log.i("1234      ISO8859-1", str);
			}
			else {
				Log.i("1234      stringExtra", str);
			}
		} catch (UnsupportedEncodingException e) {
			str = "";
			e.printStackTrace();
		}
		return str;
	}

	public byte[] convertToYuv(Bitmap bitmap) {
		int arrayOfPixel[];
		int j1 = bitmap.getWidth();
		int k1 = bitmap.getHeight();
		arrayOfPixel = new int[j1 * k1];
		bitmap.getPixels(arrayOfPixel, 0, j1, 0, 0, j1, k1);
		byte yuv[] = new byte[j1 * k1 * 3 / 2];
		for (int j = 0; j < k1; j++) {
			for (int i = 0; i < j1; i++) {
				int RGB = arrayOfPixel[j * j1 + i];
				int U, V;
				int R = RGB & 0x00FF;
				int G = (RGB >> 8) & 0x00FF;
				int B = (RGB >> 16) & 0x00FF;
				// RGB 2 YCbCr
				int Y = (66 * R + 129 * G + 25 * B + 128 >> 8) + 16;
				U = (-38 * R - 74 * G + 112 * B + 128 >> 8) + 128;
				V = (112 * R - 94 * G - 18 * B + 128 >> 8) + 128;

				yuv[j1 * j + i] = (byte) ((Y < 16) ? 16 : ((Y > 255) ? 255 : Y));
			}
		}
		return yuv;
	}

	/**
	 * Reopens the camera, then a background thread waits 3000 ms before asking the capture handler
	 * to restart the preview. This spaces consecutive decodes about three seconds apart.
	 */
	private void restartPreviewAfterDelay() {
		startCamera(previewView.getHolder());
		Thread th = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
					if (captureHandler != null)
						captureHandler.restartPreview();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		th.start();
	}

	/**
	 * 提交取回
	 */
	private void submitPickup() {
		// Posts the batch as billCodes with the stored waiter id, with ".0" removed, so "12.0"
		// becomes "12". The digest covers jsonData, appCode and the same millisecond value sent as
		// timestamp.
		String BASE_API_URL = ApiUrls.getAppAgentBaseUrl();
		String url = BASE_API_URL + ApiPaths.proxyDepositRetrievePath;
		Map<String, Object> maps = new HashMap<String, Object>();
		Map<String, String> params = new HashMap<String, String>();
		maps.put("billCodes", buildBillList());
		maps.put("idwaiterId",PrefsStore.getLitterer(LanJianActivity.this).replace(".0",""));
		String jsonData = JsonSerializer.getInstance().toJson(maps);
		params.put("params", jsonData);
		Date date = new Date();
		params.put("timestamp", date.getTime() + "");
		String digest = StringCodec.encryptAndEncode(jsonData + ApiPaths.appCode + date.getTime());
		params.put("digest", digest);
		params.put("appkey", ApiPaths.appCode);

		HttpHelper.postParams(url, params, new ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				NewLanjianBean lad = new NewLanjianBean();
				List<String> list = new ArrayList<String>();
				try {
					JSONObject jsonStr = new JSONObject(response);
					String reason = jsonStr.getString("reason");
					String resultCode = jsonStr.getString("resultCode");
					JSONArray array = jsonStr.getJSONArray("resultInfo");
					for (int i = 0, length = array.length(); i < length; i++) {
						list.add(array.get(i).toString());
					}
					lad.setReason(reason);
					lad.setResultCode(resultCode);
					lad.setResultInfo(list);
					// "S" closes the screen. "L" with a non-empty resultInfo reads its first
					// element as an object mapping waybill numbers to codes, sets each matching
					// entry's Lcode and refreshes the list.
					if (resultCode.startsWith("S")) {
						LanJianActivity.this.finish();
					} else if (resultCode.startsWith("L")) {
						if (lad.getResultInfo().size() != 0) {
							JSONObject codes = array.getJSONObject(0);
							Iterator it = codes.keys();
							while (it.hasNext()) {
								String key = (String) it.next().toString();
								for (int j = 0; j < lanList.size(); j++) {
									if (lanList.get(j).getLdan().equals(key)) {
										lanList.get(j).setLcode(codes.getString(key));
									}
								}

							}
							adapter.notifyDataSetChanged();
							showToast(lad.getReason());
						}
					} else {
						showToast(lad.getReason());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String response) {
				showToast("请检查网络是否连接");
			}
		});
	}

	/**
	 * 提交到件
	 */
	private void submitArrival() {
		// Sends billCodes with the stored agent code, with ".0" removed, signed the same way as
		// the other requests, through HttpSender rather than HttpHelper.
		Map<String, String> params = new HashMap<String, String>();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("billCodes", buildBillList());
		maps.put("agentCode", PrefsStore.getAgentCode(LanJianActivity.this).replace(".0", ""));
		String jsonData = JsonSerializer.getInstance().toJson(maps);
		params.put("params", jsonData);
		Date date = new Date();
		params.put("timestamp", date.getTime() + "");
		String digest = StringCodec.encryptAndEncode(jsonData + ApiPaths.appCode + date.getTime());
		params.put("digest", digest);
		params.put("appkey", ApiPaths.appCode);
		String BASE_API_URL = ApiUrls.getAppAgentBaseUrl();
		String url = BASE_API_URL + ApiPaths.agentPendingOrderPath;
		HttpSender sender = new HttpSender(url, "到件扫描", params, new UploadHttpListener(this, true) {

			@Override
			public void doSuccess(String msg, String params, String objs, String resultCode) {
				// An "S" code closes the screen. An "L" code parses msg as a JSON array whose
				// first object maps waybill numbers to codes; these are written to matching
				// entries as Lcode.
				if (HttpBaseData2.isStartS(resultCode)) {
					LanJianActivity.this.finish();
				} else if (HttpBaseData2.isStartL(resultCode)) {
					com.ab.l.x.a(LanJianActivity.this, "存在问题单号，请修改后再次提交！");
					try {
						JSONArray array = new JSONArray(msg);
						JSONObject codes = array.getJSONObject(0);
						Iterator it = codes.keys();
						while (it.hasNext()) {
							String key = (String) it.next().toString();
							for (int j = 0; j < lanList.size(); j++) {
								if (lanList.get(j).getLdan().equals(key)) {
									lanList.get(j).setLcode(codes.getString(key));
								}
							}

						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		});
		sender.setContext(this);
		sender.send(HttpSender.HttpMode.Post_2);
		sender.setObject_array(false);
		sender.setNeedToast2(false);
	}

	/**
	 * 提交揽件
	 */
	public void submitCollect() {
		// The transferCode value is a string already serialized by buildSubmitJson, not a list, so
		// it is embedded as a JSON string inside params.
		String BASE_API_URL = ApiUrls.getAppAgentBaseUrl();
		String url = BASE_API_URL + ApiPaths.receivePackBatchPath;
		Map<String, String> params = new HashMap<String, String>();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("transferCode", buildSubmitJson());
		maps.put("idwaiterId",PrefsStore.getLitterer(LanJianActivity.this).replace(".0",""));
		String jsonData = JsonSerializer.getInstance().toJson(maps);
		params.put("params", jsonData);
		Date date = new Date();
		params.put("timestamp", date.getTime() + "");
		String digest = StringCodec.encryptAndEncode(jsonData + ApiPaths.appCode + Long.toString(date.getTime()));
		params.put("digest", digest);
		params.put("appkey", ApiPaths.appCode);

		HttpHelper.postParams(url, params, new ResultCallback<String>() {

			@Override
			public void onSuccess(String response) {
				NewLanjianBean lad = new NewLanjianBean();
				List<String> list = new ArrayList<String>();
				try {
					JSONObject jsonStr = new JSONObject(response);
					String reason = jsonStr.getString("reason");
					String resultCode = jsonStr.getString("resultCode");
					JSONArray array = jsonStr.getJSONArray("resultInfo");
					for (int i = 0, length = array.length(); i < length; i++) {
						list.add(array.get(i).toString());
					}
					lad.setReason(reason);
					lad.setResultCode(resultCode);
					lad.setResultInfo(list);
					// On "S" the batch is cleared from both lists and the count is reset to "0".
					// On "L" each resultInfo item is a waybill number, and rows whose number
					// matches are flagged with setChangeColor(true); for example, resultInfo
					// ["A1"] flags the row "A1".
					if (resultCode.startsWith("S")) {
						totalCount.setText("0");
						adapter.removeAll(lanList);
						lanList.clear();
						showToast("揽收成功");
					} else if (resultCode.startsWith("L")) {
						if (lad.getResultInfo().size() != 0) {
							for (int i = 0; i < adapter.getCount(); i++) {
								for (int j = 0; j < lad.getResultInfo().size(); j++) {
									if (adapter.getItem(i).getLdan().equals(lad.getResultInfo().get(j)))
										adapter.getItem(i).setChangeColor(true);
								}
							}
							adapter.notifyDataSetChanged();
						}
						showToast(lad.getReason());
					} else {
						showToast(lad.getReason());
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String response) {
				showToast("请检查网络是否连接");
			}
		});
	}

	/**
	 * 建造揽件json数据
	 */
	private String buildSubmitJson() {
		// Builds one SubmitYidui per lanList entry. Payment names map to codes 现付→1, 到付→2, 月结→3
		// and 预付款→5, and any other non-empty name gives "0". An empty or null payment sends "".
		List<SubmitYidui> list = new ArrayList<SubmitYidui>();
		for (int i = 0; i < lanList.size(); i++) {
			SubmitYidui submit = new SubmitYidui();
			Lan lad = lanList.get(i);
			String payType = lad.getPaymentType();
			if (TextUtils.isEmpty(payType))
				submit.setPaymentType("");
			else {
				int num = 0;
				if ("现付".equalsIgnoreCase(payType))
					num = 1;
				else if ("到付".equalsIgnoreCase(payType))
					num = 2;
				else if ("月结".equalsIgnoreCase(payType))
					num = 3;
				else if ("预付款".equalsIgnoreCase(payType))
					num = 5;
				submit.setPaymentType(num + "");
			}
			submit.setWeight(lad.getLweight());
			submit.setTransferCode(lad.getLdan());
			submit.setCertNo(lad.getCertNo() == null ? "" : lad.getCertNo());
			// The certificate type is sent as its code, and any null certificate field is sent as
			// "".
			submit.setCertType(lad.getCertTypeCode() == null ? "" : lad.getCertTypeCode());
			submit.setCertAddress(lad.getCertAddress() == null ? "" : lad.getCertAddress());
			list.add(submit);
		}
		return JsonSerializer.getInstance().toJson(list);
	}

	/**
	 * 创建编辑后的单号列表
	 */
	private List<SubmitYidui> buildBillList() {
		// Pairs each waybill number with the time recorded when it was added. That format depends
		// on the path: "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "MM-dd HH:mm".
		List<SubmitYidui> list = new ArrayList<SubmitYidui>();
		for (int i = 0; i < lanList.size(); i++) {
			SubmitYidui submit = new SubmitYidui();
			submit.setSubmittime(lanList.get(i).getLtime());
			submit.setBillCode(lanList.get(i).getLdan());
			list.add(submit);
		}

		return list;
	}

	/**
	 * 查重
	 */
	private boolean isDuplicate(String ordernum) {
		// Exact, case-sensitive match against every entry; the loop does not stop early, so at the
		// 500 cap each check costs 500 comparisons.
		boolean isDuplicate = false;
		for (int i = 0; i < lanList.size(); i++) {
			if (lanList.get(i).getLdan().equals(ordernum))
				isDuplicate = true;
		}
		return isDuplicate;
	}
}
