/*
 * Callbacks a presenter uses to push the loading state, brand lists, messages and the next level
 * of vehicle data into the screen that implements it.
 */
package com.quamedex.dofunassistant.main.module.rescue.ui.view;

import com.quamedex.dofunassistant.main.module.rescue.bean.VehicleType;
import com.quamedex.dofunassistant.main.utils.commons.AppConstant;

import java.util.List;

/**
 * 车型选择界面，由 VehicleChoosePresenter 驱动。
 */
public interface VehicleChooseView {

    void showLoading(boolean isLoading);

    /**
     * 品牌列表，第 0 项是 "#" (热门) 分段的头部
     */
    void showBrands(List<VehicleType> brands);

    void showMessage(String message, int type);

    /**
     * 厂商、车系、年份或车型的列表，chooseType 说明是哪一级
     */
    void showVehicleData(List<VehicleType> vehicleTypes, AppConstant.vehicleChoose chooseType);
}
