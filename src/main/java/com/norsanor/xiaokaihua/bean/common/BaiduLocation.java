/*
 * Plain holder for one location result, unlike the JSON beans here: it has no parse method, values
 * arrive together through the six-argument constructor, and only locType can be changed
 * afterwards.
 */
package com.norsanor.xiaokaihua.bean.common;

/**
 * 百度定位结果
 */
public class BaiduLocation {

    // 0 定位成功，1 定位失败
    private int locType;
    /**
     * Coordinates are kept as strings, so callers parse them before any arithmetic.
     */
    private String latitude;
    private String longitude;
    private String address;
    private String city;
    private String district;

    public BaiduLocation() {
    }

    public BaiduLocation(int locType, String latitude, String longitude, String address, String city, String district) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        this.city = city;
        this.district = district;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
