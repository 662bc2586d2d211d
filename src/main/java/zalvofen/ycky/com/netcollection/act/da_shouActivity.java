/*
 * Lets a user enter a waybill number and then check a verification code for it in a dialog.
 * Submitting copies the number into the dialog and opens the dialog only if ToolUtil accepts the
 * number's length. In the dialog, the confirm button posts the number and code to the customer
 * check path. The resend button posts the number to the resend path, while a 60-second
 * ResendCountDownTimer locks that button. Both requests build the same signed parameter map and
 * show a shared LoadingDialog until the response arrives.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.AppInputEntity;
import zalvofen.ycky.com.netcollection.enity.User;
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
import com.vallelia.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName: da_shouActivity.java
 * @Description: 客户取件界面 输入运单号并校验验证码
 */
@ContentView(R.layout.dslayout)
public class da_shouActivity extends BaseActivity {

	@ViewInject(R.id.ds_quert_edittext)
	private EditText searchEdit;
	@ViewInject(R.id.ds_quert_delete)
	private Button deleteButton;
	@ViewInject(R.id.ds_quert_code)
	private Button codeButton;
	@ViewInject(R.id.ds_bt_login_submit)
	private Button submitButton;

	private Button negativeButton;
	private Button positiveButton;

	private EditText verifyCodeEdit;
	private TextView billCodeView;
	private TextView hintText;

	private LoadingDialog loadingDialog;
	private ResendCountDownTimer resendTimer;

	private Dialog dialog;
	private Display display;
	private LinearLayout dialogLayout;


