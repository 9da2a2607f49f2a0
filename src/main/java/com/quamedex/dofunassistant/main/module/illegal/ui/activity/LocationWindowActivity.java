/*
 * Shows where a violation happened. The "address" extra is geocoded through the AMap delegate from
 * ApiServiceFactory. On a matching reply the map animates to the first result at zoom 15 and drops
 * a marker there. Without a network the map is hidden and a tip text is shown instead. The MapView
 * receives the activity's lifecycle calls, and the geocode subscription is released in onDestroy.
 */
package com.quamedex.dofunassistant.main.module.illegal.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.manager.ApiServiceFactory;
import com.quamedex.dofunassistant.main.module.illegal.bean.GeocodesResultBean;
import com.quamedex.dofunassistant.main.utils.DFAgent;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.OkHttpUtils;

import rx.Subscriber;
import rx.Subscription;

/**
 * 功能：在地图上显示违章地点的窗口
 */

public class LocationWindowActivity extends Activity {

    private static final String logTag = "LocationWindowActivity";
    private static final String geocodeUrl = "http://restapi.amap.com/v3/geocode/geo?parameters";

    private TextView notLocationText;
    private MapView mapView;
    private AMap aMap;
    private Subscription geocodeSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e(logTag, "onCreate()");
        DFAgent.onPageStart(this, "违章查看地图界面");
        setContentView(R.layout.activity_location_window);
        notLocationText = (TextView) findViewById(R.id.textView_not_location);
        mapView = (MapView) findViewById(R.id.mapView);

        // The network check happens once, at creation; mapView.onCreate and the geocode request
        // run only when online.
        if (!OkHttpUtils.isNetworkConnected(this)) {
            mapView.setVisibility(View.GONE);
            notLocationText.setText(getString(R.string.network_error_tips));
            notLocationText.setVisibility(View.VISIBLE);
        } else {
            mapView.onCreate(savedInstanceState);
            String decodeAddress = getIntent().getStringExtra("address"); //待编码的地址
            searchAddress(decodeAddress);
        }


    }

    /**
     * 搜索地址并且移动地图到指定位置
     *
     * @param address 要搜索的地址
     */
    private void searchAddress(String address) {
        // The AMap is taken after mapView.onCreate, and the geocode callback below draws on it.
        aMap = mapView.getMap();
        LogUtils.logMessage("地图搜索--- " + address);
        geocodeSubscription = ApiServiceFactory.getInstance().getAMapDelegate().geocode(address)
                .subscribe(new Subscriber<GeocodesResultBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the map stays at its default view with no
                        // marker.
                        LogUtils.logMessage("地理编码 " + e.getMessage());

                    }

                    @Override
                    public void onNext(GeocodesResultBean resultBean) {
                        handleGeocodes(resultBean);
                    }

                    private void handleGeocodes(GeocodesResultBean resultBean) {
                        LogUtils.logMessage("地理编码 " + resultBean.toString());
                        // Only infocode "10000" moves the map, and then only the first geocode
                        // entry is used; any other code leaves the map untouched.
                        if ("10000".equals(resultBean.getInfocode())) {
                            GeocodesResultBean.GeocodesBean geocodesBean = resultBean.getGeocodes().get(0);
                            // The location string puts longitude before latitude, so "116.4,39.9"
                            // becomes LatLng(39.9, 116.4) below.
                            String[] loc = geocodesBean.getLocation().split(",");

                            //将地图移动到定位点
                            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(new Double(loc[1]), new Double(loc[0])), 15));
                            //添加图钉
                            MarkerOptions markerOptions = new MarkerOptions()
                                    .position(new LatLng(new Double(loc[1]), new Double(loc[0])))
                                    .snippet("DefaultMarker");
                            aMap.addMarker(markerOptions);
                        }
                    }
                });
    }

    /**
     * Public with a single View parameter, the signature a layout android:onClick handler needs;
     * it just closes the window.
     */
    public void onClick(View view){
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs these lifecycle calls forwarded from the activity.
        mapView.onResume ();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause ();
     }


    @Override
    protected void onDestroy() {
        // Unsubscribing first keeps a late geocode reply from touching the map after it is
        // destroyed.
        if (geocodeSubscription != null) geocodeSubscription.unsubscribe();
        mapView.onDestroy();
        super.onDestroy();
        LogUtils.e(logTag, "onDestroy()");
        DFAgent.onPageEnd(this, "违章查看地图界面");
    }
}
