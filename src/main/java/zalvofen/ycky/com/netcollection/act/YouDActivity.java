/*
 * Shows a screen with three tabs, each backed by its own YdFragment whose "type" argument is "0",
 * "1" or "2". onCreate builds a bottom-aligned dialog as wide as the screen, creates the fragments
 * and hands the first to initFragments. initFragments adds all three to one container and hides
 * all but the first. Tab clicks then go through onTabClick to switchFragment, which hides the
 * fragment recorded in currentFragment and shows the chosen one, while onTabClick moves the cursor
 * image and highlight colour to the clicked tab.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.fragment.YdFragment;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @ClassName: YouDActivity.java
 * @Description: 有订单提货界面，三个标签切换Fragment
 */
@ContentView(R.layout.youdindan)
public class YouDActivity extends BaseActivity {

	@ViewInject(R.id.Yd_fragment)
	private Fragment fragmentContainer;
	@ViewInject(R.id.Yd_tab_1)
	private TextView tab1View;
	@ViewInject(R.id.Yd_tab_2)
	private TextView tab2View;
	@ViewInject(R.id.Yd_tab_3)
	private TextView tab3View;
	@ViewInject(R.id.Yd_cursor)
	private ImageView tab1Cursor;
	@ViewInject(R.id.Yd_cursor1)
	private ImageView tab2Cursor;
	@ViewInject(R.id.Yd_cursor2)
	private ImageView tab3Cursor;

	private YdFragment tab1Fragment;
	private YdFragment tab2Fragment;
	private YdFragment tab3Fragment;

	private Button negativeButton;
	private Button positiveButton;
	private TextView dialogNoView;
	private EditText dialogEditView;
	private TextView orderTitleView;
	private LinearLayout dialogLayout;
	private Dialog dialog;
	/**
	 * Fragment now visible in the container; switchFragment hides it, so initFragments must set it
	 * before any tab click.
	 */
	private Fragment currentFragment;
	/**
	 * Default display, read by initDialog to size the dialog.
	 */
	private Display display;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		ToolUtil.initImmersionBar(this);
		super.setupTitleBar("有订单提货", R.mipmap.nav_return, 0);
		super.setSideTexts("", "");

		// The display must be fetched before initDialog, which reads its width.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		display  = wm.getDefaultDisplay();

		initDialog();
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		// Each tab gets a separate fragment instance; only the "type" string in its arguments
		// tells them apart.
		tab1Fragment = new YdFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putString("type","0");
		tab1Fragment.setArguments(bundle1);

		tab2Fragment = new YdFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putString("type","1");
		tab2Fragment.setArguments(bundle2);

		tab3Fragment = new YdFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putString("type","2");
		tab3Fragment.setArguments(bundle3);

        initFragments(tab1Fragment);
	}

	/**
	 * Adding all three fragments once and only toggling visibility keeps each fragment and its
	 * views alive across tab switches instead of recreating them on every click.
	 */
	private void initFragments(YdFragment defaultFragment) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.add(R.id.Yd_fragment,defaultFragment);
		transaction.add(R.id.Yd_fragment,tab2Fragment);
		transaction.add(R.id.Yd_fragment, tab3Fragment);
		transaction.show(defaultFragment);
		transaction.hide(tab2Fragment);
		transaction.hide(tab3Fragment);
		currentFragment = defaultFragment;
		transaction.commit();
	}

	/**
	 * 初始化弹框，宽度为屏幕宽度
	 */
	private void initDialog() {
		View layout = LayoutInflater.from(this).inflate(R.layout.ud_dialog, null);
		dialogNoView = (EditText) layout.findViewById(R.id.ud_dialog_no);
		dialogEditView = (EditText) layout.findViewById(R.id.ud_dialog_et);
		negativeButton = (Button) layout.findViewById(R.id.ud_btn_neg);
		positiveButton = (Button) layout.findViewById(R.id.ud_btn_pos);
		dialogLayout = (LinearLayout) layout.findViewById(R.id.ud_lLayout_bg);
		orderTitleView = (TextView) layout.findViewById(R.id.ud_order);
		dialog = new Dialog(this, R.style.AlertDialogStyle);
		dialog.setContentView(layout);
		dialogLayout = (LinearLayout)layout.findViewById(R.id.ud_lLayout_bg);
		// A factor of 1 makes the dialog body exactly the display width; for example, a
		// 1080-pixel-wide display gives a 1080-pixel-wide layout, with the height wrapping its
		// content.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (display.getWidth() * 1), FrameLayout.LayoutParams.WRAP_CONTENT);
		dialogLayout.setLayoutParams(lp);
	}

	/**
	 * Because super is not called, outState stays empty and the view and fragment state is not
	 * saved into it; commitAllowingStateLoss in switchFragment lets commits proceed after this
	 * point.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}
	/**
	 * 标签切换
	 * @param view
	 */
	@Event(value = {R.id.Yd_tab_1, R.id.Yd_tab_2, R.id.Yd_tab_3} , type = View.OnClickListener.class)
	private void onTabClick(View view){
		// The clicked tab's cursor becomes visible and its label takes the mainback colour; the
		// other two tabs hide their cursors and use the list title colour.
		switch (view.getId()) {
			case R.id.Yd_tab_1:
				super.setSideTexts("", "");
				switchFragment(tab1Fragment);
				tab1Cursor.setVisibility(View.VISIBLE);
				tab2Cursor.setVisibility(View.INVISIBLE);
				tab3Cursor.setVisibility(View.INVISIBLE);
				tab1View.setTextColor(this.getResources().getColor(R.color.mainback));
				tab2View.setTextColor(this.getResources().getColor(R.color.customlistview_title_color));
				tab3View.setTextColor(this.getResources().getColor(R.color.customlistview_title_color));
				break;
			case R.id.Yd_tab_2:
				switchFragment(tab2Fragment);
				tab1Cursor.setVisibility(View.INVISIBLE);
				tab2Cursor.setVisibility(View.VISIBLE);
				tab3Cursor.setVisibility(View.INVISIBLE);
				tab1View.setTextColor(this.getResources().getColor(R.color.customlistview_title_color));
				tab2View.setTextColor(this.getResources().getColor(R.color.mainback));
				tab3View.setTextColor(this.getResources().getColor(R.color.customlistview_title_color));
				break;
			case R.id.Yd_tab_3:
				super.setSideTexts("", "");
				switchFragment(tab3Fragment);
				tab1Cursor.setVisibility(View.INVISIBLE);
				tab2Cursor.setVisibility(View.INVISIBLE);
				tab3Cursor.setVisibility(View.VISIBLE);
				tab1View.setTextColor(this.getResources().getColor(R.color.customlistview_title_color));
				tab3View.setTextColor(this.getResources().getColor(R.color.mainback));
				tab2View.setTextColor(this.getResources().getColor(R.color.customlistview_title_color));
				break;
			default:
				break;
		}
	}

	/**
	 * fragment切换
	 */
	private  void switchFragment(Fragment targetFragment) {
		// Hiding and showing in one transaction swaps visibility in a single step.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.hide(currentFragment);
		transaction.show(targetFragment);
		transaction.commitAllowingStateLoss();
		// Recorded so the next switch knows which fragment to hide.
		currentFragment = targetFragment;
	}
}
