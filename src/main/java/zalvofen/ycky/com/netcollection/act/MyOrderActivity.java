/*
 * Shows an orders screen with two tabs, each a fragment from OrderNoFragment.getInstance() or
 * OrderOkFragment.getInstance(), stacked in one container. onCreate injects the views, builds the
 * title bar and adds both fragments with the second hidden, then switchFragment shows the first.
 * Tab clicks run the same hide/show swap and move the cursor image and highlight colour to the
 * chosen tab. The right title icon opens the scanner. The back key dismisses a showing progress
 * HUD instead of leaving the screen.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.ZLxing.CaptureActivity;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.fragment.OrderNoFragment;
import zalvofen.ycky.com.netcollection.fragment.OrderOkFragment;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.bigkoo.svprogresshud.SVProgressHUD;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_order)
public class MyOrderActivity extends BaseActivity {


    @ViewInject(R.id.fragment)
    private FrameLayout fragmentContainer;
    @ViewInject(R.id.tab_1)
    private TextView tabOne;
    @ViewInject(R.id.tab_2)
    private TextView tabTwo;

    @ViewInject(R.id.cursor)
    private ImageView cursorOne;
    @ViewInject(R.id.cursor1)
    private ImageView cursorTwo;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);
        // Must run before the switchFragment call below, because hide/show only works on fragments
        // already added to this manager.
        initFragments();
        switchFragment(OrderNoFragment.getInstance(), OrderOkFragment.getInstance());
    }

    /**
     * Hides one fragment and shows the other in a single transaction, so the container never shows
     * both or neither; both arguments must already be added by initFragments.
     */
    private void switchFragment(Fragment showFragment, Fragment hideFragment) {
        FragmentManager m = fragmentManager;
        FragmentTransaction t = m.beginTransaction();
        t.hide(hideFragment).show(showFragment).commit();
    }

    /**
     * xUtils binds this handler to the three ids and dispatches on the clicked view's id.
     */
    @Event(value = {R.id.app_title_iv_right, R.id.tab_1, R.id.tab_2})
    private void onTabClick(View view) {
        switch (view.getId()) {
            case R.id.app_title_iv_right:
                Intent in1 = new Intent(this, CaptureActivity.class);
                // Passes "0" as the "type" extra to CaptureActivity.
                in1.putExtra("type", "0");
                startActivity(in1);
                break;
            case R.id.tab_1:
                switchFragment(OrderNoFragment.getInstance(), OrderOkFragment.getInstance());
                // Each tab keeps its cursor and text colour in step with the fragment shown: the
                // selected tab gets the visible cursor and mainback colour, the other gets the
                // hidden cursor and title colour.
                cursorOne.setVisibility(View.VISIBLE);
                cursorTwo.setVisibility(View.INVISIBLE);
                tabOne.setTextColor(getResources().getColor(R.color.mainback));
                tabTwo.setTextColor(getResources().getColor(R.color.customlistview_title_color));

                break;
            case R.id.tab_2:
                switchFragment(OrderOkFragment.getInstance(), OrderNoFragment.getInstance());
                cursorOne.setVisibility(View.INVISIBLE);
                cursorTwo.setVisibility(View.VISIBLE);
                tabOne.setTextColor(getResources().getColor(R.color.customlistview_title_color));
                tabTwo.setTextColor(getResources().getColor(R.color.mainback));

                break;
        }
    }

    private void initFragments() {
        // Sets up the title bar here, so it is ready before the fragments are added.
        setupTitleBar("我的订单", R.mipmap.nav_return, 0);
        setSideTexts("", "");
        fragmentManager = getFragmentManager();
        // Both fragments go into the same R.id.fragment container; hiding the second leaves the
        // first visible on first draw.
        fragmentManager.beginTransaction()
                .add(R.id.fragment, OrderNoFragment.getInstance())
                .add(R.id.fragment, OrderOkFragment.getInstance())
                .hide(OrderOkFragment.getInstance())
                .commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so a held key's repeats are passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (SVProgressHUD.isShowing(this)) {
                SVProgressHUD.dismiss(this);
                // Returning without calling super skips the activity's default back handling, so
                // this press only closes the HUD and the screen stays open.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
