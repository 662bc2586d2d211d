/*
 * Plots delivery points, parsed from the "data" intent extra, as markers joined by straight green
 * lines on an AMap map, and shows the device's position as a bobbing marker. Tapping a point
 * enlarges its icon, shows how many orders it holds and asks RouteSearch for ride and walk routes
 * from the current fix. The async callbacks then fill the duration and distance views. EventBus
 * events remove bills from the tapped point and from every point, and bills removed through the
 * bean event go back to the caller as JSON under "expList" when the screen closes. A separate
 * drive chain routes one consecutive pair of points per search callback.
 */
package zalvofen.ycky.com.netcollection.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zalvofen.ycky.com.netcollection.R;
import zalvofen.ycky.com.netcollection.base.BaseActivity;
import zalvofen.ycky.com.netcollection.enity.Delivery.DeliveryGson;
import zalvofen.ycky.com.netcollection.g.AppLogger;
import zalvofen.ycky.com.netcollection.myview.LoadingDialog;
import zalvofen.ycky.com.netcollection.util.ToolUtil;
import zalvofen.ycky.com.netcollection.util.maputils.MapUtils;
import zalvofen.ycky.com.netcollection.util.maputils.RouteOverlay;
import zalvofen.ycky.com.netcollection.util.LocationHelper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.reflect.TypeToken;
import com.vallelia.util.StringUtils;
import com.vallelia.util.JsonSerializer;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * onCreate calls mMapView.onCreate right after super.onCreate, so the fields injected from this
 * layout must already be bound when the onCreate body runs.
 */
