/*
 * Hosts two tabs, a waiting-orders list and a net-agent list, swapping their fragments into
 * content_frame. The stored login flag picks the header: "1" shows the title text, and "0" shows
 * the alternate layout plus a one-time showcase overlay. Tab clicks swap the fragment and the tab
 * backgrounds and colours. The add button opens a service dialog or QueryActivity, again depending
 * on the login flag.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.fragment.NetAgentListFragment;
import zalvofen.ycky.com.netcollection.fragment.OrderListFragment;
import zalvofen.ycky.com.netcollection.util.PhoneUtils;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_orderexist)
public class OrderExistActivity extends BaseActivity {
    /**
     * Both fragments are created once in onCreate and reused on every tab switch.
     */
    private Fragment waitingFragment;
    private Fragment netFragment;

    @ViewInject(R.id.app_back_click)
    private LinearLayout backLayout;
    @ViewInject(R.id.tv_mainfrg_waiting)
    private TextView waitingTab;
    @ViewInject(R.id.tv_mainfrg_net)
    private TextView netTab;
    @ViewInject(R.id.app_title)
    private TextView titleText;
    @ViewInject(R.id.app_add_click)
    private LinearLayout addLayout;
    @ViewInject(R.id.ll_hide)
    private LinearLayout hiddenLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        ToolUtil.initImmersionBar(this);

        waitingFragment = new OrderListFragment();
        netFragment = new NetAgentListFragment();
        showFragment(waitingFragment);

        // Only "1" and "0" are handled; any other stored value leaves both header views at their
        // layout defaults.
        if (PrefsStore.getLogin(this).equals("1")) {
            hiddenLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);

        } else if (PrefsStore.getLogin(this).equals("0")) {
            hiddenLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            // The guide overlay appears only while the DisLogin flag is "0". The flag is set to
            // "1" right away, so it shows at most once.
            if (PrefsStore.getDisLogin(this).equals("0")) {
                // The overlay has a semi-transparent style, closes on a touch outside and uses the
                // touch_left image as its background with the button hidden.
                final ShowcaseView showcaseView = new ShowcaseView.Builder(this)
                        .setStyle(R.style.Custom_semi_transparent_demo)
                        .hideOnTouchOutside()
                        .build();
                showcaseView.setBackgroundDrawable(getResources().getDrawable(R.mipmap.touch_left));
                showcaseView.hideButton();
                PrefsStore.setDisLogin(this, "1");
            }
        }
    }

    /**
     * xUtils binds this handler to the listed raw ids. The switch acts on only four of them, so
     * clicks on the other ids do nothing here.
     */
    @Event(value = {2131820768, 2131820854, 2131820853, 2131820868, 2131821199,
            2131821205, 2131821207, 2131821209, 2131821211, 2131821213, 2131821196, 2131821216, 2131821236, 2131821224,
            2131821226, 2131821234})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.app_back_click:
                finish();
                break;
            case R.id.tv_mainfrg_waiting:
                showFragment(waitingFragment);
                waitingTab.setBackgroundResource(R.mipmap.home_tab_white);
                // The selected tab gets a white tab image and text colour rgb(25, 131, 251); the
                // other tab gets a plain tab image and white text.
                waitingTab.setTextColor(Color.rgb(25, 131, 251));
                netTab.setBackgroundResource(R.mipmap.home_tab_l);
                netTab.setTextColor(Color.WHITE);
                break;
            case R.id.tv_mainfrg_net:
                showFragment(netFragment);
                waitingTab.setBackgroundResource(R.mipmap.home_tab);
                waitingTab.setTextColor(Color.WHITE);
                netTab.setBackgroundResource(R.mipmap.home_tab_white_r);
                netTab.setTextColor(Color.rgb(25, 131, 251));
                break;
            case R.id.app_add_click:
                // The login flag decides the action: "1" opens the service dialog, and "0" opens
                // QueryActivity with "tz" as the "type" extra.
                if (PrefsStore.getLogin(this).equals("1")) {
                    PhoneUtils.showServiceDialog(OrderExistActivity.this);
                } else if (PrefsStore.getLogin(this).equals("0")) {
                    Intent i = new Intent(OrderExistActivity.this, QueryActivity.class);
                    i.putExtra("type", "tz");
                    startActivity(i);
                }
                break;
        }
    }


    /**
     * replace removes whatever fragment is in content_frame, so each switch rebuilds the incoming
     * fragment's view. commitAllowingStateLoss does not throw after state is saved, but the swap
     * may be lost if the activity is restored.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
