/*
 * Holds the reply of a geocoding lookup. Callers check infocode and then read location from the
 * geocodes entries.
 */
package com.quamedex.dofunassistant.main.module.illegal.bean;

import java.util.List;

/**
 * 地理编码的返回结果：infocode "10000" 为成功，geocodes 中的 location 为 "经度,纬度"
 */
public class GeocodesResultBean {

    private String infocode;
    private List<GeocodesBean> geocodes;

    public String getInfocode() {
        return infocode;
    }

    /**
     * Null when the reply has no geocodes list, so check it before reading an entry.
     */
    public List<GeocodesBean> getGeocodes() {
        return geocodes;
    }

    @Override
    public String toString() {
        return "GeocodesResultBean{" +
                "infocode='" + infocode + '\'' +
                ", geocodes=" + geocodes +
                '}';
    }

    public static class GeocodesBean {

        /**
         * Text in the form described above; callers split it on the comma themselves.
         */
        private String location;

        public String getLocation() {
            return location;
        }

        @Override
        public String toString() {
            return "GeocodesBean{" +
                    "location='" + location + '\'' +
                    '}';
        }
    }
}
