/*
 * Configuration returned by the ignition request; KKBService caches it and copies its four
 * threshold fields into TripSettings.
 */
package com.norrelix.data.pojos;

/**
 * 点火时获取的用户配置
 */
public class KConfiguration {
    public String version;

    public String serverUrl;
    public String uploadUrl;
    public String token;
    public String appKey;
    public String vin;          //车架号
    public String engineNo;     //发动机号
    public String licenseNo;    //车牌号
    public String mobile;       //手机号
    /**
     * These defaults match those of TripSettings.
     */
    public float gravity = 9.6f;
    public float accelerationThreshold = 2.0f;   //加速度
    public float speedThreshold = 0.6f;   //速度
    public int lineThreshold = 300;    //行程点最小个数


}
