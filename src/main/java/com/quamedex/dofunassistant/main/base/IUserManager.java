/*
 * Declares the asynchronous user-data fetches, each reporting through its own two-method callback:
 * onSuccess with the parsed bean or list, or onError with an integer code. The user,
 * annual-examination and driving-evaluation fetches take a pre-built signed param object; the
 * vehicle and illegal-info fetches take none. Every fetch carries the sync flag described on
 * fetchUser.
 */
package com.quamedex.dofunassistant.main.base;

import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.me.bean.ExaminedInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.UserBean;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleDataBean;

import java.util.List;

public interface IUserManager {

    /**
     * The sync flag is passed through on every fetch; where a fetch honours it, true posts the
     * callback to the main thread.
     */
    void fetchUser(UserParam param, UserCallback callback, boolean sync);

    void fetchVehicle(VehicleCallback callback, boolean sync);

    void fetchAnnualExamination(AnnualExaminationParam param, AnnualExaminationCallback callback, boolean sync);

    void fetchIllegalInfo(IllegalInfoCallback callback, boolean sync, boolean getLastAll);

    void fetchDrivingEvaluation(DrivingEvaluationParam param, DrivingEvaluationCallback callback, boolean sync);

    interface UserCallback {

        void onSuccess(UserBean bean);

        void onError(int code);
    }

    interface VehicleCallback {

        void onSuccess(VehicleDataBean bean);

        void onError(int code);
    }

    interface AnnualExaminationCallback {

        void onSuccess(ExaminedInfoBean bean);

        void onError(int code);
    }

    /**
     * Unlike the other callbacks, success delivers a List, which may hold several IllegalInfo
     * entries.
     */
    interface IllegalInfoCallback {

        void onSuccess(List<IllegalInfo> bean);

        void onError(int code);
    }

    interface DrivingEvaluationCallback {

        void onSuccess(DrivingEvaluationBean bean);

        void onError(int code);
    }

    interface PersonalInfoCallback {

        void onSuccess(PersonalInfoBean infoBean);

        void onError(int code);
    }

}
