/*
 * Drives the rescue screen as four panels, and showPanel keeps exactly one of them visible: the
 * form, waiting for a driver, the driver on the way, and the rating. The form keeps location, city
 * and order type in fields, and any change of type or city asks the presenter for a new start
 * price. The presenter reports progress through the RescueView methods. These switch panels and
 * keep orderWaiting and the saved rescue_order flag in step. The main-thread handler runs the
 * waiting timer, geocoder results and cross-thread view calls, and onDestroyView clears it.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.base.BaseFragment;
import com.quamedex.dofunassistant.main.module.rescue.bean.DriverInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.bean.RescueInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.bean.RescuePriceInfoBean;
import com.quamedex.dofunassistant.main.module.rescue.contract.RescueContract;
import com.quamedex.dofunassistant.main.module.rescue.presenter.RescuePresenterImpl;
import com.quamedex.dofunassistant.main.module.rescue.ui.activity.RescuePriceDetailActivity;
import com.quamedex.dofunassistant.main.module.rescue.ui.activity.RescuePriceRuleActivity;
import com.quamedex.dofunassistant.main.module.rescue.ui.view.ChooseVehicleNameOrPlateView;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;
import com.quamedex.dofunassistant.main.utils.ToolsUtils;
import com.quamedex.dofunassistant.main.utils.toast.ToastManage;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 道路救援界面: 选择救援类型、车牌、车型和电话，显示起步价并发布救援订单；订单发布后显示等待时长和
 * 司机数量，司机接单后显示司机、位置和费用，完成后显示费用明细和评价。
 * The presenter calls the view methods from OkHttp threads as well, so they all run on the main
 * thread through runOnUi.
 */
