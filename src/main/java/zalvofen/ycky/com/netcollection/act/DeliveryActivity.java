/*
 * Shows two delivery tabs, pending and dispatched, in one content frame and switches between them
 * by hiding and showing rather than replacing. onCreate builds both fragments, gives each the
 * other as its router, then shows the pending one. Header clicks open settings, open search with
 * the pending fragment's dispatch points as JSON, switch tabs, show the exception-delivery
 * explanation, or go back; going back first reports the dispatched fragment's routes.
 * attachFragment replaces the pending fragment's router with a FunctionRouter whose named handlers
 * only show toasts.
 */
package zalvofen.ycky.com.netcollection.act;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.SC.FunctionRouter;
import zalvofen.ycky.com.netcollection.SC.TestBaseActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryState;
import zalvofen.ycky.com.netcollection.fragment.DelayDeliveryFragment;
import zalvofen.ycky.com.netcollection.fragment.DeliverySendFragment;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.vallelia.util.JsonSerializer;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_delivery)
public class DeliveryActivity extends TestBaseActivity {

    @ViewInject(R.id.txv_delay)
    private TextView delayText;
    @ViewInject(R.id.txv_already)
    private TextView alreadyText;
    @ViewInject(R.id.img_setting)
    private ImageView settingImage;
    @ViewInject(R.id.lay_search)
    private LinearLayout searchLayout;

    /**
     * Fragment now visible in content_frame; null until the first showFragment call, and compared
     * by identity to skip redundant transactions.
     */
    private Fragment currentFragment;
    private DelayDeliveryFragment delayFragment;
    private DeliverySendFragment alreadyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToolUtil.initImmersionBar(this);
        delayFragment = new DelayDeliveryFragment();
        alreadyFragment = new DeliverySendFragment();
        // Each fragment is passed the other as its router, which needs both instances to exist
        // first.
        delayFragment.setRouter(alreadyFragment);
        alreadyFragment.setRouter(delayFragment);

        // Shows the pending tab at startup and sets currentFragment, which later tab clicks
        // compare against.
        showFragment(delayFragment);
    }

    @Override
    public void attachFragment(int fragment) {

        // Nothing can be wired until onCreate has created the pending fragment.
        if (delayFragment == null) {
            return;
        }
        //设置fragment绑定
        delayFragment.setRouter(new FunctionRouter()
                .addConsumer(new FunctionRouter.Consumer("所有运单都已提交客户") {

                    @Override
                    public void accept(Object t) {
                        //传入参数，无返回值的消费
                        if (t instanceof List) {
                            // Only list arguments produce a toast, which shows the list size;
                            // other arguments are ignored.
                            showToast("成功调用有参数无返回值方法" + ((List) t).size());
                        }
                    }

                })
                .addFunction(new FunctionRouter.Function("fun3") {

                    @Override
                    public Object apply(Object t) {
                        //传入参数，带有返回值的消费
                        showToast("成功调用有参数有返回值方法");
                        // Returns null; the toast is the only effect.
                        return null;
                    }

                })
                .addSupplier(new FunctionRouter.Supplier("fun4") {

                    @Override
                    public Object get() {
                        //无参数，带有返回值
                        showToast("成功调用无参数返回值方法");
                        // Returns null; the toast is the only effect.
                        return null;
                    }

                }));
    }

    @Event({R.id.app_back_click, R.id.img_setting, R.id.lay_search, R.id.txv_delay, R.id.txv_already, R.id.img_ware_alert})
    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.app_back_click:
                // Back reports the dispatched fragment's routes before closing.
                reportException();
                finish();
                break;
            case R.id.img_setting:
                startActivity(new Intent(this, DeliverySettingActivity.class));
                break;
            case R.id.lay_search:
                // The search screen gets the pending fragment's dispatch points as JSON under
                // listData, which DeliverySearchActivity parses back into the same bean type.
                List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> list =
                        delayFragment.getDispatchPoints();
                startActivity(new Intent(this, DeliverySearchActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        .putExtra("listData", JsonSerializer.getInstance().toJson(list)));
                break;
            case R.id.txv_delay://未派件
                // highlightTab colors its first argument blue and its second black, so the
                // argument order marks the active tab.
                highlightTab(delayText, alreadyText);
                showFragment(delayFragment);
                break;
            case R.id.txv_already://已派件
                highlightTab(alreadyText, delayText);
                showFragment(alreadyFragment);
                break;
            case R.id.img_ware_alert:
                showExceptionDialog();
                break;
        }
    }

    private void highlightTab(TextView left, TextView right) {
        left.setTextColor(ContextCompat.getColor(this, R.color.blue_light));
        right.setTextColor(ContextCompat.getColor(this, R.color.black));
    }

    /**
     * Swaps content_frame's content outright, and commitAllowingStateLoss lets it run even after
     * state is saved; tab switching goes through showFragment instead.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.commitAllowingStateLoss();
    }

    private void showFragment(Fragment fragment) {
        // Asking for the fragment already shown is a no-op, so repeated tab clicks create no
        // transactions.
        if (currentFragment != fragment) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // On the first visit the fragment is added to content_frame; later visits only toggle
            // visibility, so isAdded keeps each fragment from being added twice and it keeps its
            // views.
            if (!fragment.isAdded()) { // 先判断是否被add过
                ft.add(R.id.content_frame, fragment).commit(); // 隐藏当前的fragment，add下一个到Activity中
                if (currentFragment != null) ft.hide(currentFragment);
            } else {
                // The hide and show pair is committed only when a current fragment exists.
                if (currentFragment != null) ft.hide(currentFragment).show(fragment).commit(); // 隐藏当前的fragment，显示下一个
            }
            // Recorded on both paths so the next switch knows which fragment to hide.
            currentFragment = fragment;
        }
    }

    /**
     * Passes the user id and the dispatched routes, serialized to JSON, to a new DeliveryState;
     * nothing is read back.
     */
    private void reportException() {
        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> list =
                alreadyFragment.getRoutes();
        DeliveryState state = new DeliveryState();
        state.putDeliveryException(PrefsStore.getUserId(this), JsonSerializer.getInstance().toJson(list));
    }

    private void showExceptionDialog() {
        // The confirm listener is empty; the dialog only explains what exception deliveries are.
        new MessageDialog(this).build().setTitle("说明")
                .setMessage("异常派件指的是有些件揽件分发错误或者客户拒收等等原因造成的不派件，也有可能是网络异常原因，同时异常派件里的件可以通过撤回动作返回到我的派件")
                .alignMessageLeft()
                .setPositiveButton("我知道了", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                    }

                }).show();
    }

    /**
     * Receives a route list together with a cleared flag.
     */
    public interface DeliveryRouteCallback {
        void onRoutesLoaded(List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> routes,
                            boolean cleared);
    }
}
