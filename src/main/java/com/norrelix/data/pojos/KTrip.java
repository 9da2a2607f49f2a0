/*
 * Serializable trip summary with identifiers, start time, start and end addresses and coordinates,
 * point counts, sharp turn and brake counts, and an Analytics object holding a KLatLng list per
 * event type. Trips are compared and hashed by tripKey alone, so sets and maps treat trips with
 * the same key as one.
 */
package com.norrelix.data.pojos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 行程
 */
public class KTrip implements Serializable {
    public String tripId;                         //行程Id
    public String tripKey;                       //行程Key
    public long startTime;                    //起点时间
    public String driver;                    //驾驶人
    public String vehicle;               //车辆
    public float averageSpeed;//平均速度
    public String startAddress;     //起点位置
    public String endAddress;     //终点位置
    public double startLatitude;  //起点纬度
    public double startLongitude; //起点经度
    public double endLatitude;     //终点纬度
    public double endLongitude;   //终点经度
    public int pointCount;        //行程的轨迹个数
    public int validPointCount;   //行程的有效轨迹个数
    public Analytics analytics;   //分析
    public int turnCount;   //急转弯次数
    public int brakeCount;  //急刹车次数


    /**
     * Equality compares tripKey only; null or another type is never equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof KTrip && tripKey.equals(((KTrip) obj).tripKey);
    }


    /**
     * Hashes tripKey so that trips equal under equals share a hash; either method throws
     * NullPointerException when this trip's tripKey is null.
     */
    @Override
    public int hashCode() {
        return tripKey.hashCode();
    }

    public static class KLatLng implements Serializable {
        public String label;
        public double latitude;
        public double longitude;

        /**
         * The no-argument constructor leaves label null and both coordinates at 0.
         */
        public KLatLng() {
        }

        public KLatLng(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static class Analytics implements Serializable {
        public ArrayList<KLatLng> speedPoints;         //运行速度点
        public ArrayList<KLatLng> accelerationPoints;  //运行加速度点
        public ArrayList<KLatLng> turnPoints;          //转弯点
        public ArrayList<KLatLng> brakePoints;         //刹车点

    }


}
