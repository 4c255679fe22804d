// Stand-in for Baidu location's BDLocation (com.baidu.location.BDLocation), written for this
// project from what the app reads; not the library's code. LocationClient fills it from Android's
// own location services.
package com.baidu.location;

public class BDLocation {

    private double latitude;
    private double longitude;
    private float radius;
    private String coorType;
    private int locType;
    private String city;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Coordinate system of latitude/longitude; Android reports WGS84. */
    public String getCoorType() {
        return coorType;
    }

    /** How the fix was made, or that it failed: see LocationClient. */
    public int getLocType() {
        return locType;
    }

    /** The city of the fix, or null when none was resolved. */
    public String getCity() {
        return city;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    void setRadius(float radius) {
        this.radius = radius;
    }

    void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    void setCity(String city) {
        this.city = city;
    }
}
