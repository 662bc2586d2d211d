/*
 * Shows the delivery stops a routing service plans for the current user and lets the driver open
 * one stop's bills or the whole route on a map. The flow starts in onActivityCreated: cached
 * exception bills are loaded, a location fix is requested, and the location listener then calls
 * requestRoutes. That request posts the user id, the device coordinates and the bill codes
 * gathered from exceptionRoutes and eventRoutes. A successful reply is parsed into dispatchPoints
 * and the list adapter, and the route screen opens if the plan button asked for it. EventBus
 * events, pull-to-refresh and the fragment becoming visible again each trigger a new request, and
 * a queued event also triggers one on resume.
 */
package zalvofen.ycky.com.netcollection.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.SC.RouterFragment;
import zalvofen.ycky.com.netcollection.act.DeliveryActivity;
import zalvofen.ycky.com.netcollection.act.DeliveryDetailActivity;
import zalvofen.ycky.com.netcollection.act.DriveRouteActivity;
import zalvofen.ycky.com.netcollection.adapter.DispatchPointAdapter;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliverySettingRouteAddressEntity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryState;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ApiPaths;
import zalvofen.ycky.com.netcollection.util.ApiUrls;
import zalvofen.ycky.com.netcollection.util.LocationHelper;
import zalvofen.ycky.com.netcollection.util.PrefsStore;
import zalvofen.ycky.com.netcollection.util.ToolUtil;

import com.ab.util.AbToastUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.vallelia.IdoHttpUtil.HttpSender;
import com.vallelia.IdoHttpUtil.OnHttpResListener;
import com.vallelia.util.JsonSerializer;
import com.vallelia.util.StringUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.frg_delivery_delay)
public class DelayDeliveryFragment extends RouterFragment implements DeliveryActivity.DeliveryRouteCallback, AbPullToRefreshView.OnHeaderRefreshListener {
    public static final String ALL_SUBMITTED_TIP = "所有运单都已提交客户";

    @ViewInject(R.id.delivery_pull_refresh)
    private AbPullToRefreshView refreshView;

    @ViewInject(R.id.list_delivery)
    private ListView listView;

    @ViewInject(R.id.bt_plan_map)
    private Button planMapButton;

    @ViewInject(R.id.txv_count)
    private TextView countView;

    private DispatchPointAdapter adapter;
    private View rootView;
    private LoadingDialog loadingDialog;
    /**
     * Receives the exception bills from each parsed reply; setRouter must be called before the
     * first successful reply, because parseDispatchResponse calls it without a check.
     */
    private DeliveryActivity.DeliveryRouteCallback callback;

