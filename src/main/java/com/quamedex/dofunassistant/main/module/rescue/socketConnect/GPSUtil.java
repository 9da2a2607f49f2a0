/*
 * Converts points between the two map coordinate systems. gcj02ToBd09 converts points going out,
 * and parsePoint converts server points coming in. parsePoint applies the steps of the first in
 * reverse order with the opposite signs.
 */
package com.quamedex.dofunassistant.main.module.rescue.socketConnect;

/**
 * 坐标转换: 火星坐标系 GCJ-02 (高德地图) 与百度坐标系 BD-09 (救援服务端) 之间的换算。
 * Arrays are {latitude, longitude}.
 */
public class GPSUtil {

    /**
     * Scale used inside the small sine and cosine corrections of both conversions.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * GCJ-02 转 BD-09
     *
     * @return {bdLat, bdLon}
     */
    public static double[] gcj02ToBd09(double lat, double lon) {
        // The point's distance and angle are each nudged by a small term that depends on one
        // coordinate, and then the fixed offsets are added.
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /**
     * 解析服务端的 BD-09 坐标点 "lon,lat"，转成 GCJ-02
     *
     * @return {gcjLat, gcjLon}
     */
    public static double[] parsePoint(String point) {
        String[] lonLat = point.split(",");
        // The offsets are removed before the polar step, the reverse of gcj02ToBd09. Input without
        // a comma throws ArrayIndexOutOfBoundsException, and text that is not a number throws
        // NumberFormatException.
        double x = Double.parseDouble(lonLat[0].trim()) - 0.0065;
        double y = Double.parseDouble(lonLat[1].trim()) - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        // sin gives the latitude and cos the longitude, so the result is {lat, lon} even though
        // the input text puts the longitude first.
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }
}
