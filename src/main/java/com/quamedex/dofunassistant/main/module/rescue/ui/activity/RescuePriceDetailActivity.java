/*
 * Shows a rescue order's price breakdown from numeric extras on the launching intent, and closes
 * on either of two buttons. onCreate inflates the layout, then initViews binds the rows and wires
 * the buttons, then showPriceDetail fills them, so the views must be found before any text is set.
 * The rescue type extra decides which rows show and what the shared rows mean. Towing keeps its
 * own rate rows. The other two types reuse the deputy-wheel row for a different value and hide the
 * rest.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quamedex.dofunassistant.main.R;
import com.quamedex.dofunassistant.main.utils.LogUtils;
import com.quamedex.dofunassistant.main.utils.StringUtil;

public class RescuePriceDetailActivity extends Activity {
    private static final String TAG = "RescuePriceDetailActivity";

    /**
     * Row views filled by showPriceDetail; the title views are kept so a row's label can be hidden
     * or relabelled together with its value.
     */
    TextView typeView;
    TextView totalPriceView;
    TextView initiateRateView;
    TextView mileageRateView;
    TextView deputyWheelRateTitle;
    TextView deputyWheelRateView;
    TextView basementTrailerRateTitle;
    TextView basementTrailerRateView;
    TextView drivingKmView;
    TextView drivingKmTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rescue_cost_detail);

        initViews();
        showPriceDetail();//显示价格明细
    }

    private void initViews() {
        typeView = (TextView) findViewById(R.id.tv_rescueDetail_type);
        totalPriceView = (TextView) findViewById(R.id.tv_rescueDetail_totalPrice);
        initiateRateView = (TextView) findViewById(R.id.tv_initiate_rate);
        mileageRateView = (TextView) findViewById(R.id.tv_mileage_rate);
        deputyWheelRateTitle = (TextView) findViewById(R.id.deputy_wheel_rate_title);
        deputyWheelRateView = (TextView) findViewById(R.id.tv_deputy_wheel_rate);
        basementTrailerRateTitle = (TextView) findViewById(R.id.basement_trailer_rate_title);
        basementTrailerRateView = (TextView) findViewById(R.id.tv_basement_trailer_rate);
        drivingKmView = (TextView) findViewById(R.id.tv_driving_km);
        drivingKmTitle = (TextView) findViewById(R.id.driving_km_title);
        // The close icon and the confirm button both just finish the activity; nothing is returned
        // to the caller.
        findViewById(R.id.img_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_rescueDetail_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Every value is read with getDoubleExtra, so an extra that is absent or was put as another
     * type comes back as the default: 1 for the type, which selects the towing layout, and 0 for
     * every amount.
     */
    private void showPriceDetail() {
        Intent intent = getIntent();

        double type = intent.getDoubleExtra("rescueType", 1);
        double totalPrice = intent.getDoubleExtra("totalPrice", 0);
        //救援价格明细
        double initiate_rate = intent.getDoubleExtra("initiate_rate", 0);
        double deputy_wheel_rate = intent.getDoubleExtra("deputy_wheel_rate", 0);
        double mileage_rate = intent.getDoubleExtra("mileage_rate", 0);
        double oil_amount = intent.getDoubleExtra("oil_amount", 0);
        double driving_km = intent.getDoubleExtra("driving_km", 0);
        double all_driving_km = intent.getDoubleExtra("all_driving_km", 0);
        double basement_trailer_rate = intent.getDoubleExtra("basement_trailer_rate", 0);
        double customService_price = intent.getDoubleExtra("user_service_amount", 0);

        LogUtils.e(TAG, "--------rescueType=" + type);
        LogUtils.e(TAG, "--------totalPrice=" + totalPrice);
        LogUtils.e(TAG, "--------initiate_rate=" + initiate_rate);
        LogUtils.e(TAG, "--------deputy_wheel_rate=" + deputy_wheel_rate);
        LogUtils.e(TAG, "--------mileage_rate=" + mileage_rate);
        LogUtils.e(TAG, "--------oil_amount=" + oil_amount);
        LogUtils.e(TAG, "--------driving_km=" + driving_km);
        LogUtils.e(TAG, "--------all_driving_km=" + all_driving_km);
        LogUtils.e(TAG, "--------basement_trailer_rate=" + basement_trailer_rate);
        LogUtils.e(TAG, "--------customService_price=" + customService_price);

        // Concatenating a double prints it through Double.toString, so a total of 120 shows as
        // 120.0, and an amount row reads like 35.0 followed by the currency string.
        totalPriceView.setText(totalPrice + "");
        initiateRateView.setText(initiate_rate + StringUtil.getResourceString(R.string.rescue_rmb));
        mileageRateView.setText(mileage_rate + StringUtil.getResourceString(R.string.rescue_rmb));
        deputyWheelRateView.setText(deputy_wheel_rate + StringUtil.getResourceString(R.string.rescue_rmb));
        // The type is truncated toward zero, so 2.9 becomes 2. A value other than 1, 2 or 3
        // matches no branch, which leaves the type label as the layout sets it and every row
        // visible with the common amounts.
        int typeInt = (int) type;

        // Towing keeps its own deputy-wheel and basement rows and hides each one only when its fee
        // is exactly zero; the driving distance row is hidden.
        if (typeInt == 1) {
            typeView.setText(StringUtil.getResourceString(R.string.rescue_trailer));
            basementTrailerRateView.setText(basement_trailer_rate + StringUtil.getResourceString(R.string.rescue_rmb));
            drivingKmTitle.setVisibility(View.GONE);
            drivingKmView.setVisibility(View.GONE);

            //副驾驶板车费用为0，则隐藏
            if (deputy_wheel_rate == 0.0) {
                deputyWheelRateTitle.setVisibility(View.GONE);
                deputyWheelRateView.setVisibility(View.GONE);
            }

            //地下室托车费用为0，则隐藏
            if (basement_trailer_rate == 0.0) {
                basementTrailerRateTitle.setVisibility(View.GONE);
                basementTrailerRateView.setVisibility(View.GONE);
            }

        } else if (typeInt == 2) {
            typeView.setText(StringUtil.getResourceString(R.string.rescue_exchange));
            deputyWheelRateTitle.setText(StringUtil.getResourceString(R.string.tv_total_mileage));
            deputyWheelRateView.setText(all_driving_km + StringUtil.getResourceString(R.string.driving_evaluation_mileage_unit));
            basementTrailerRateTitle.setVisibility(View.GONE);
            basementTrailerRateView.setVisibility(View.GONE);
            drivingKmTitle.setVisibility(View.GONE);
            drivingKmView.setVisibility(View.GONE);
        } else if (typeInt == 3) {
            typeView.setText(StringUtil.getResourceString(R.string.rescue_gasoline));
            deputyWheelRateTitle.setText(StringUtil.getResourceString(R.string.tv_sendoil_cost));
            deputyWheelRateView.setText(oil_amount + StringUtil.getResourceString(R.string.rescue_rmb));
            basementTrailerRateTitle.setVisibility(View.GONE);
            basementTrailerRateView.setVisibility(View.GONE);
            drivingKmTitle.setVisibility(View.GONE);
            drivingKmView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