public class RescueFragment extends BaseFragment implements RescueContract.RescueView,
        ChooseVehicleNameOrPlateView.ChooseVehicleListener, View.OnClickListener {

    private static final String TAG = "RescueFragment";

    /** 订单类型: 拖车, 换胎, 送油 */
    private static final int TYPE_TRAILER = 1;
    private static final int TYPE_CHANGE_TIRE = 2;
    private static final int TYPE_SEND_OIL = 3;

    /**
     * Index order matches oilViews, so selectOilType(i) pairs the i-th button with the i-th grade.
     */
    private static final String[] OIL_TYPES = {"90", "92", "93", "95", "97"};

    private RescueContract.RescuePresenter presenter;
    /**
     * Main-thread handler shared by the waiting timer, runOnUi, geocoder results and the choose
     * views. Clearing it in onDestroyView stops all of them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private KProgressHUD progressHud;

    private MapView mapView;
    private AMap aMap;
    private Marker userMarker;
    private Marker driverMarker;
    private LocationManager locationManager;

    private View rescueMainView;
    private View waitingView;
    private View driverView;
    private View assessmentView;

    private TextView trailerView;
    private TextView changeTireView;
    private TextView sendOilView;
    private View oilTypeLayout;
    private TextView[] oilViews;
    private TextView plateHeadView;
    private EditText plateNumEdit;
    private TextView truckModelView;
    private EditText mobileEdit;
    private TextView rescuePriceView;
    private TextView locationInfoView;

    private TextView waitingTimeView;
    private TextView statusTitleView;
    private TextView forecastPriceView;

    private ImageView driverHeadView;
    private TextView driverNameView;
    private TextView driverTruckLicenseView;
    private TextView driverMobileView;
    private TextView driverDistanceView;
    private TextView driverForecastTimeView;
    private TextView driverArriveView;
    private TextView totalPriceView;

    private ImageView assessmentHeadView;
    private TextView assessmentNameView;
    private TextView assessmentTruckView;
    private TextView assessmentPriceView;
    private ImageView[] starViews;

    /**
     * Defaults to trailer, matching the selectOrderType(TYPE_TRAILER) call in onCreateView.
     */
    private int orderType = TYPE_TRAILER;
    private String oilType;
    /**
     * Boxed so that null can mean no fix yet. onLocation always sets latitude and longitude
     * together, so checking latitude alone is enough.
     */
    private Double latitude;
    private Double longitude;
    private String province;
    /**
     * Locality of the last geocoded address. It stays null until the first address arrives, and
     * until then no start price is requested.
     */
    private String rescueCity;
    private String county;
    private String poiName;
    private String userAddress;
    /** 已发布的订单在等待接单 */
    private boolean orderWaiting;
    /**
     * Seconds shown by the waiting timer, counting up from the value the presenter reports.
     */
    private long waitingSeconds;
    /**
     * 0 means no rating has been chosen, which blocks submitting.
     */
    private int star;
    private DriverInfoBean driverInfo;
    /**
     * Fee map set by showFeeDetails; it is null until then.
     */
    private Map<String, Double> feeDetails;

    private final Runnable waitingTimer = new Runnable() {
        @Override
        public void run() {
            // Formats first and then increments. For example, 125 shows 02:05 and the next tick
            // shows 02:06; minutes beyond 99 take three digits.
            waitingTimeView.setText(String.format(Locale.getDefault(), "%02d:%02d", waitingSeconds / 60, waitingSeconds % 60));
            waitingSeconds++;
            // Reposts itself every second until removeCallbacks(waitingTimer) stops it.
            handler.postDelayed(this, 1000);
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rescue, container, false);
        initViews(rootView);
        // The map view gets the saved state before the map is read from it.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        progressHud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel(getString(R.string.loading))
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        // The presenter is created after the views are found, so its first callbacks find them
        // set.
        presenter = new RescuePresenterImpl(context, this);
        presenter.startRescue();
        // Index 1 picks the "92" grade as the default.
        selectOilType(1);
        // Also asks for a start price, but that is skipped here because rescueCity is still null.
        selectOrderType(TYPE_TRAILER);
        // Runs last because a cached fix calls onLocation, which needs aMap and the views.
        startLocation();
        return rootView;
    }

    private void initViews(View rootView) {
        mapView = findView(R.id.mapView_rescue, rootView);
        locationInfoView = findView(R.id.tv_location_info, rootView);
        rescueMainView = findView(R.id.relayout_rescue_main, rootView);
        waitingView = findView(R.id.relayout_waiting_rescue, rootView);
        driverView = findView(R.id.include_driver_isArriving, rootView);
        assessmentView = findView(R.id.include_rescue_assessment, rootView);

        trailerView = findView(R.id.tv_trailer, rootView);
        changeTireView = findView(R.id.tv_change_tire, rootView);
        sendOilView = findView(R.id.tv_send_oil, rootView);
        oilTypeLayout = findView(R.id.reLayout_oil_type, rootView);
        // The order must match OIL_TYPES.
        oilViews = new TextView[]{findView(R.id.tv_oil_90, rootView), findView(R.id.tv_oil_92, rootView),
                findView(R.id.tv_oil_93, rootView), findView(R.id.tv_oil_95, rootView), findView(R.id.tv_oil_97, rootView)};
        plateHeadView = findView(R.id.tv_truck_num_head, rootView);
        plateNumEdit = findView(R.id.edit_plateNum, rootView);
        truckModelView = findView(R.id.tv_truck_model, rootView);
        mobileEdit = findView(R.id.editV_mobile, rootView);
        rescuePriceView = findView(R.id.tv_rescue_price, rootView);

        waitingTimeView = findView(R.id.tv_waiting_time, rootView);
        statusTitleView = findView(R.id.tv_rescue_status_title, rootView);
        forecastPriceView = findView(R.id.tv_forecast_price, rootView);

        driverHeadView = findView(R.id.img_driver_head, rootView);
        driverNameView = findView(R.id.tv_driver_name, rootView);
        driverTruckLicenseView = findView(R.id.tv_driver_truck_license, rootView);
        driverMobileView = findView(R.id.tv_driver_mobile, rootView);
        driverDistanceView = findView(R.id.tv_driver_distance, rootView);
        driverForecastTimeView = findView(R.id.tv_driver_forecast_time, rootView);
        driverArriveView = findView(R.id.tv_driver_isArriver, rootView);
        totalPriceView = findView(R.id.tv_total_price_title, rootView);

        assessmentHeadView = findView(R.id.img_assessment_headPic, rootView);
        assessmentNameView = findView(R.id.tv_assessment_driverName, rootView);
        assessmentTruckView = findView(R.id.tv_assessment_driverTruckNumber, rootView);
        assessmentPriceView = findView(R.id.tv_assessment_totalPrice, rootView);
        // Index i stands for a rating of i + 1 stars.
        starViews = new ImageView[]{findView(R.id.img_star_one, rootView), findView(R.id.img_star_two, rootView),
                findView(R.id.img_star_three, rootView), findView(R.id.img_star_four, rootView), findView(R.id.img_star_five, rootView)};

        // Default region prefix of the plate until the user picks another; publishRescue puts it
        // in front of the typed number.
        plateHeadView.setText(R.string.def_plate_region);
        // Every listed view goes to onClick, which tells them apart by id.
        View[] clickViews = {trailerView, changeTireView, sendOilView, plateHeadView, truckModelView,
                assessmentPriceView, findView(R.id.img_main_send_rescue, rootView),
                findView(R.id.img_price_introduce, rootView), findView(R.id.cancel, rootView),
                findView(R.id.img_back_location, rootView), findView(R.id.btn_assessment_sure, rootView)};
        for (View view : clickViews) {
            view.setOnClickListener(this);
        }
        for (View view : oilViews) {
            view.setOnClickListener(this);
        }
        for (View view : starViews) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Oil and star buttons are matched by identity before the id switch, so their ids need no
        // cases.
        for (int i = 0; i < oilViews.length; i++) {
            if (v == oilViews[i]) {
                selectOilType(i);
                return;
            }
        }
        for (int i = 0; i < starViews.length; i++) {
            if (v == starViews[i]) {
                // Stars count from 1, so the first image gives a rating of 1.
                setStar(i + 1);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.tv_trailer:
                selectOrderType(TYPE_TRAILER);
                break;
            case R.id.tv_change_tire:
                selectOrderType(TYPE_CHANGE_TIRE);
                break;
            case R.id.tv_send_oil:
                selectOrderType(TYPE_SEND_OIL);
                break;
            case R.id.tv_truck_num_head:   //选择车牌省份
                new ChooseVehicleNameOrPlateView(context, this, 1, handler);
                break;
            case R.id.tv_truck_model:      //选择车型品牌
                new ChooseVehicleNameOrPlateView(context, this, 0, handler);
                break;
            case R.id.img_main_send_rescue:
                publishRescue();
                break;
            case R.id.img_price_introduce:
                // rescueCity is passed as it is, which is null if no address has been found yet.
                presenter.requestPriceIntroduce(rescueCity);
                break;
            case R.id.cancel:
                showCancelDialog();
                break;
            case R.id.img_back_location:
                // Works only after a fix, because latitude is null before the first one; zoom 15
                // matches the first camera move.
                if (latitude != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15));
                }
                break;
            case R.id.btn_assessment_sure:
                // 0 means no star chosen yet; showFinishView resets it for each order.
                if (star == 0) {
                    showMessage(getString(R.string.rescue_choose_star));
                } else {
                    presenter.evaluateRescue(star);
                }
                break;
            case R.id.tv_assessment_totalPrice:
                showFeeDetailActivity();
                break;
        }
    }

    private void selectOrderType(int type) {
        orderType = type;
        setTypeSelected(trailerView, type == TYPE_TRAILER);
        setTypeSelected(changeTireView, type == TYPE_CHANGE_TIRE);
        setTypeSelected(sendOilView, type == TYPE_SEND_OIL);
        // Oil grades show only for fuel delivery, and the chosen grade is kept while they are
        // hidden.
        oilTypeLayout.setVisibility(type == TYPE_SEND_OIL ? View.VISIBLE : View.GONE);
        // Each type has its own start price, so the price is requested again on every change.
        requestStartPrice();
    }

    private void setTypeSelected(TextView view, boolean selected) {
        view.setBackgroundResource(selected ? R.mipmap.img_rescue_type_selected : R.mipmap.img_rescue_type_normal);
        view.setTextColor(ContextCompat.getColor(context, selected ? R.color.rescueType_selected : R.color.rescueType_normal));
    }

    private void selectOilType(int index) {
        // Callers pass 0 to 4, the indexes of OIL_TYPES and oilViews.
        oilType = OIL_TYPES[index];
        for (int i = 0; i < oilViews.length; i++) {
            oilViews[i].setBackgroundResource(i == index ? R.mipmap.img_oiltype_pressed : R.mipmap.img_oiltype_normal);
        }
    }

    /**
     * 先显示默认起步价，再按所在城市和救援类型向服务端请求。城市未知时不请求: 之后到达的城市价格
     * 不会被这次的回复覆盖。
     */
    private void requestStartPrice() {
        if (rescueCity == null) {
            return;
        }
        // Sent as {lat, lon}, or null when there is no fix.
        double[] userLatLng = latitude == null ? null : new double[]{latitude, longitude};
        presenter.requestStartPrice(userLatLng, rescueCity, orderType);
    }

    private void setStar(int star) {
        this.star = star;
        for (int i = 0; i < starViews.length; i++) {
            // Images before index star light up. For example, star 3 fills images 0, 1 and 2, and
            // 0 clears them all.
            starViews[i].setImageResource(i < star ? R.mipmap.img_star_pressed : R.mipmap.img_star_normal);
        }
    }

    /**
     * 设备位置来自系统定位服务
     */
    private void startLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Uses enabled providers only. Each first reports its cached fix and then sends
            // updates at most every 10 s or 50 m.
            for (String provider : locationManager.getProviders(true)) {
                Location lastLocation = locationManager.getLastKnownLocation(provider);
                if (lastLocation != null) {
                    onLocation(lastLocation);
                }
                locationManager.requestLocationUpdates(provider, 10000, 50, locationListener);
            }
        } catch (SecurityException e) {
            LogUtils.e(TAG, "没有定位权限:" + e);
            showMessage(getString(R.string.rescue_get_location_error));
        }
    }

    private void onLocation(Location location) {
        LogUtils.e(TAG, "定位:" + location);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
        // The first fix adds the marker and centres the map. Later fixes only move the marker, so
        // the user's own panning is kept.
        if (userMarker == null) {
            userMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.resuce_center_marker)));
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
        } else {
            userMarker.setPosition(latLng);
        }
        // Every fix starts a new lookup, so lookups can overlap, and the last one to finish sets
        // the address.
        searchAddress(latitude, longitude);
    }

    /**
     * 逆地理编码，得到省、市、区县和地址
     */
    private void searchAddress(final double lat, final double lon) {
        // Geocoder lookups can block on the network, so the lookup runs on a new thread and posts
        // its result back through the handler.
        final Geocoder geocoder = new Geocoder(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
                    // An empty result or an IOException leaves the previous address and city
                    // untouched.
                    if (addresses != null && !addresses.isEmpty()) {
                        final Address address = addresses.get(0);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAddress(address);
                            }
                        });
                    }
                } catch (IOException e) {
                    LogUtils.e(TAG, "地址解析失败:" + e);
                }
            }
        }).start();
    }

    private void showAddress(Address address) {
        province = address.getAdminArea();
        county = address.getSubLocality();
        poiName = address.getFeatureName();
        userAddress = address.getAddressLine(0);
        locationInfoView.setText(userAddress);
        String city = address.getLocality();
        // Only a changed city saves rescue_city and requests a new price, so moving within one
        // city makes no requests.
        if (!TextUtils.equals(city, rescueCity)) {
            rescueCity = city;
            PreferencesUtils.putString(context, "rescue_city", city);
            requestStartPrice();
        }
    }

    /**
     * 发布救援订单
     */
    private void publishRescue() {
        // Upper-cased before checking, so a plate typed in lower case passes; for example,
        // "a12345" becomes A12345.
        String plateNum = plateNumEdit.getText().toString().trim().toUpperCase();
        String mobile = mobileEdit.getText().toString().trim();
        // Checks run in this order and stop at the first failure, so only one message is shown.
        if (latitude == null) {
            showMessage(getString(R.string.rescue_get_location_error));
        } else if (TextUtils.isEmpty(truckModelView.getText())) {
            showMessage(getString(R.string.tips_select_car_brand));
        } else if (TextUtils.isEmpty(plateNum)) {
            showMessage(getString(R.string.tips_enter_license_plate_number));
        } else if (!plateNum.matches("[A-Z][A-Z0-9]{5,6}")) {
            showMessage(getString(R.string.rescue_enter_right_plate_num));
        } else if (TextUtils.isEmpty(mobile)) {
            showMessage(getString(R.string.rescue_enter_phone));
        } else if (!ToolsUtils.isValidPhoneNumber(mobile)) {
            showMessage(getString(R.string.rescue_enter_right_phone));
        } else if (!OkHttpUtils.isNetworkConnected(context)) {
            showConnectError();
        } else {
            RescueInfoBean rescueInfo = new RescueInfoBean();
            // Sent as the text "1", "2" or "3".
            rescueInfo.setOrder_type(String.valueOf(orderType));
            rescueInfo.setRescue_provice(province);
            rescueInfo.setRescue_city(rescueCity);
            rescueInfo.setRescue_county(county);
            rescueInfo.setRescue_poi_name(poiName);
            rescueInfo.setRescue_user_address(userAddress);
            rescueInfo.setLatitude(latitude);
            rescueInfo.setLongitude(longitude);
            rescueInfo.setRescue_moblie(mobile);
            rescueInfo.setRescue_truck_model(truckModelView.getText().toString());
            // The region prefix and the number are joined, so the region text is followed by, for
            // example, A12345.
            rescueInfo.setRescue_truck_num(plateHeadView.getText() + plateNum);
            // The oil grade is set only for fuel delivery; other orders leave it unset.
            if (orderType == TYPE_SEND_OIL) {
                rescueInfo.setRescue_oil_type(oilType);
            }
            // The loading indicator stays until the presenter reports waiting, a status, an error
            // or a failed load.
            showLoading();
            presenter.publishRescue(rescueInfo);
        }
    }

    private void showCancelDialog() {
        final Dialog dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setContentView(R.layout.cancel_rescue_dailog);
        dialog.findViewById(R.id.dailog_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is cancelled both through the request and over the socket, and the
                // dialog gives no feedback of its own.
                dialog.dismiss();
                presenter.cancelOrder();      //取消订单
                presenter.sendCancelOrder();  //通知 socket 取消订单
            }
        });
        dialog.findViewById(R.id.dailog_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showFeeDetailActivity() {
        Intent intent = new Intent(context, RescuePriceDetailActivity.class);
        // Reads the map set by showFeeDetails. Each entry becomes an intent extra, with order_type
        // and order_amount renamed to rescueType and totalPrice; other keys keep their names.
        for (Map.Entry<String, Double> fee : feeDetails.entrySet()) {
            String key = fee.getKey();
            if ("order_type".equals(key)) {
                key = "rescueType";
            } else if ("order_amount".equals(key)) {
                key = "totalPrice";
            }
            // Values are unboxed, so a null value in the map throws here.
            intent.putExtra(key, fee.getValue().doubleValue());
        }
        startActivity(intent);
    }

    private void showDriverMarker(double lat, double lon) {
        LatLng latLng = new LatLng(lat, lon);
        if (driverMarker == null) {
            // The marker is added once and moved afterwards, so at most one driver marker exists.
            driverMarker = aMap.addMarker(new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.img_rescue_driver)));
        } else {
            driverMarker.setPosition(latLng);
        }
    }

    private void removeDriverMarker() {
        if (driverMarker != null) {
            // Cleared so that the next driver position adds a fresh marker.
            driverMarker.remove();
            driverMarker = null;
        }
    }

    private void startWaitingTimer(long seconds) {
        // Removes a running timer first so two loops never tick together, and run() shows the
        // start value at once.
        handler.removeCallbacks(waitingTimer);
        waitingSeconds = seconds;
        waitingTimer.run();
    }

    private void showPanel(View panel) {
        // Shows exactly the given panel; any other argument hides all four.
        for (View view : new View[]{rescueMainView, waitingView, driverView, assessmentView}) {
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
    }

    private void runOnUi(Runnable runnable) {
        // Runs at once on the main thread and posts otherwise. Posted calls keep their order, but
        // a direct call can overtake them.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                progressHud.show();
            }
        });
    }

    @Override
    public void dismissDialog() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                progressHud.dismiss();
            }
        });
    }

    @Override
    public void showMessage(final String message) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ToastManage.show(context, message, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void showDriverCount(final int count) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Notice text, then the count, then the driver unit text.
                statusTitleView.setText(context.getString(R.string.rescue_notification) + count
                        + context.getString(R.string.rescue_driver));
            }
        });
    }

    @Override
    public void showWaitingTime(final long waiting_time, final boolean isWaiting) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // When isWaiting is false the order is no longer waiting, and only the waiting
                // panel is hidden.
                if (isWaiting) {
                    dismissDialog();
                    // The first waiting report switches the screen, stores rescue_order 1 and
                    // tells the socket. Later reports only reset the timer to the time the server
                    // reports.
                    if (!orderWaiting) {
                        orderWaiting = true;
                        PreferencesUtils.putInt(context, "rescue_order", 1);
                        showWaitingView();
                        presenter.sendWaitingRescue();
                    }
                    startWaitingTimer(waiting_time);
                } else {
                    hideWaitingView();
                }
            }
        });
    }

    @Override
    public void showOrderPrice(final int order_type, final int money) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // While an order waits, the price is its forecast. Otherwise it is the form's
                // start price, kept only if it matches the type now chosen, so a late reply for an
                // earlier type is dropped.
                if (orderWaiting) {
                    forecastPriceView.setText(money + context.getString(R.string.rescue_rmb));
                } else if (order_type == orderType) {
                    rescuePriceView.setText(String.valueOf(money));
                }
            }
        });
    }

    @Override
    public void showDriverInfo(final DriverInfoBean driverInfoBean, final boolean isWaiting) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                driverInfo = driverInfoBean;
                // A driver has taken the order, so the waiting timer stops.
                handler.removeCallbacks(waitingTimer);
                showPanel(driverView);
                Glide.with(context).load(driverInfoBean.getDriver_headPicture()).into(driverHeadView);
                driverNameView.setText(driverInfoBean.getDriver_Name());
                driverTruckLicenseView.setText(driverInfoBean.getDriver_truck_license_plate());
                driverMobileView.setText(driverInfoBean.getDriver_mobile());
                driverDistanceView.setText(driverInfoBean.getDriver_distance());
                driverForecastTimeView.setText(driverInfoBean.getDriver_duration());
                // isWaiting: 司机在赶来的路上，false 时已到达现场
                driverArriveView.setText(isWaiting ? R.string.rescue_driver_coming : R.string.rescue_driver_arrive);
                // The grab position places the driver marker, and showRoute moves it later.
                showDriverMarker(driverInfoBean.getGrab_latitude(), driverInfoBean.getGrab_longitude());
            }
        });
    }

    @Override
    public void showPriceInfo(final RescuePriceInfoBean priceInfoBean) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, RescuePriceRuleActivity.class);
                intent.putExtra("priceInfoBean", priceInfoBean);
                startActivity(intent);
            }
        });
    }

    @Override
    public void showOrderStatus(final String order_status, final int orderStatus) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                LogUtils.e(TAG, "救援状态:" + orderStatus + " " + order_status);
                // A status ends any loading and is shown as a toast, while the panels stay as they
                // are.
                dismissDialog();
                showMessage(order_status);
            }
        });
    }

    @Override
    public void showRoute(final double[] point, final String distance, final String time) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                driverDistanceView.setText(distance);
                driverForecastTimeView.setText(time);
                // point holds {lat, lon}, the order in which GPSUtil.parsePoint returns it.
                showDriverMarker(point[0], point[1]);
            }
        });
    }

    @Override
    public void showRescueFee(final String fee) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                driverArriveView.setText(R.string.rescue_driver_arrive);
                // An empty fee keeps the previous total text.
                if (!TextUtils.isEmpty(fee)) {
                    totalPriceView.setText(context.getString(R.string.rescue_total_price) + fee
                            + context.getString(R.string.rescue_rmb));
                }
            }
        });
    }

    @Override
    public void showConnectError() {
        showMessage(context.getString(R.string.tv_connect_server_failed));
    }

    @Override
    public void showDriverCancel(final String reason) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showMessage(context.getString(R.string.rescue_driver_cancel_reason) + reason);
                // 订单回到等待接单
                driverInfo = null;
                removeDriverMarker();
                showWaitingView();
                // Counts from zero again, since the order is back to waiting.
                startWaitingTimer(0);
                presenter.sendWaitingRescue();
            }
        });
    }

    @Override
    public void showFeeDetails(final Map<String, Double> rsfd) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                feeDetails = rsfd;
                // The order is over, so it is no longer waiting and the saved flag goes back to 0.
                orderWaiting = false;
                PreferencesUtils.putInt(context, "rescue_order", 0);
                // Map.get returns null for a missing key, which prints as "null" before the
                // currency text.
                assessmentPriceView.setText(rsfd.get("order_amount") + context.getString(R.string.rescue_rmb));
                showFinishView();
                // Opens the fee details at once, so the user sees them before rating.
                showFeeDetailActivity();
            }
        });
    }

    @Override
    public void showWaitingView() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                statusTitleView.setText(R.string.rescue_waiting);
                // The forecast is cleared until showOrderPrice reports it for this order.
                forecastPriceView.setText("");
                showPanel(waitingView);
            }
        });
    }

    @Override
    public void showRescueView() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                // Resets all order state, so a new order starts from the form.
                handler.removeCallbacks(waitingTimer);
                orderWaiting = false;
                PreferencesUtils.putInt(context, "rescue_order", 0);
                driverInfo = null;
                removeDriverMarker();
                showPanel(rescueMainView);
            }
        });
    }

    @Override
    public void showFinishView() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                removeDriverMarker();
                // The rating is reset so that a previous order's stars do not carry over.
                setStar(0);
                // With no known driver, the rating panel keeps whatever it showed before.
                if (driverInfo != null) {
                    Glide.with(context).load(driverInfo.getDriver_headPicture()).into(assessmentHeadView);
                    assessmentNameView.setText(driverInfo.getDriver_Name());
                    assessmentTruckView.setText(driverInfo.getDriver_truck_license_plate());
                }
                showPanel(assessmentView);
            }
        });
    }

    @Override
    public void hideWaitingView() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(waitingTimer);
                // Only the waiting panel is hidden; the other panels keep their visibility.
                waitingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showEvaluateSuccess() {
        showMessage(context.getString(R.string.rescue_evaluation_success));
        // Once a rating is accepted, the screen goes back to the form.
        showRescueView();
    }

    @Override
    public void showEvaluateFailed() {
        showMessage(context.getString(R.string.rescue_evaluation_fail));
    }

    /**
     * Maps the presenter's loading flag onto the same progress indicator used by showLoading and
     * dismissDialog.
     */
    @Override
    public void onLoadingChanged(boolean bl) {
        if (bl) {
            showLoading();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onVehicleSelected(String text) {
        truckModelView.setText(text);
    }

    @Override
    public void onAreaSelected(String text) {
        plateHeadView.setText(text);
    }

    @Override
    public void onLoadFailed() {
        dismissDialog();
        showMessage(context.getString(R.string.network_error));
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Drops timer ticks, pending geocoder results and posted view calls before the views go
        // away, and only then releases location, presenter and map.
        handler.removeCallbacksAndMessages(null);
        // locationManager was set in startLocation, which onCreateView always calls.
        locationManager.removeUpdates(locationListener);
        presenter.releaseResources();
        progressHud.dismiss();
        mapView.onDestroy();
        super.onDestroyView();
    }
}