@ContentView(R.layout.activity_threed)
public class DriveRouteActivity extends BaseActivity implements
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnMapClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, AMap.OnMarkerDragListener,
        RouteSearch.OnRouteSearchListener {

    @ViewInject(R.id.mapview)
    private MapView mMapView;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_distence)
    private TextView tv_distence;
    @ViewInject(R.id.tv_riding)
    private TextView tv_riding;
    @ViewInject(R.id.tv_walk)
    private TextView tv_walk;
    @ViewInject(R.id.adressnumber)
    private TextView adressnumber;
    @ViewInject(R.id.gotomap)
    private RelativeLayout gotomap;

    /**
     * Set in onCreate and used by the location listener to inflate the position marker layout.
     */
    private Context context;
    /**
     * Stays null when location services were off at startup, which makes startLocating and
     * onDestroy skip it.
     */
    private LocationHelper locationLoader;
    /**
     * Latest successful fix; null until the first one arrives, and searchRoute returns early while
     * it is null.
     */
    private LatLonPoint currentLocation;
    /**
     * Destination of the ride and walk searches, set in selectMarker from the tapped marker; null
     * until a point is selected.
     */
    private LatLonPoint endPoint;
    private AMap aMap;
    private DriveRouteResult driveRouteResult;
    private WalkRouteResult walkRouteResult;
    private RideRouteResult rideRouteResult;
    /**
     * animateMarker's loop keeps running only while its marker is the one held here, so
     * reassigning or nulling this field ends the old loop.
     */
    private Marker locationMarker;
    private RouteSearch routeSearch;
    /**
     * DRIVE_MODE, RIDE_MODE and WALK_MODE only choose which query type searchSegmentRoute and
     * searchRoute build; none of them is passed to the SDK.
     */
    private final int DRIVE_MODE = 2;
    private final int RIDE_MODE = 1;
    private final int WALK_MODE = 3;
    /**
     * Holds the markers from drawRouteMarkers plus those added by each drive-route overlay;
     * selectMarker scans it by id, and this class never adds the position marker to it.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Points in visiting order; drawRouteMarkers rewrites the first and last addresses, and those
     * rewritten addresses become the marker titles that onMarkerClick and selectMarker match
     * against.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> clusterPoints;
    /**
     * Consecutive pairs of clusterPoints: n points give n-1 two-element lists, e.g. points A, B, C
     * give [A,B] and [B,C].
     */
    private List<List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>> routeSegments;
    /**
     * First and last point, filled by prepareSegments and handed to every RouteOverlay.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> endpoints = new ArrayList<>();
    /**
     * Id of the enlarged marker; selectMarker restores the small icon of the marker with this id
     * and then stores the new one.
     */
    private String selectedMarkerId = "";
    private LoadingDialog loadingDialog;
    private ArrayList<MarkerOptions> markerOptionsList;
    private ImageView imageView;
    /**
     * Segment being drive-routed, read when building the overlay in onDriveRouteSearched; it
     * refers to the list inside routeSegments, not a copy.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> currentSegment;

    private LatLonPoint startPoint;
    private LatLng selectedLatLng;
    private String selectedAddress;
    /**
     * Orders of the last tapped point; the two bill-removal handlers edit it and the gotomap click
     * sends it to the detail screen.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> dispatchRouteList;
    /**
     * Index into routeSegments of the drive segment being requested; onDriveRouteSearched advances
     * it after each successful result.
     */
    private int segmentIndex = 0;
    /**
     * Both flags are passed to RouteOverlay and recomputed from segmentIndex in routeNextSegment.
     */
    private boolean isFirstSegment;
    private boolean isLastSegment;
    /**
     * Scratch reference for each pair built in drawRouteMarkers and prepareSegments.
     */
    private List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> currentSegmentPoints;

    /**
     * When location services are off, only the settings screen is opened and no helper is built,
     * so startLocating returns at once and no fix arrives on this screen.
     */
    private void requestLocation() {
        boolean isGPSEnabled = ToolUtil.isLocationEnabled(this);
        if (!isGPSEnabled) {
            ToolUtil.openLocationSettings(this);
        } else {
            locationLoader = new LocationHelper(this);
            // The listener is set before start() runs in startLocating, which is why onCreate
            // calls requestLocation first.
            locationLoader.setListener(locationListener);
        }
    }


    private void startLocating() {
        if (locationLoader == null) {
            return;
        }
        locationLoader.start();
        // Reuses the dialog opened in onCreate and swaps its message; the location callback
        // dismisses it.
        showLoading("定位中...");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView needs the host lifecycle forwarded, so onCreate, onResume, onPause,
        // onSaveInstanceState and onDestroy each pass through to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationLoader is stopped whenever requestLocation created it.
        if (locationLoader != null) {
            locationLoader.stop();
        }
        // Clearing the field makes the bobbing runnable's identity check fail on its next run, so
        // it stops rescheduling itself once the activity is gone.
        locationMarker = null;
        mMapView.onDestroy();
        // Paired with the registration in onCreate, so the bill-removal subscribers stop receiving
        // events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToolUtil.initImmersionBar(this);
        mMapView.onCreate(savedInstanceState);
        // This message is shown first and replaced by "定位中..." when startLocating runs; one dialog
        // object holds both.
        showLoading("配送地址识别中...");
        context = this;
        setupTitleBar("配送地址", R.mipmap.nav_return, 0);
        requestLocation();
        startLocating();
        // initMap must run before drawRouteMarkers, which adds markers and lines through aMap.
        initMap();
        // The extra is a JSON array of cluster points; if parsing yields null or an empty list,
        // drawRouteMarkers returns before drawing or dismissing the dialog.
        clusterPoints = JsonSerializer.getInstance().fromJson(getIntent().getStringExtra("data"), new TypeToken<List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>>() {
        }.getType());
        drawRouteMarkers();
        // Registration lets onBillRemoved and onBillCodeRemoved receive events on the main thread;
        // the isRegistered check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The title bar's back button and the system back key both go through finishWithResult, so
        // removed bills are reported either way.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Bobs the marker 0.00003 degrees south, then north, of its position when called, switching
     * every 200 ms. t stays 0, so each run schedules the next one while the marker is still the
     * current location marker.
     */
    public void animateMarker(final Marker marker) {
        final Handler handler = new Handler();
        SystemClock.uptimeMillis();
        aMap.getProjection();
        final LatLng startLatLng = marker.getPosition();
        new BounceInterpolator();
        // A one-element array lets the anonymous Runnable flip its up/down flag across runs, since
        // captured locals must be effectively final.
        final boolean[] i = {false};
        // bob the marker up and down every 200 ms
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (marker != locationMarker) {
                    return;
                }
                float t = 0;
                if (i[0]) {
                    marker.setPosition(new LatLng(startLatLng.latitude + (0.00003), startLatLng.longitude));
                    i[0] = false;
                } else {
                    marker.setPosition(new LatLng(startLatLng.latitude - (0.00003), startLatLng.longitude));
                    i[0] = true;
                }
                if (t < 1.0) {
                    handler.postDelayed(this, 200);
                }
            }
        });
    }

    /**
     * Labels the first and last points, adds one marker per point, draws a straight line for each
     * consecutive pair and centres the camera on the first point; on a null or empty list it
     * returns before hideLoading runs.
     */
    private void drawRouteMarkers() {
        if (clusterPoints == null || clusterPoints.size() == 0) {
            return;
        }
        // The last address gets "(终点)" appended, or becomes "终点" when blank; selectMarker and
        // onMarkerClick later recognise the end marker by this exact title.
        if (StringUtils.isEmpty(clusterPoints.get(clusterPoints.size() - 1).getAddress()))
            clusterPoints.get(clusterPoints.size() - 1).setAddress("终点");
        else
            clusterPoints.get(clusterPoints.size() - 1).setAddress(clusterPoints.get(clusterPoints.size() - 1).getAddress() + "(终点)");
        // Only a blank first address becomes "起点"; a start point with a real address keeps it, so
        // onMarkerClick handles that marker like any other point.
        if (StringUtils.isEmpty(clusterPoints.get(0).getAddress()))
            clusterPoints.get(0).setAddress("起点");
        markerOptionsList = new ArrayList<MarkerOptions>();
        for (int i = 0; i < clusterPoints.size(); i++) {
            MarkerOptions markerOptions = new MarkerOptions();
            View view = null;
            boolean isSelected = false;
            // With a single point, index 0 matches first, so only the start icon is drawn.
            if (i == 0) {
                view = LayoutInflater.from(this).inflate(R.layout.map_startmarker, null);
                isSelected = true;
            } else if (i == (clusterPoints.size() - 1)) {
                // When the last point has exactly the first point's coordinates, no end marker is
                // added, so markerOptionsList then has one entry fewer than clusterPoints.
                if ((clusterPoints.get(0).getLatitude() == clusterPoints.get(clusterPoints.size() - 1).getLatitude()) && (clusterPoints.get(0).getLongitude() == clusterPoints.get(clusterPoints.size() - 1).getLongitude()))
                    isSelected = false;
                else {
                    view = LayoutInflater.from(this).inflate(R.layout.map_smallend, null);
                    isSelected = true;
                }
            } else {
                view = LayoutInflater.from(this).inflate(R.layout.map_smallmarker, null);
                isSelected = true;
            }
            if (isSelected) {
                markerOptions.title(clusterPoints.get(i).getAddress())
                        .position(new LatLng(clusterPoints.get(i).getLatitude(), clusterPoints.get(i).getLongitude()))
                        .draggable(true)
                        .setFlat(true)
                        .icon(BitmapDescriptorFactory.fromView(view));
                markerOptionsList.add(markerOptions);
            }
        }
        // The second argument is AMap's move-to-center flag; the moveCamera call below then sets
        // the final view.
        markers = aMap.addMarkers(markerOptionsList, true);
        routeSegments = new ArrayList<List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>>();
        for (int i = 1; i < clusterPoints.size(); i++) {
            currentSegmentPoints = new ArrayList<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>();
            currentSegmentPoints.add(clusterPoints.get(i - 1));
            currentSegmentPoints.add(clusterPoints.get(i));
            routeSegments.add(currentSegmentPoints);
        }
        for (int i = 0; i < routeSegments.size(); i++) {
            // Straight lines between points, in opaque green (ARGB 0xFF00FF00); these are not road
            // routes.
            aMap.addPolyline((new PolylineOptions())
                    .add(new LatLng(routeSegments.get(i).get(0).getLatitude(), routeSegments.get(i).get(0).getLongitude()),
                            new LatLng(routeSegments.get(i).get(1).getLatitude(), routeSegments.get(i).get(1).getLongitude())).color(0xFF00FF00));
        }
        // Centres on the first point at zoom 10, tilted 30 degrees and rotated to bearing 30.
        moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(clusterPoints.get(0).getLatitude(), clusterPoints.get(0).getLongitude()), 10, 30, 30)));
        hideLoading();
    }

    private void moveCamera(CameraUpdate cameraUpdate) {
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * With no bills collected, no result is set, so the caller receives the default canceled
     * result.
     */
    private void finishWithResult() {
        if (expressList != null && expressList.size() > 0) {
            Intent data = new Intent();
            data.putExtra("expList", JsonSerializer.getInstance().toJson(expressList));
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /**
     * Bills reported through onBillRemoved, created on the first such event and returned as
     * "expList".
     */
    List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean> expressList;

    /**
     * Checks both ends of a two-point segment, then starts an async query of the kind picked by
     * type; mode goes to the SDK as the drive or ride mode, and the answer arrives in
     * onDriveRouteSearched, onRideRouteSearched or onWalkRouteSearched. A type other than the
     * three constants sends nothing.
     */
    private void searchSegmentRoute(int type, int mode, List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean> segment) {
        // A null end aborts with a toast; no callback then arrives, so the drive chain stops at
        // this segment.
        if (segment.get(0) == null) {
            showToast("坐标点错误");
            return;
        }
        if (segment.get(1) == null) {
            showToast("坐标点错误");
            return;
        }
        LatLonPoint startLatLonPoint = new LatLonPoint(segment.get(0).getLatitude(), segment.get(0).getLongitude());
        LatLonPoint endLatLonPoint = new LatLonPoint(segment.get(1).getLatitude(), segment.get(1).getLongitude());
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startLatLonPoint, endLatLonPoint);
        if (type == DRIVE_MODE) {//驾车
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode,
                    null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        } else if (type == RIDE_MODE) {
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
            routeSearch.calculateRideRouteAsyn(query);
        } else if (type == WALK_MODE) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }

    /**
     * Returning null from both adapter methods leaves AMap's default info window in use.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Returning false lets the map do its default handling, which happens for the start marker, the
     * own-position marker (no title) and for a tap on the marker already selected; every other tap
     * is consumed here.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            if (marker.getTitle() == null || marker.getTitle().equals("起点")) {
                return false;
            }
            String id = marker.getId();
            if (id.equals(selectedMarkerId)) {
                return false;
            }
            selectedAddress = marker.getTitle();
            // When several points share the tapped title, the last match wins and its order list
            // becomes dispatchRouteList; a title matching no point leaves the previous list and
            // count text in place.
            for (int i = 0; i < clusterPoints.size(); i++) {
                if (selectedAddress.equals(clusterPoints.get(i).getAddress())) {
                    dispatchRouteList = clusterPoints.get(i).getDispatchRouteModelList();
                    // The end point shows "终点" instead of an order count.
                    if (clusterPoints.get(clusterPoints.size() - 1).getAddress().equals(clusterPoints.get(i).getAddress()) || "终点".equals(clusterPoints.get(i).getAddress())) {
                        adressnumber.setText("终点");
                    } else {
                        adressnumber.setText("此处有" + dispatchRouteList.size() + "订单");
                    }
                }
            }
            selectMarker(id);
        }
        return true;
    }

    /**
     * Empties dispatchRouteList in place instead of dropping the reference, so any other holder of
     * that list object sees it emptied too.
     */
    private void clearSelection() {
        adressnumber.setText("");
        selectedAddress = "";
        if (dispatchRouteList != null) {
            dispatchRouteList.clear();
        }
    }

    /**
     * Routes from the current fix to endPoint for ride or walk only; a drive value falls through
     * both branches and sends nothing, and routeType is used as the ride mode.
     */
    public void searchRoute(int mode, int routeType) {
        if (currentLocation == null) {
            Log.e("location", "location == null");
            return;
        }
        if (endPoint == null) {
            Log.e("mEndPoint", "mEndPoint == null");
            return;
        }
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                currentLocation, endPoint);
        if (mode == RIDE_MODE) {
            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, routeType);
            routeSearch.calculateRideRouteAsyn(query);
        } else if (mode == WALK_MODE) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(query);
        }
    }

    /**
     * Records the removed bill for finishWithResult, then drops its bill code from the tapped
     * point's list and from every point's list so later taps show the new count.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBillRemoved(DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean.DispatchRouteModelListBean routeModel) {
        if (expressList == null)
            expressList = new ArrayList<>();
        expressList.add(routeModel);
        // The count is written before removal as size minus one, e.g. 3 orders show "此处有2订单";
        // dispatchRouteList must already have been set by a marker tap.
        adressnumber.setText("此处有" + (dispatchRouteList.size()-1) + "订单");
        for (int i = 0; i < dispatchRouteList.size(); i++) {
            if (routeModel.getBillCode().equals(dispatchRouteList.get(i).getBillCode())) {
                dispatchRouteList.remove(i);
            }
        }
        for (int i = 0; i < clusterPoints.size(); i++) {
            for (int j = 0; j < clusterPoints.get(i).getDispatchRouteModelList().size(); j++) {
                if (routeModel.getBillCode().equals(clusterPoints.get(i).getDispatchRouteModelList().get(j).getBillCode())) {
                    clusterPoints.get(i).getDispatchRouteModelList().remove(j);
                }
            }
        }
    }

    /**
     * Same removal as onBillRemoved, keyed by a bare bill code and not added to expressList, so
     * these removals are not returned in "expList".
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onBillCodeRemoved(String billCode) {
        adressnumber.setText("此处有" + (dispatchRouteList.size()-1) + "订单");
        for (int i = 0; i < dispatchRouteList.size(); i++) {
            if (billCode.equals(dispatchRouteList.get(i).getBillCode())) {
                dispatchRouteList.remove(i);
            }
        }
        for (int i = 0; i < clusterPoints.size(); i++) {
            for (int j = 0; j < clusterPoints.get(i).getDispatchRouteModelList().size(); j++) {
                if (billCode.equals(clusterPoints.get(i).getDispatchRouteModelList().get(j).getBillCode())) {
                    clusterPoints.get(i).getDispatchRouteModelList().remove(j);
                }
            }
        }
    }

    /**
     * In one pass over markers, enlarges the marker with the given id, shrinks the previously
     * selected one, and starts ride and walk searches to the new point.
     */
    private void selectMarker(String currentMarkerId) {
        gotomap.setVisibility(View.VISIBLE);
        View view = null;
        for (int i = 0; i < markers.size(); i++) {
            if (currentMarkerId.equals(markers.get(i).getId())) {
                // An end marker is recognised by a title equal to the last point's address or "终点"
                // and gets the large end icon.
                if (markers.get(i).getTitle().equals(clusterPoints.get(clusterPoints.size() - 1).getAddress()) || markers.get(i).getTitle().equals("终点")) {
                    view = LayoutInflater.from(this).inflate(R.layout.map_bigend, null);
                    markers.get(i).setIcon(BitmapDescriptorFactory.fromView(view));
                } else {
                    view = LayoutInflater.from(this).inflate(R.layout.map_bigmarker, null);
                    markers.get(i).setIcon(BitmapDescriptorFactory.fromView(view));
                }
                selectedLatLng = markers.get(i).getPosition();
                // endPoint is set before the two searches below, which read it.
                endPoint = new LatLonPoint(selectedLatLng.latitude, selectedLatLng.longitude);
                tv_address.setText(markers.get(i).getTitle());
                int currentRouteMode = RIDE_MODE;
                // Ride and walk queries go out together; their callbacks fill tv_riding,
                // tv_distence and tv_walk independently, in whatever order they return.
                searchRoute(currentRouteMode, 0);
                searchRoute(WALK_MODE, 0);
            } else if (selectedMarkerId.equals(markers.get(i).getId())) {
                if (markers.get(i).getTitle().equals(clusterPoints.get(clusterPoints.size() - 1).getAddress()) || markers.get(i).getTitle().equals("终点")) {
                    view = LayoutInflater.from(this).inflate(R.layout.map_smallend, null);
                    markers.get(i).setIcon(BitmapDescriptorFactory.fromView(view));
                } else {
                    view = LayoutInflater.from(this).inflate(R.layout.map_smallmarker, null);
                    markers.get(i).setIcon(BitmapDescriptorFactory.fromView(view));
                }
            }

        }
        // Stored after the loop, because the loop compares against the old id to find the marker
        // to shrink.
        selectedMarkerId = currentMarkerId;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * Every callback dismisses the loading dialog; only error code 0 updates currentLocation and
     * the marker, while other codes are just logged.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            hideLoading();
            if (amapLocation.getErrorCode() == 0) {
                currentLocation = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                // Removing the old marker keeps one position marker on the map, and reassigning
                // locationMarker also ends the old marker's bobbing loop.
                if (locationMarker != null)
                    locationMarker.remove();
                View view = LayoutInflater.from(context).inflate(
                        R.layout.map_movemarker, null);
                locationMarker = aMap.addMarker(new MarkerOptions()
                        .position(MapUtils.toLatLng(currentLocation))
                        .icon(BitmapDescriptorFactory.fromView(view)));
                animateMarker(locationMarker);
                AppLogger.error("定位结果", currentLocation.getLatitude(), currentLocation.getLongitude());
            } else {
                AppLogger.error("定位失败", amapLocation.getErrorCode(), amapLocation.getErrorInfo());
            }
        }
    };

    /**
     * xUtils binds both ids to this method, which switches on the clicked view.
     */
    @Event(value = {R.id.gotomap, R.id.go_map}, type = View.OnClickListener.class)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.gotomap:
                // Opens the detail screen only when the tapped point has orders, passing them as
                // JSON plus the address, with request code 1000.
                if (dispatchRouteList != null && dispatchRouteList.size() != 0) {
                    Intent intent = new Intent(this, DeliveryDetailActivity.class);
                    intent.putExtra("details", JsonSerializer.getInstance().toJson(dispatchRouteList));
                    intent.putExtra("address", selectedAddress);
                    this.startActivityForResult(intent, 1000);
                }
                break;
            case R.id.go_map:
                Intent intent = null;
                // If no point has been tapped or no fix has arrived, endPoint or currentLocation
                // is null; the resulting exception is caught here and shown as the toast.
                try {
                    intent = new Intent(this, GPSNaviActivity.class);
                    intent.putExtra("endlongitude", endPoint.getLongitude());
                    intent.putExtra("endlatitude", endPoint.getLatitude());
                    intent.putExtra("startlongitude", currentLocation.getLongitude());
                    intent.putExtra("startlatitude", currentLocation.getLatitude());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("请下载地图应用");
                }
        }
    }

    /**
     * aMap is fetched once; the RouteSearch built here reports drive, ride, walk and bus results
     * back to this activity.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        aMap.setOnMarkerDragListener(this);// 设置marker可拖拽事件监听器
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

    }

    /**
     * One dialog, created on first use and reused; later calls only change its message.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // 1000 is the search SDK's success code; other codes are ignored silently here, unlike the
        // ride and walk handlers.
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    driveRouteResult = result;
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);
                    if (drivePath == null)
                        return;
                    RouteOverlay routeOverlay = new RouteOverlay(this, aMap,
                            drivePath, driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos(), null, isFirstSegment, isLastSegment, currentSegment, endpoints);
                    routeOverlay.setNodeIconVisible(false);
                    routeOverlay.setColorfulLine(true);
                    routeOverlay.removeFromMap();
                    routeOverlay.addToMap();
                    routeOverlay.zoomToSpan();
                    List<Marker> list = routeOverlay.getMarkers();
                    // The overlay's markers join markers, so selectMarker and onMarkerClick can
                    // act on them too.
                    markers.addAll(list);
                    // Each success advances segmentIndex and requests the next pair, so segments
                    // are routed one after another, never in parallel.
                    if (segmentIndex < routeSegments.size()) {
                        segmentIndex++;
                        routeNextSegment();
                    }
                    // With three segments, the index becomes 1 after the first result and 2 after
                    // the second, equal to size minus one, so the dialog closes once the last
                    // request is sent rather than after its result.
                    if (segmentIndex == routeSegments.size()-1) {
                        hideLoading();
                    }
                } else if (result != null && result.getPaths() == null) {

                }
            }
        }
    }

    /**
     * Starts the drive chain: a blank last address becomes "终点" without a suffix, the first and
     * last points are appended to endpoints on each call, routeSegments is rebuilt and routing
     * begins at the current segmentIndex.
     */
    private void prepareSegments() {
        if (clusterPoints.size() == 0 || clusterPoints == null) {
            return;
        }
        if (StringUtils.isEmpty(clusterPoints.get(clusterPoints.size() - 1).getAddress()))
            clusterPoints.get(clusterPoints.size() - 1).setAddress("终点");
        startPoint = new LatLonPoint(clusterPoints.get(0).getLatitude(), clusterPoints.get(0).getLongitude());
        endpoints.add(clusterPoints.get(0));
        endpoints.add(clusterPoints.get(clusterPoints.size() - 1));
        routeSegments = new ArrayList<List<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>>();
        for (int i = 1; i < clusterPoints.size(); i++) {
            currentSegmentPoints = new ArrayList<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>();
            currentSegmentPoints.add(clusterPoints.get(i - 1));
            currentSegmentPoints.add(clusterPoints.get(i));
            routeSegments.add(currentSegmentPoints);
        }
        routeNextSegment();
    }

    /**
     * Sets the first and last flags from segmentIndex, e.g. with four segments index 0 is first, 3
     * is last, and 1 and 2 are neither; with one segment, index 0 matches the first branch, so
     * isLastSegment stays false.
     */
    public void routeNextSegment() {
        if (segmentIndex == 0) {
            isFirstSegment = true;
            isLastSegment = false;
        } else if (segmentIndex == routeSegments.size() - 1) {
            isFirstSegment = false;
            isLastSegment = true;
        } else {
            isFirstSegment = false;
            isLastSegment = false;
        }
        currentSegment = new ArrayList<DeliveryGson.DispatchModelsBean.DispatchClusterPointModelBean>();
        currentSegment = routeSegments.get(segmentIndex);
        // Drive mode 0 is handed to the query; the result returns to onDriveRouteSearched, which
        // moves on to the next pair.
        searchSegmentRoute(DRIVE_MODE, 0, currentSegment);
    }

    /**
     * Only the walk duration is shown; a failed search shows a toast, while success with no paths
     * leaves the previous text.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        if (errorCode == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    this.walkRouteResult = walkRouteResult;
                    final WalkPath drivePath = this.walkRouteResult.getPaths()
                            .get(0);
                    if (drivePath == null)
                        return;
                    // The duration is truncated to int before MapUtils formats it.
                    int dur = (int) drivePath.getDuration();
                    String des = MapUtils.formatDuration(dur);
                    tv_walk.setText(des);
                }
            }

        } else {
            showToast("搜索失败");
        }
    }

    /**
     * Fills the riding duration and distance from the first path; a failure shows a toast, and an
     * empty result leaves both views unchanged.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        if (errorCode == 1000) {
            if (rideRouteResult != null && rideRouteResult.getPaths() != null) {
                if (rideRouteResult.getPaths().size() > 0) {
                    this.rideRouteResult = rideRouteResult;
                    final RidePath drivePath = this.rideRouteResult.getPaths()
                            .get(0);
                    if (drivePath == null)
                        return;
                    int dis = (int) drivePath.getDistance();
                    int dur = (int) drivePath.getDuration();
                    String des = MapUtils.formatDuration(dur);
                    tv_riding.setText(des);
                    tv_distence.setText(MapUtils.formatDistance(dis));
                }
            }
        } else {
            showToast("搜索失败");
        }
    }
}
