/*
 * Shows the rescue price rules carried in a parcelable bean on the launching intent, and closes on
 * either of two buttons. onCreate inflates the layout, binds the six value views in initViews and
 * then fills them in showPriceInfo, so the lookups must run first.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.module.rescue.bean.RescuePriceInfoBean;
import com.quamedex.dofunassistant.main.utils.StringUtil;

public class RescuePriceRuleActivity extends Activity {
    private static final String TAG = "RescuePriceRuleActivity";

    TextView truckAmountView;
    TextView truckMileageRateView;
    TextView deputyWheelView;
    TextView basementTrailerView;
    TextView oilTruckAmountView;
    TextView oilTruckMileageRateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rescue_price_rule);

        initViews();
        showPriceInfo();
    }

    private void initViews() {
        truckAmountView = (TextView) findViewById(R.id.tv_truck_amount);
        truckMileageRateView = (TextView) findViewById(R.id.tv_truck_mileage_rate);
        deputyWheelView = (TextView) findViewById(R.id.tv_deputy_wheel);
        basementTrailerView = (TextView) findViewById(R.id.tv_basement_trailer);
        oilTruckAmountView = (TextView) findViewById(R.id.tv_oil_truck_amount);
        oilTruckMileageRateView = (TextView) findViewById(R.id.tv_oil_truck_mileage_rate);
        // The close icon and the confirm button both just finish the activity.
        findViewById(R.id.img_close_priceRule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_priceInfo_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Expects the caller to put a RescuePriceInfoBean under the key priceInfoBean; without it the
     * bean is null and the first getter call throws. Each value is followed by a unit string
     * resource: currency for the two starting rates, and per-distance or per-item suffixes for the
     * rest.
     */
    private void showPriceInfo() {
        Intent intent = getIntent();
        RescuePriceInfoBean priceInfoBean = intent.getParcelableExtra("priceInfoBean");
        truckAmountView.setText(priceInfoBean.getTruck_initiate_rate() + StringUtil.getResourceString(R.string.rescue_rmb));
        truckMileageRateView.setText(priceInfoBean.getTruck_amount() + StringUtil.getResourceString(R.string.rescue_price_7_km));
        deputyWheelView.setText(priceInfoBean.getDeputy_wheel() + StringUtil.getResourceString(R.string.rescue_price_one_50));
        basementTrailerView.setText(priceInfoBean.getBasement_trailer() + StringUtil.getResourceString(R.string.rescue_price_one_160));
        // The last two rows repeat the truck pair, taken from the bean's "other" fields.
        oilTruckAmountView.setText(priceInfoBean.getOther_initiate_rate() + StringUtil.getResourceString(R.string.rescue_rmb));
        oilTruckMileageRateView.setText(priceInfoBean.getOther_amount() + StringUtil.getResourceString(R.string.rescue_price_7_km));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
