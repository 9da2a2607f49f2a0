/*
 * Models a response made of a string code and a body, in which a boolean flag sits beside an
 * object of string fields. PaymentInfo, BodyBean and ResultMapBean nest one inside the next as
 * plain getter/setter holders with no checks. Reading a ResultMapBean field therefore goes through
 * getBody and then getResultMap, and either of those may return null when it was never set.
 */
package com.quamedex.dofunassistant.main.module.illegal.bean;

public class PaymentInfo {

    private BodyBean body;
    /**
     * The code is kept as text, so comparing it to a number needs parsing or a string match.
     */
    private String code;

    public BodyBean getBody() {
        return body;
    }

    public void setBody(BodyBean body) {
        this.body = body;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Static, so instances can be created on their own, without an enclosing PaymentInfo.
     */
    public static class BodyBean {

        /**
         * A primitive, so it reads false when never set; that cannot be told apart from an
         * explicit false.
         */
        private boolean flag;
        private ResultMapBean resultMap;

        public boolean isFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /**
         * Returns null until setResultMap is called, so chained reads need a check here.
         */
        public ResultMapBean getResultMap() {
            return resultMap;
        }

        public void setResultMap(ResultMapBean resultMap) {
            this.resultMap = resultMap;
        }

        /**
         * Holds eighteen fields, all Strings, including those whose names end in Len; any numeric
         * use needs parsing by the caller.
         */
        public static class ResultMapBean {

            /**
             * Names start with a capital letter, except carNo. Binding by field name sees them as
             * written, while JavaBean introspection of the getters derives lower-case-first names
             * such as ownerCardLen.
             */
            private String OwnerCardLen;
            private String MajorViolation;
            private String CheliangZhengShuLen;
            private String TiaoXingMaLen;
            private String CarDriveLen;
            private String DrivingLicense;
            /**
             * MajorViolation and MajorSecondViolation, like DrivingLicense and
             * DrivingSecondLicense, are separate strings; nothing here links them or checks one
             * against the other.
             */
            private String MajorSecondViolation;
            private String XingShiZhengHaoLen;
            private String FilePhoneLen;
            private String VehicleBarcode;
            private String VerifyCodeLen;
            private String DrivingSecondLicense;
            private String DanganBianHaoLen;
            private String CarOwnerLen;
            /**
             * The only field starting with a lower-case letter, so its field name and its property
             * name are the same.
             */
            private String carNo;
            private String CarOwnerPhoneLen;
            private String CarCodeLen;
            private String JashiZhengHaoLen;

            public String getOwnerCardLen() {
                return OwnerCardLen;
            }

            /**
             * Each setter's parameter shadows the field of the same name, hence the explicit this.
             */
            public void setOwnerCardLen(String OwnerCardLen) {
                this.OwnerCardLen = OwnerCardLen;
            }

            public String getMajorViolation() {
                return MajorViolation;
            }

            public void setMajorViolation(String MajorViolation) {
                this.MajorViolation = MajorViolation;
            }

            public String getCheliangZhengShuLen() {
                return CheliangZhengShuLen;
            }

            public void setCheliangZhengShuLen(String CheliangZhengShuLen) {
                this.CheliangZhengShuLen = CheliangZhengShuLen;
            }

            public String getTiaoXingMaLen() {
                return TiaoXingMaLen;
            }

            public void setTiaoXingMaLen(String TiaoXingMaLen) {
                this.TiaoXingMaLen = TiaoXingMaLen;
            }

            public String getCarDriveLen() {
                return CarDriveLen;
            }

            public void setCarDriveLen(String CarDriveLen) {
                this.CarDriveLen = CarDriveLen;
            }

            public String getDrivingLicense() {
                return DrivingLicense;
            }

            public void setDrivingLicense(String DrivingLicense) {
                this.DrivingLicense = DrivingLicense;
            }

            public String getMajorSecondViolation() {
                return MajorSecondViolation;
            }

            public void setMajorSecondViolation(String MajorSecondViolation) {
                this.MajorSecondViolation = MajorSecondViolation;
            }

            public String getXingShiZhengHaoLen() {
                return XingShiZhengHaoLen;
            }

            public void setXingShiZhengHaoLen(String XingShiZhengHaoLen) {
                this.XingShiZhengHaoLen = XingShiZhengHaoLen;
            }

            public String getFilePhoneLen() {
                return FilePhoneLen;
            }

            public void setFilePhoneLen(String FilePhoneLen) {
                this.FilePhoneLen = FilePhoneLen;
            }

            public String getVehicleBarcode() {
                return VehicleBarcode;
            }

            public void setVehicleBarcode(String VehicleBarcode) {
                this.VehicleBarcode = VehicleBarcode;
            }

            public String getVerifyCodeLen() {
                return VerifyCodeLen;
            }

            public void setVerifyCodeLen(String VerifyCodeLen) {
                this.VerifyCodeLen = VerifyCodeLen;
            }

            public String getDrivingSecondLicense() {
                return DrivingSecondLicense;
            }

            public void setDrivingSecondLicense(String DrivingSecondLicense) {
                this.DrivingSecondLicense = DrivingSecondLicense;
            }

            public String getDanganBianHaoLen() {
                return DanganBianHaoLen;
            }

            public void setDanganBianHaoLen(String DanganBianHaoLen) {
                this.DanganBianHaoLen = DanganBianHaoLen;
            }

            public String getCarOwnerLen() {
                return CarOwnerLen;
            }

            public void setCarOwnerLen(String CarOwnerLen) {
                this.CarOwnerLen = CarOwnerLen;
            }

            public String getCarNo() {
                return carNo;
            }

            public void setCarNo(String carNo) {
                this.carNo = carNo;
            }

            public String getCarOwnerPhoneLen() {
                return CarOwnerPhoneLen;
            }

            public void setCarOwnerPhoneLen(String CarOwnerPhoneLen) {
                this.CarOwnerPhoneLen = CarOwnerPhoneLen;
            }

            public String getCarCodeLen() {
                return CarCodeLen;
            }

            public void setCarCodeLen(String CarCodeLen) {
                this.CarCodeLen = CarCodeLen;
            }

            public String getJashiZhengHaoLen() {
                return JashiZhengHaoLen;
            }

            /**
             * No setter validates or trims its value, so whatever string arrives, null or empty
             * included, is stored as it is.
             */
            public void setJashiZhengHaoLen(String JashiZhengHaoLen) {
                this.JashiZhengHaoLen = JashiZhengHaoLen;
            }
        }
    }
}
