/*
 * Serializable insurance record holding an id and name, extra links, and a nested InsuranceEntity.
 * That entity carries contact fields, a CompanyEntity and a DetailsEntity with policy dates, flags
 * and vehicle identifiers.
 */
package com.norrelix.data.pojos;

import java.io.Serializable;

public class KInsurance implements Serializable {
    public String insuranceId;
    public String insuranceName;
    public InsuranceEntity insurance;//保险
    public KExtraLink links;//链接

    /**
     * Defaults to 0 when not set.
     */
    public int status = 0;


    public static class InsuranceEntity implements Serializable {
        public String entityId;
        public String name;
        public String number;
        public String phone;
        public CompanyEntity company;
        public DetailsEntity details;

        /**
         * Dates here are kept as plain strings, so no format is enforced.
         */
        public static class DetailsEntity implements Serializable {
            public boolean autoRenew;
            public boolean claimFree;
            public String startDate;
            public boolean needRenew;
            public boolean hasAccident;
            public String insurer;
            public String plateNo;
            public String endDate;
            public String vin;
            public boolean isNew;
            public String remark;
            public String contact;

        }
    }

    public static class CompanyEntity implements Serializable {
        public String code;
        public String companyName;

    }


}