    /**
     * A value of 0 in either coordinate means no fix yet; several methods test both for non-zero
     * before sending a request, and otherwise start location first.
     */
    private double latitude;
    private double longitude;
    private LocationHelper locationHelper;
    /**
     * Set when a stop is tapped, and read only inside that click handler.
     */
    private DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean selectedPoint;
    /**
     * Full point list from the last reply that had points, including the first and last points
     * that the list view leaves out; openDriveRoute sends all of it.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> dispatchPoints = new ArrayList<>();
    /**
     * Set by any String posted on the bus and cleared in onResume, where a non-empty value forces
     * a fresh location and request.
     */
    private String pendingMessage;
    /**
     * Each fix first dismisses the "locating" dialog, then stores the coordinates and sends a
     * request. Updates are stopped only when both coordinates are non-zero, so a zero fix keeps
     * the helper running and every later fix sends another request. On an error code only a log
     * entry is written, and the coordinates keep their previous values.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            hideLoading();
            if (amapLocation.getErrorCode() == 0) {
                String msg = amapLocation.getCity() + amapLocation.getDistrict() + amapLocation.getStreet() + amapLocation.getStreetNum();
                latitude = amapLocation.getLatitude();
                longitude = amapLocation.getLongitude();
                if (latitude != 0 && longitude != 0) {
                    locationHelper.stop();
                }
                showLoading("加载中...");
                requestRoutes();
                AppLogger.error("定位结果", msg, latitude, longitude);
            } else {
                AppLogger.error("定位失败", amapLocation.getErrorCode(), amapLocation.getErrorInfo());
            }
        }
    };
    /**
     * Set by the plan button and cleared only in openDriveRoute, so it stays set until a
     * successful parse opens the route screen.
     */
    private boolean waitingForRoute = false;
    /**
     * Bills sent as exBillCodes on every request; filled from the local cache at start, replaced
     * by each reply's exDispatchModels, and changed through onRoutesLoaded.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> exceptionRoutes = new ArrayList<>();

    public void setRouter(DeliveryActivity.DeliveryRouteCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and injected only once and then reused when the fragment view is
        // rebuilt.
        if (rootView == null) {
            rootView = x.view().inject(this, inflater, container);
        }
        AppLogger.error("区域和取证", 5, 0, 1, 1);
        // A reused view may still be attached to its old container, and Android refuses to add a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * If location services are off, only the settings dialog is shown and no request is made.
     * Otherwise the helper is created once with the shared listener, and the listener sends the
     * request when a fix arrives.
     */
    private void startLocation() {
        if (!ToolUtil.isLocationEnabled(context)) {
            ToolUtil.showGpsPermissionDialog(context);
        } else {
            if (locationHelper == null) {
                locationHelper = new LocationHelper(context);
                locationHelper.setListener(locationListener);
            }
            locationHelper.start();
            showLoading("定位中...");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client and the bus subscription that were set up in
        // onActivityCreated.
        if (locationHelper != null) {
            locationHelper.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter starts with an empty list, which parseDispatchResponse later clears and
        // refills in place.
        adapter = new DispatchPointAdapter(getActivity());
        adapter.setData(new ArrayList<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a stop passes its bills as JSON, together with its address, to the
                // detail screen; a stop with no bills shows a toast instead. Request code 1002 is
                // also used by openDriveRoute.
                selectedPoint = (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean) parent.getAdapter().getItem(position);

                List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> details = selectedPoint.getDispatchRouteModelList();
                if (details == null || details.size() == 0) {
                    AbToastUtil.showToast(context, "没有详细运单");
                    return;
                }
                Intent intent = new Intent(context, DeliveryDetailActivity.class);
                intent.putExtra("details", JsonSerializer.getInstance().toJson(details));
                intent.putExtra("address", selectedPoint.getAddress());
                startActivityForResult(intent, 1002);
            }
        });

        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setLoadMoreEnable(false);
        // Cached exceptions are loaded before location starts, so the first request already
        // includes their bill codes.
        loadCachedExceptions();
        startLocation();
        // The check keeps the fragment from registering twice if onActivityCreated runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request code 1002 get no handling beyond the superclass call.
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads the JSON list of exception bills stored for the current user, appends it to
     * exceptionRoutes, then clears the stored copy, so the cache is used only once and later lives
     * only in memory.
     */
    private void loadCachedExceptions() {
        DeliveryState state = new DeliveryState();
        String exceptionlist = state.getDeliveryException(PrefsStore.getUserId(context));
        if (!StringUtils.isEmpty(exceptionlist)) {
            Type type = new TypeToken<List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean>>() {
            }.getType();
            List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> temps = JsonSerializer.getInstance().fromJson(exceptionlist, type);
            exceptionRoutes.addAll(temps);
            state.cleanException(PrefsStore.getUserId(context));
        }
    }

    @Event({R.id.bt_plan_map})
    private void onPlanClick(View v) {
        switch (v.getId()) {
            case R.id.bt_plan_map:
                // The flag makes the next successful request open the route screen, whether the
                // request is sent now or after a location fix.
                waitingForRoute = true;
                if (latitude != 0 && longitude != 0) {
                    showLoading("加载中...");
                    requestRoutes();
                } else {
                    startLocation();
                }
                break;
        }
    }

    /**
     * Sends every stop, including the start and end points, as JSON, then clears the flag so later
     * refreshes do not open the screen again.
     */
    private void openDriveRoute() {
        Intent intent = new Intent(getActivity(), DriveRouteActivity.class);
        intent.putExtra("data", JsonSerializer.getInstance().toJson(dispatchPoints));
        startActivityForResult(intent, 1002);
        waitingForRoute = false;
    }

    private void showCount(int count) {
        countView.setText("共" + count + "个运单");
        // The tag keeps the count as an Integer for code that reads it from the view rather than
        // parsing the text.
        countView.setTag(count);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        AppLogger.error("执行方法", "onHiddenChanged", hidden);
        // Each time the fragment is shown again it sends a request with the last known
        // coordinates, which are still 0 if no fix has arrived.
        if (!hidden) {
            showLoading("加载中...");
            requestRoutes();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.error("执行方法", "onResume");
        // Bills queued by onRouteEvent or a pending message start a fresh location; the listener's
        // request then sends and drains those queued bill codes.
        if (eventRoutes.size() > 0 || !StringUtils.isEmpty(pendingMessage)) {
            startLocation();
            pendingMessage = null;
        }
    }


    /**
     * A reply with the same shape as parseDispatchResponse expects: five points, where the first
     * and last are null-address points at the vehicle's start and end coordinates, and each of the
     * three middle points holds one bill. Parsing it would show 3 stops in the list and a count of
     * 3.
     */
    private String sampleDispatchJson() {
        return "{\n" +
                "    \"dispatchModels\": [\n" +
                "        {\n" +
                "            \"dispatchClusterPointModel\": [\n" +
                "                {\n" +
                "                    \"latitude\": 31.27415,\n" +
                "                    \"longitude\": 121.364316,\n" +
                "                    \"address\": null,\n" +
                "                    \"id\": null,\n" +
                "                    \"weight\": null,\n" +
                "                    \"volum\": null,\n" +
                "                    \"disPatchTime\": null,\n" +
                "                    \"priority\": 0,\n" +
                "                    \"dispatchRouteModelList\": null\n" +
                "                }, \n                \n{\n" +
                "    \"latitude\": 29.241482,\n" +
                "    \"longitude\": 119.902662,\n" +
                "    \"address\": \"示例省示例市示例区示例小区20号\",\n" +
                "    \"id\": \"0\",\n" +
                "    \"weight\": null,\n" +
                "    \"volum\": null,\n" +
                "    \"disPatchTime\": null,\n" +
                "    \"priority\": 0,\n" +
                "    \"dispatchRouteModelList\": [\n" +
                "        {\n" +
                "            \"billCode\": \"201806000320\",\n" +
                "            \"acceptAddress\": \"示例省示例市示例区示例小区20号\",\n" +
                "            \"acceptMan\": \"测试4\",\n" +
                "            \"acceptMobile\": \"13900000004\",\n" +
                "            \"latitude\": 29.241482,\n" +
                "            \"longitude\": 119.902662,\n" +
                "            \"weight\": null,\n" +
                "            \"volum\": null,\n" +
                "            \"disPatchTime\": null,\n" +
                "            \"priority\": 0\n" +
                "        }\n" +
                "    ]\n" +
                "},\n" +
                "{\n" +
                "    \"latitude\": 29.241482,\n" +
                "    \"longitude\": 119.902662,\n" +
                "    \"address\": \"示例省示例市示例区示例小区21号\",\n" +
                "    \"id\": \"0\",\n" +
                "    \"weight\": null,\n" +
                "    \"volum\": null,\n" +
                "    \"disPatchTime\": null,\n" +
                "    \"priority\": 0,\n" +
                "    \"dispatchRouteModelList\": [\n" +
                "        {\n" +
                "            \"billCode\": \"201806000320\",\n" +
                "            \"acceptAddress\": \"示例省示例市示例区示例小区22号\",\n" +
                "            \"acceptMan\": \"测试4\",\n" +
                "            \"acceptMobile\": \"13900000004\",\n" +
                "            \"latitude\": 29.241482,\n" +
                "            \"longitude\": 119.902662,\n" +
                "            \"weight\": null,\n" +
                "            \"volum\": null,\n" +
                "            \"disPatchTime\": null,\n" +
                "            \"priority\": 0\n" +
                "        }\n" +
                "    ]\n" +
                "},\n" +
                "{\n" +
                "    \"latitude\": 29.241482,\n" +
                "    \"longitude\": 119.902662,\n" +
                "    \"address\": \"示例省示例市示例区示例小区23号\",\n" +
                "    \"id\": \"0\",\n" +
                "    \"weight\": null,\n" +
                "    \"volum\": null,\n" +
                "    \"disPatchTime\": null,\n" +
                "    \"priority\": 0,\n" +
                "    \"dispatchRouteModelList\": [\n" +
                "        {\n" +
                "            \"billCode\": \"201806000320\",\n" +
                "            \"acceptAddress\": \"示例省示例市示例区示例小区20号\",\n" +
                "            \"acceptMan\": \"测试4\",\n" +
                "            \"acceptMobile\": \"13900000004\",\n" +
                "            \"latitude\": 29.241482,\n" +
                "            \"longitude\": 119.902662,\n" +
                "            \"weight\": null,\n" +
                "            \"volum\": null,\n" +
                "            \"disPatchTime\": null,\n" +
                "            \"priority\": 0\n" +
                "        }\n" +
                "    ]\n" +
                "},\n" +
                "                {\n" +
                "                    \"latitude\": 31.27415,\n" +
                "                    \"longitude\": 121.364316,\n" +
                "                    \"address\": null,\n" +
                "                    \"id\": null,\n" +
                "                    \"weight\": null,\n" +
                "                    \"volum\": null,\n" +
                "                    \"disPatchTime\": null,\n" +
                "                    \"priority\": 0,\n" +
                "                    \"dispatchRouteModelList\": null\n" +
                "                }\n" +
                "            ],\n" +
                "            \"vehicleModel\": {\n" +
                "                \"employeeCode\": \"62017\",\n" +
                "                \"earliestStartTime\": 1534867200000,\n" +
                "                \"latestArrTime\": 1534953599999,\n" +
                "                \"vehicleNo\": null,\n" +
                "                \"weight\": null,\n" +
                "                \"lengthSize\": null,\n" +
                "                \"widthSize\": null,\n" +
                "                \"heightSize\": null,\n" +
                "                \"vehiclelatitudeStart\": 31.27415,\n" +
                "                \"vehiclelongitudeStart\": 121.364316,\n" +
                "                \"vehiclelatitudeEnd\": 31.27415,\n" +
                "                \"vehiclelongitudeEnd\": 121.364316,\n" +
                "                \"id\": \"1\"\n" +
                "            }\n" +
                "        }\n" +
                "    ],\n" +
                "    \"exDispatchModels\": []\n" +
                "}";
    }

    /**
     * Gson parses the reply. A null result leaves all state unchanged, and any exception here
     * propagates to the try block in doSuccess.
     */
    private void parseDispatchResponse(String response) {
        DeliveryGson routesGson = (DeliveryGson) JsonSerializer.getInstance().fromJson(response, DeliveryGson.class);
        if (routesGson == null) {
            return;
        }
        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> expiredRoutes = routesGson.getExDispatchModels();
        AppLogger.error("解析异常派件", expiredRoutes == null ? "异常为空" : expiredRoutes.size());
        // The exception bills go to the router with day1 true, and are then copied into this
        // fragment's own list, replacing its contents.
        callback.onRoutesLoaded(expiredRoutes, true);
        exceptionRoutes.clear();
        if (expiredRoutes != null) {
            exceptionRoutes.addAll(expiredRoutes);
        }
        List<DeliveryGson.DispatchModelsBean> dispatchModels = routesGson.getDispatchModels();
        if (dispatchModels == null || dispatchModels.size() == 0) {
            return;
        }
        // Only the first dispatch model is used; any later ones are ignored.
        DeliveryGson.DispatchModelsBean dispatchModel = dispatchModels.get(0);
        if (dispatchModel == null) {
            return;
        }
        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> dispatchPoints = dispatchModel.getDispatchClusterPointModel();
        // The count is updated before the empty check, so an empty point list shows 0 while the
        // earlier stops stay in the adapter and in dispatchPoints.
        updateCountFromPoints(dispatchPoints);

        if (dispatchPoints == null || dispatchPoints.size() == 0) {
            return;
        }
        this.dispatchPoints.clear();
        this.dispatchPoints.addAll(dispatchPoints);

        // the first and last points are the vehicle's start and end, not delivery stops
        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> currentPoints = adapter.getData();
        currentPoints.clear();
        // Takes indices 1 to size-2. For example, 5 points give the 3 middle stops, and 2 points
        // give an empty list, as do fewer. The adapter's own list is cleared and refilled in place,
        // so the adapter keeps pointing at the same list.
        if (dispatchPoints.size() > 1) {
            currentPoints.addAll(dispatchPoints.subList(1, dispatchPoints.size() - 1));
        }
        adapter.refresh();
    }

    private void paginateList() {
        List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> list = new ArrayList<>();
        List[] ls = new ArrayList[5];
        for (int i = 1; i <= 5; i++) {
            int startIndex = (i - 1) * 2;
            int endIndex = (i - 1) * 2 + 2 + 1;
            if (endIndex > list.size()) {
                endIndex = list.size();
            }
            ls[i] = list.subList(startIndex, endIndex);
        }
    }

    /**
     * Adds up the bill list sizes of every point, skipping points with null or empty lists. For
     * the sample reply that is 0+1+1+1+0, which gives 3.
     */
    private void updateCountFromPoints(List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> dispatchPoints) {
        int totalBills = 0;
        for (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean point : dispatchPoints) {
            List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> bills = point.getDispatchRouteModelList();
            if (bills == null || bills.size() == 0) {
                continue;
            }
            totalBills += bills.size();
        }
        showCount(totalBills);
    }

    /**
     * Bills posted through EventBus wait here until the next request, which sends their codes once
     * and then empties the list.
     */
    List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> eventRoutes = new ArrayList<>();

    /**
     * Exception codes come first and event codes after them, and duplicates are kept. Event routes
     * are cleared after copying, while exception routes are left in place and sent again on every
     * request.
     */
    private List<String> collectBillCodes() {
        List<String> requestBills = new ArrayList<>();
        if (exceptionRoutes != null) {
            for (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean route : exceptionRoutes) {
                requestBills.add(route.getBillCode());
            }
            for (DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean route : eventRoutes) {
                requestBills.add(route.getBillCode());
            }
            eventRoutes.clear();
        }
        return requestBills;
    }

    /**
     * Returns the field itself, so callers see later refills and their changes affect what
     * openDriveRoute sends.
     */
    public List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> getDispatchPoints() {
        return dispatchPoints;
    }

    private void requestRoutes() {
        Map<String, Object> param = new HashMap<>();
        // The trimmed user id, the bill codes and the raw coordinates are serialized into a single
        // JSON body and posted to the routing path.
        param.put("empCode", PrefsStore.getUserId(context).trim());
        param.put("exBillCodes", collectBillCodes());
        param.put("latitude", latitude);
        param.put("longitude", longitude);
        String url = ApiUrls.getRoutingUrl() + ApiPaths.dispatchRoutingPath;
        String content = JsonSerializer.getInstance().toJson(param);
        HttpSender sender = new HttpSender(url, "派送路线", content, new OnHttpResListener() {

            @Override
            public void doSuccess(String json, String serviceCode, String serviceMsg, String dataDesc) {
                AppLogger.error("返回的内容", json);
                refreshView.onHeaderRefreshFinish();
                // A body of "null" or "" means no plan, so the service message is shown instead of
                // parsing.
                if ("null".equals(json) || "".equals(json)) {
                    showToast(serviceMsg);
                    hideLoading();
                } else {
                    try {
                        parseDispatchResponse(json);
                        // The route screen opens only after a parse that did not throw, and the
                        // finally block dismisses the dialog in every case.
                        if (waitingForRoute) {
                            openDriveRoute();
                        }
                    } catch (Exception e) {
                        AppLogger.error("TAG", "SRM doSuccess:JSON解析异常 " + e.toString());
                        e.printStackTrace();
                        showToast(serviceMsg);
                    } finally {
                        hideLoading();
                    }
                }
            }

            @Override
            public void doFailure(String json, String errorCode, String msg, String dataDesc) {
                hideLoading();
                refreshView.onHeaderRefreshFinish();
                AppLogger.error("处理失败", msg);
                showToast(msg);
            }

            @Override
            public void serveError(String msg, String dataDesc) {
                refreshView.onHeaderRefreshFinish();
                hideLoading();
                showToast("服务器异常");
            }

            @Override
            public void localError(String msg, String dataDesc) {
                hideLoading();
                showToast("查询失败");
            }
        });
        sender.setContext(context);
        sender.send(HttpSender.HttpMode.Post_SRM_NEW);
    }

    /**
     * One dialog is created lazily and reused, and each call only changes its message and shows it
     * again.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * When day1 is true the list is replaced by the given routes, otherwise they are appended. A
     * null or empty list with day1 true empties exceptionRoutes, and with day1 false it changes
     * nothing.
     */
    @Override
    public void onRoutesLoaded(List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> routes, boolean day1) {
        if (routes == null || routes.size() == 0) {
            if (day1) {
                exceptionRoutes.clear();
            }
            return;
        }
        if (day1) {
            exceptionRoutes.clear();
        }
        exceptionRoutes.addAll(routes);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        if (latitude != 0 && longitude != 0) {
            requestRoutes();
        } else {
            startLocation();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onRouteEvent(DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean event) {
        eventRoutes.add(event);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onAddressEvent(DeliverySettingRouteAddressEntity event) {
        if (latitude != 0 && longitude != 0) {
            requestRoutes();
        } else {
            startLocation();
        }
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onStringEvent(String event) {
        pendingMessage = event;
    }
}
