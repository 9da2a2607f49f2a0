/*
 * Builds endpoint addresses by string concatenation. QuameDexUrl joins paths onto the platform
 * host and onto its server/json/ base, and BanYarOfficalApi builds its endpoints on a separate
 * rescue host. The static final fields take their values once, when their nested class is
 * initialised, and each getter concatenates again on every call from those fixed fields. Paths are
 * appended without a leading slash, so each host value must end with one.
 */
package com.quamedex.dofunassistant.main.utils.commons;

import com.quamedex.dofunassistant.main.utils.ConstantHelper;

/**
 * Server addresses. The hosts are placeholders; the constants file that ConstantHelper reads
 * (PLATFORM_HOST, RESCUE_HOST, ...) points them at a real server. ConstantHelper must be loaded
 * (QuameDexApplication does it first) before these are read.
 */
public class AppConstant {

    /**
     * Ordinals follow declaration order, from MANUFACTURER at 0 to VEHICLEDETAILS at 3, so
     * reordering the values changes any ordinal that is stored or compared.
     */
    public enum vehicleChoose {
        MANUFACTURER, VEHICLETYPE, VEHICLEYEAR, VEHICLEDETAILS
    }

    public static class QuameDexUrl {
        /**
         * Default platform host, also the default cloud control host of ConstantHelper.
         */
        public static final String rcApiBaseUrl = "http://platform.example/";
        /**
         * Copied from ConstantHelper when QuameDexUrl is first used, so a later change to that
         * value reaches neither this field nor any field built from it.
         */
        public static final String quamedexBaseUrl = ConstantHelper.Api.platformHostKey;
        /**
         * For a host H that ends in a slash this is H + "server/json/", and every json endpoint
         * below is built on it.
         */
        public static final String rcApiJsonUrlB = quamedexBaseUrl + "server/json/";

        public static String getImeiBindStatusUrl() {
            return rcApiJsonUrlB + "userDeviceBindStt";
        }

        public static String getDriveGradeUrl() {
            return rcApiJsonUrlB + "queryDriveGrade";
        }

        public static String getBrandDataUrl() {
            return rcApiJsonUrlB + "queryCarBrand";
        }

        public static String getCarFactoryUrl() {
            // The trailing question mark means callers append the query string directly, as in +
            // "k=v". The next three getters follow the same form.
            return rcApiJsonUrlB + "queryCarFactory?";
        }

        public static String getCarSeriesUrl() {
            return rcApiJsonUrlB + "queryCarSeries?";
        }

        public static String getCarYearUrl() {
            return rcApiJsonUrlB + "queryCarYear?";
        }

        public static String getCarModelUrl() {
            return rcApiJsonUrlB + "queryCarModel?";
        }

        public static String getSmallBrandImageUrl() {
            // Image paths hang off the host itself, not off the json base.
            return quamedexBaseUrl + "images/brand/small/";
        }

        public static String getImageBaseUrl() {
            return quamedexBaseUrl + "images/brand/";
        }

        public static String getDrivingReportUrl() {
            return rcApiJsonUrlB + "drivingReportAuth";
        }

        public static String getPresentationUrl() {
            // Page and wechat addresses such as this one also sit directly under the host rather
            // than under the json base.
            return quamedexBaseUrl + "page/drivingReport.html";
        }

        public static String getRealNameAuthUrl() {
            return quamedexBaseUrl + "wechat/realnameauth";
        }

        public static String getFindConditionUrl() {
            return rcApiJsonUrlB + "findCondition";
        }

        public static String getViolationPayUrl() {
            return rcApiJsonUrlB + "violationPay";
        }

        public static String getViolationPayStateUrl() {
            return rcApiJsonUrlB + "violationPayState";
        }

        public static String getViolationAuthUrl() {
            return quamedexBaseUrl + "wechat/violationauth";
        }

        public static String getWxQueryUrl() {
            return quamedexBaseUrl + "wechat/violationquery";
        }

        public static String getSaveAnnualVerificationUrl() {
            return rcApiJsonUrlB + "saveAnnualVerification";
        }

        public static String getUpdateUserInfoUrl() {
            return rcApiJsonUrlB + "updateUserInfo";
        }

        public static String getUpdateCarRegisterUrl() {
            return rcApiJsonUrlB + "updateCarRegister";
        }

        public static class BanYarOfficalApi {
            /**
             * Read from ConstantHelper when BanYarOfficalApi is initialised, which happens
             * independently of QuameDexUrl.
             */
            private static final String rescueHost = ConstantHelper.Api.rescueHostKey;
            /**
             * These paths begin with api/, so the rescue host value must also end with a slash.
             */
            public static final String PUBLISH_RESCUE_URL = rescueHost + "api/order/publish";
            public static final String CANCEL_RESCUE_URL = rescueHost + "api/order/cancel";
            public static final String PRICE_RULE_URL = rescueHost + "api/price/rule";
            public static final String EVALUATE_RESCUE_URL = rescueHost + "api/order/evaluate";
        }
    }
}
