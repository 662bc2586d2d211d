/*
 * Lists delivery routes with a check state per row, a select-all box, a count label, a date range
 * and a backout action. Routes arrive through onRoutesLoaded into the routes list, which the
 * adapter is given in onActivityCreated. Each bean is observed, so a change to its check state
 * recalculates select-all and the count, and the list is sorted so routes with nonzero latitude
 * and longitude come first. On backout, and whenever the fragment is hidden, the list is passed to
 * the listener from setRouter, so setRouter has to be called before either happens.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.SC.RouterFragment;
import zalvofen.ycky.com.netcollection.act.DeliveryActivity;
import zalvofen.ycky.com.netcollection.adapter.DeliveryExceptionAdapter;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.myview.MessageDialog;

import com.vallelia.util.DateUtil;
import com.vallelia.util.StringUtils;
import com.limxing.library.b_2;
import com.limxing.library.e;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frg_delivery_send)
public class DeliverySendFragment extends RouterFragment implements DeliveryActivity.DeliveryRouteCallback {

    @ViewInject(R.id.list_delivery_send)
    private ListView deliveryList;
    @ViewInject(R.id.img_check)
    private ImageView checkBox;
    @ViewInject(R.id.txv_start_date)
    private TextView startDateView;
    @ViewInject(R.id.txv_end_date)
    private TextView endDateView;
    @ViewInject(R.id.txv_count)
    private TextView countView;

    /**
     * Cached across onCreateView calls so the same injected view and its bound fields are reused
     * instead of inflated again.
     */
    private View rootView;

    private DeliveryExceptionAdapter adapter;

    /**
     * Filled by onRoutesLoaded and handed to the adapter in onActivityCreated; getRoutes returns
     * this same instance.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> routes = new ArrayList<>();
    /**
     * Gets the route list on hide and after a confirmed backout; calls made before setRouter would
     * reach a null field.
     */
    private DeliveryActivity.DeliveryRouteCallback listener;
    private Observer observer;

    public void setRouter(DeliveryActivity.DeliveryRouteCallback t) {
        this.listener = t;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate and inject only once; later calls reuse rootView.
        if (rootView == null) {
            rootView = x.view().inject(this, inflater, container);
        }

        // A view can have only one parent, so a reused rootView is detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The tag holds the select-all state as a Boolean and is cast back to boolean elsewhere,
        // so it must be set before any click or observer update reads it.
        checkBox.setTag(false);
        adapter = new DeliveryExceptionAdapter(getActivity());
        deliveryList.setAdapter(adapter);
        adapter.setData(routes);
        // Builds the observer; registerObservers also builds it if routes arrive before this
        // point.
        initObserver();
        // The count starts at the total number of routes, not the checked number.
        refreshCount();
    }

    // Keeps the select-all box and the count in step with single items
    private void initObserver() {
        // Each bean calls this after its checked state changes. The count shows the checked items.
        observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // o is the bean that changed. When it was checked, every item is rescanned: 3 of 3
                // checked turns select-all on and shows 3, while 2 of 3 leaves the box alone and
                // shows 2.
                if (((DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean) o).getChecked()) {

                    boolean allChecked = true;
                    int count = 0;
                    for (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean bean : adapter.getItems()) {

                        allChecked = allChecked && bean.getChecked();
                        if (bean.getChecked())
                            count++;
                    }

                    if (allChecked) {
                        checkBox.setBackgroundResource(R.mipmap.ccleckbox_select);
                        checkBox.setTag(true);
                    }

                    updateCount(count);
                } else {

                    // Any uncheck clears select-all if it was set, then recounts the checked
                    // items.
                    if (((boolean) checkBox.getTag())) {
                        checkBox.setBackgroundResource(R.mipmap.checkbox_normal);
                        checkBox.setTag(false);
                    }
                    updateCount(getCheckedRoutes().size());
                }
            }
        };
    }

    /**
     * Ids bound to this handler; only those that match a case in the switch do anything.
     */
    @Event(value = {2131821107, 2131820790, 2131820787, 2131821020, 2131821023})
    private void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.img_check:
                // Flip the select-all state first; the loop then copies the new state onto each
                // item.
                if (((boolean) checkBox.getTag())) {
                    checkBox.setBackgroundResource(R.mipmap.checkbox_normal);
                    checkBox.setTag(false);
                } else {
                    checkBox.setBackgroundResource(R.mipmap.ccleckbox_select);
                    checkBox.setTag(true);
                }

                int count = 0;
                for (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean bean : adapter.getItems()) {

                    // Items with a zero latitude or longitude are skipped, so select-all never
                    // changes them and the count covers only located items; 5 items with 2
                    // unlocated gives 3.
                    if (bean.getLatitude() == 0 || bean.getLongitude() == 0)
                        continue;
                    bean.setChecked((boolean) checkBox.getTag(), false);

                    if ((boolean) checkBox.getTag())
                        count++;
                }

                // One refresh after the loop redraws all rows together.
                adapter.refresh();
                if (((boolean) checkBox.getTag())) {
                    updateCount(count);
                } else {
                    updateCount(0);
                }
                break;
            case R.id.txv_start_date:
                showDatePicker();
                // The picker callback reads this field when a date is chosen to decide which label
                // gets the text.
                selectedDateView = startDateView;
                break;
            case R.id.txv_end_date:
                showDatePicker();
                selectedDateView = endDateView;
                break;
            case R.id.txv_backout:
                List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> selected = getCheckedRoutes();
                // getCheckedRoutes returns null only while the adapter is not yet built.
                if (selected == null || selected.size() == 0) {
                    showToast("请选择运单");
                    return;
                }

                showCancelDialog(selected);
                break;
        }
    }

    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> getCheckedRoutes() {

        if (adapter == null)
            return null;

        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> selected = new ArrayList<>();
        for (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean bean : adapter.getItems()) {

            if (bean.getChecked())
                selected.add(bean);
        }

        return selected;
    }

    /**
     * Only the confirm button removes the routes; cancel leaves the list and check states as they
     * are.
     */
    private void showCancelDialog(final List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> selected) {
        new MessageDialog(getActivity())
                .build()
                .setTitle("撤销")
                .setMessage("撤销后运单将在派件列表中,\n 您还确定撤销吗?")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeRoutes(selected);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }


    private void removeRoutes(List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> selected) {

        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> remains = adapter.getData();
        // removeAll matches by equals, removing every list entry equal to a selected bean.
        remains.removeAll(selected);
        // The dispatch tab asks for its route when shown, before this tab's hide hands the list over.
        listener.onRoutesLoaded(remains, true);

        adapter.refresh();
        // After removal the label shows the number of remaining routes, and select-all is reset
        // because nothing is checked.
        updateCount(remains.size());
        if (((boolean) checkBox.getTag())) {
            checkBox.setBackgroundResource(R.mipmap.checkbox_normal);
            checkBox.setTag(false);
        }
    }

    /**
     * The count is also stored as the label's tag.
     */
    private void updateCount(int count) {
        countView.setText("共" + count + "个运单");
        countView.setTag(count);
    }

    private TextView selectedDateView;
    private b_2 datePicker;

    private void showDatePicker() {

        // Created on first use and then reused, so its callback always writes to whichever label
        // selectedDateView points at when it fires.
        if (datePicker == null) {

            datePicker = new b_2("选择时间", getActivity(), 1900, 2100, new e() {
                @Override
                public void a(String text) {
                    selectedDateView.setText(text);
                    validateDateRange();
                }
            }, true);
        }

        datePicker.e();
    }

    /**
     * Does nothing until both labels have text. It then parses both as yyyy-MM-dd and warns only
     * when end is strictly earlier, so equal dates pass.
     */
    private void validateDateRange() {
        String start = startDateView.getText().toString();
        String end = endDateView.getText().toString();

        if (StringUtils.isEmpty(start) || StringUtils.isEmpty(end))
            return;

        Calendar startDate = Calendar.getInstance();
        startDate.setTime(DateUtil.parseDate("yyyy-MM-dd", start));
        Calendar endDate = Calendar.getInstance();
        endDate.setTime(DateUtil.parseDate("yyyy-MM-dd", end));

        if (endDate.before(startDate)) {
            showToast("请正确选择时间");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // On hide, the listener gets the adapter's data once the adapter exists, or the routes
        // field before that. On show, the count is refreshed in case the list changed while
        // hidden.
        if (hidden) {
            listener.onRoutesLoaded(adapter != null ? adapter.getData() : routes, true);
        } else {
            refreshCount();
        }
    }

    /**
     * Sets the count to the total number of routes, not the checked number.
     */
    private void refreshCount() {
        if (adapter != null) {
            adapter.refresh();
            updateCount(adapter.getData().size());
        }
    }

    public List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> getRoutes() {
        return routes;
    }

    @Override
    public void onRoutesLoaded(List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> list, boolean canClear) {

        AppLogger.error("接收到异常派件集合", list == null ? "weikong" : list.size());
        // canClear decides between replacing and appending: null or empty input with canClear true
        // empties the list, and with false leaves it unchanged.
        if (list == null || list.size() == 0) {
            if (canClear)
                routes.clear();
            return;
        } else {
            if (canClear)
                routes.clear();
            routes.addAll(list);

            // Runs before sorting and covers every bean in routes, including ones kept from
            // earlier calls.
            registerObservers();

            // Routes with coordinates come first
            Collections.sort(routes, new Comparator() {

                @Override
                public int compare(Object o1, Object o2) {
                    return compareRoutes((DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean) o1, (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean) o2);
                }

                // Returns 1 when only r1 lacks coordinates (zero latitude or longitude), -1 when
                // only r2 lacks them, and 0 otherwise; Collections.sort is stable, so items keep
                // their order within each group.
                int compareRoutes(DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean r1, DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean r2) {

                    if ((r1.getLatitude() == 0 || r1.getLongitude() == 0)
                            && (r2.getLatitude() != 0 && r2.getLongitude() != 0)) {
                        return 1;
                    } else if ((r1.getLatitude() != 0 && r1.getLongitude() != 0)
                            && (r2.getLatitude() == 0 || r2.getLongitude() == 0)) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
        }
    }

    /**
     * Called from onRoutesLoaded, which can run before onActivityCreated, hence the lazy
     * initObserver.
     */
    private void registerObservers() {

        if (observer == null)
            initObserver();
        for (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean bean : routes) {
            bean.addObserver(observer);
        }
    }
}