	/**
	 * Shows the clear button only while the search box has text; because it reacts in
	 * onTextChanged, clearing through the delete button also hides it.
	 */
	private  TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					deleteButton.setVisibility(View.VISIBLE);
				} else {
					deleteButton.setVisibility(View.GONE);
				}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
		super.setupTitleBar("客户取件", R.mipmap.nav_return, 0);
		super.setSideTexts("", "");

		// The watcher and the dialog views are set up once here; onViewClick and the request
		// callbacks use the dialog views that initDialog creates.
		bindSearchWatcher();
		initDialog();
	}

	/**
	 * 弹框
	 */
	private void initDialog() {


		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		display  = wm.getDefaultDisplay();

		View layout = LayoutInflater.from(this).inflate(R.layout.dsdialog, null);
		billCodeView = (TextView) layout.findViewById(R.id.qh_order);
		negativeButton = (Button) layout.findViewById(R.id.qh_btn_neg);
		positiveButton = (Button) layout.findViewById(R.id.qh_btn_pos);
		verifyCodeEdit = (EditText) layout.findViewById(R.id.qh_dialog_no);
		hintText = (TextView) layout.findViewById(R.id.tv_ist);

		dialogLayout = (LinearLayout) layout.findViewById(R.id.qh_lLayout_bg);
		dialog = new Dialog(this, R.style.AlertDialogStyle);
		dialog.setContentView(layout);
		// The dialog body takes 85% of the display width; a 1080-pixel display gives
		// (int)(1080*0.85) = 918 pixels.
		dialogLayout.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		// Counts down 60 seconds in 1-second ticks and drives the resend button's label and
		// clickability.
		resendTimer = new ResendCountDownTimer(60 * 1000, 1000, negativeButton);

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLoading();
				verifyCode();
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The timer starts before the request is sent, so the button is locked from its
				// first tick even if the request fails.
				resendTimer.start();
				showLoading();
				sendVerifyCode();
			}
		});
	}


	//重新获取运单号的验证码
	private void sendVerifyCode() {
		// params holds just the bill code as JSON; timestamp, digest and appkey wrap it in the
		// same way as in verifyCode.
		Map<String, String> para = new HashMap<>();
		Map<String, String> content = new HashMap<>();
		content.put("billCode",billCodeView.getText().toString());

		String params = JsonSerializer.getInstance().toJson(content);
		para.put("params", params);
		// The clock is read once, so the timestamp that is sent and the one folded into the digest
		// are the same value; reading it twice could make them differ.
		Date date = new Date();
		para.put("timestamp", date.getTime() + "");
		para.put("digest", StringCodec.encryptAndEncode(params + ApiPaths.appCode + date.getTime()));
		para.put("appkey", ApiPaths.appCode);
		String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.resendDeliveryCodePath;
		HttpSender httpSender = new HttpSender(url, "重发验证码", para, new UploadHttpListener(da_shouActivity.this,true) {
			@Override
			public void doSuccess(String response, String msg, String jsonS, String code) {
				hideLoading();
				hintText.setText("");
				// The hint is cleared whatever the code is; codes that pass neither check get no
				// further handling.
				if (HttpBaseData2.isStartS(code)) {
					com.ab.l.x.a(da_shouActivity.this, "发送成功");
				} else if (HttpBaseData2.isStartL(code)) {
					com.ab.l.x.a(da_shouActivity.this, "失败，请稍后重发");
				}
			}
			@Override
			public void doFailure(String response, String msg, String jsonS, String code) {
				super.doFailure(response, msg, jsonS, code);
				hideLoading();
			}
		});
		httpSender.setContext(da_shouActivity.this);
		httpSender.send(HttpSender.HttpMode.Post_2);
		httpSender.setObject_array(false);
		httpSender.setNeedToast(false);
	}

	//校验验证码
	private void verifyCode() {
		Map<String, String> para = new HashMap<>();
		AppInputEntity appInputEntity = new AppInputEntity();
		User user = new User();
		// The employee code and name come from PrefsStore and are sent in the user part of the
		// request.
		user.setEmpCode(PrefsStore.getCode(this).toString().trim());
		user.setEmpName(PrefsStore.getWaiterName(this).toString().trim());
		appInputEntity.setUser(user);
		// Content is built by string concatenation as a one-element JSON array; for example, bill
		// 123 with code 4567 gives [{"billCode":"123","verifyCode":"4567"}].
		appInputEntity.setContent("[{\"billCode\":\""+ billCodeView.getText().toString().trim() + "\",\"verifyCode\":\"" + verifyCodeEdit.getText().toString().trim() + "\"}]");
		String params = JsonSerializer.getInstance().toJson(appInputEntity);
		para.put("params", params);
		Date date = new Date();
		para.put("timestamp", date.getTime() + "");
		para.put("digest", StringCodec.encryptAndEncode(params + ApiPaths.appCode + date.getTime()));
		para.put("appkey", ApiPaths.appCode);
		String url = ApiUrls.getAppAgentBaseUrl() + ApiPaths.customerCheckupPath;
		HttpSender httpSender = new HttpSender(url, "客户取件验证", para, new UploadHttpListener(da_shouActivity.this,true) {
			@Override
			public void doSuccess(String response, String msg, String jsonS, String code) {
				hideLoading();
				if (HttpBaseData2.isStartS(code)) {
					// The following call still runs, because finish only schedules the screen to
					// close.
					finish();
					com.ab.l.x.a(da_shouActivity.this, "校验成功");
				} else if (HttpBaseData2.isStartL(code)) {
					showToast(jsonS);
					try {
						// Each key of the first object overwrites hintText, so the value of the
						// last key iterated stays shown; for example, [{"verifyCode":"wrong"}]
						// shows "wrong". An empty array clears the hint, and a response that is
						// not an array lands in the catch and leaves the hint unchanged.
						JSONArray jsonArray = new JSONArray(response);
						if (jsonArray.length() == 0) {
							hintText.setText("");
						} else {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							Iterator<String> keys = jsonObject.keys();
							while (keys.hasNext()) {
								String key = keys.next().toString();
								hintText.setText(jsonObject.getString(key));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void doFailure(String response, String msg, String jsonS, String code) {
				super.doFailure(response, msg, jsonS, code);
				hideLoading();
				// doFailure also closes the screen, so the user has to reopen it to try again.
				finish();
			}
		});
		httpSender.setContext(da_shouActivity.this);
		httpSender.send(HttpSender.HttpMode.Post_2);
		httpSender.setObject_array(false);
		httpSender.setNeedToast2(false);
		httpSender.setNeedToast(false);
	}

	/**
	 * 搜索框的事件
	 */
	private void bindSearchWatcher() {
		searchEdit.addTextChangedListener(searchTextWatcher);
	}


	@Event(value = {R.id.ds_quert_delete, R.id.ds_bt_login_submit, R.id.ds_quert_code} , type = View.OnClickListener.class)
	private void onViewClick(View view)
	{
		switch (view.getId()) {
			//搜索框中删除事件
			case R.id.ds_quert_delete:
				// Emptying the text triggers the watcher, which hides this button.
				searchEdit.setText(null);
				break;
			//取消事件
			case R.id.ds_quert_code:
				finish();
				break;
			//确定事件，判断输入参数不为空，同时判断运单长度是否合格
			case R.id.ds_bt_login_submit:
				// The previous code entry and hint are cleared only when the same non-empty number
				// is submitted again; a different number keeps them.
				String content = searchEdit.getText().toString();
				if (!StringUtils.isEmpty(content)) {
					if (content.equals(billCodeView.getText().toString())) {
						verifyCodeEdit.setText("");
						hintText.setText("");
					}
				}
				// The number is copied into the dialog before the length check, and both requests
				// read it from billCodeView rather than from the search box.
				billCodeView.setText(searchEdit.getText().toString());
				boolean b = ToolUtil.isWaybillNumberLengthValid(searchEdit.getText().toString(), da_shouActivity.this);
				if (b) {
					dialog.show();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Creates the LoadingDialog on first use and reuses it afterwards; hideLoading does nothing
	 * until then.
	 */
	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("加载中...");
		loadingDialog.show();
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * On each tick, shows the remaining whole seconds on the button and keeps it unclickable until
	 * onFinish restores the resend label.
	 */
	private class ResendCountDownTimer extends CountDownTimer {

		private long interval;
		private Button button;

		/**
		 * Constructor
		 *
		 * @param millisInFuture    毫秒数
		 * @param countDownInterval 时间间隔
		 */
		public ResendCountDownTimer(long millisInFuture, long countDownInterval, Button button) {
			super(millisInFuture, countDownInterval);
			interval = countDownInterval;
			this.button = button;
		}

		@Override
		public void onFinish() {
			button.setText("重发");
			button.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates: with an interval of 1000, 59600 ms remaining shows
			// 59秒后重试.
			button.setText(millisUntilFinished / interval + "秒后重试");
			button.setClickable(false);
		}
	}
}
