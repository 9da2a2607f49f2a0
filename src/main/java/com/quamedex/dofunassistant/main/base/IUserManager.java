package com.quamedex.dofunassistant.main.base;

import com.quamedex.dofunassistant.main.module.evaluation.bean.DrivingEvaluationBean;
import com.quamedex.dofunassistant.main.module.illegal.bean.IllegalInfo;
import com.quamedex.dofunassistant.main.module.me.bean.ExaminedInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.PersonalInfoBean;
import com.quamedex.dofunassistant.main.module.me.bean.UserBean;
import com.quamedex.dofunassistant.main.module.me.bean.VehicleDataBean;

import java.util.List;

/**
 * Requests for user, vehicle, annual-examination, illegal-info and driving-evaluation data, each
 * answered through its own callback type.
 */
public interface IUserManager {

    /**
     * The showLoading flag is passed through on every fetch, letting callers choose whether a
     * loading indicator is shown.
     */
    void fetchUser(UserParam param, UserCallback callback, boolean showLoading);

    void fetchVehicle(VehicleCallback callback, boolean showLoading);

    void fetchAnnualExamination(AnnualExaminationParam param, AnnualExaminationCallback callback, boolean showLoading);

    void fetchIllegalInfo(IllegalInfoCallback callback, boolean showLoading, boolean getLastAll);

    void fetchDrivingEvaluation(DrivingEvaluationParam param, DrivingEvaluationCallback callback, boolean showLoading);

    /**
     * Every callback pairs a typed success result with an integer error code.
     */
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
