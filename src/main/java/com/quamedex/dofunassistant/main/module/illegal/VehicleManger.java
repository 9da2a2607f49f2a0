/*
 * Keeps an eagerly created singleton, but saving needs no instance. The static saveVehicle copies
 * a selected vehicle's fields into the "df_user" preferences file, one string key per field, using
 * the application context.
 */
package com.quamedex.dofunassistant.main.module.illegal;

import android.content.Context;

import com.quamedex.dofunassistant.main.QuameDexApplication;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleDataBean;
import com.quamedex.dofunassistant.main.utils.PreferencesUtils;

public class VehicleManger {

    private static VehicleManger instance = new VehicleManger();

    private VehicleManger() {

    }

    public static VehicleManger getInstance() {
        return instance;
    }

    /**
     * Fetches the context first, so a null selectResult throws on getId before any key is written.
     * Each value is stored as the getter returns it, so null fields reach PreferencesUtils
     * unchanged.
     */
    public static void saveVehicle(VehicleDataBean selectResult) {

        Context context = QuameDexApplication.getContext();
        PreferencesUtils.putStringIn(context, "df_user", "carId", selectResult.getId());
        PreferencesUtils.putStringIn(context, "df_user", "modelName", selectResult.getModelname());
        PreferencesUtils.putStringIn(context, "df_user", "engineNo", selectResult.getEngineno());
        PreferencesUtils.putStringIn(context, "df_user", "carframeNo", selectResult.getCarframeno());
        PreferencesUtils.putStringIn(context, "df_user", "licenceNo", selectResult.getLicenceno());

        // The brand, series and model ids go under their own keys, alongside the descriptive
        // fields stored above.
        PreferencesUtils.putStringIn(context, "df_user", "brandId", selectResult.getBrandid());
        PreferencesUtils.putStringIn(context, "df_user", "seriesId", selectResult.getSeriesid());
        PreferencesUtils.putStringIn(context, "df_user", "modelId", selectResult.getModelid());

    }

}
