// Stand-in for Baidu location's LocationClientOption (com.baidu.location), written for this
// project from the options the app sets; not the library's code. LocationClient reads the GPS and
// address options. The others tune the vendor's own service (its process, caches, coordinate
// system, GPS simulation filter), which Android's providers don't have, so they change nothing.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** Network and, with setOpenGps(true), GPS. */
        Hight_Accuracy
    }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;
    private boolean needAddress;

    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** With an address, the fix carries its city. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    boolean isNeedAddress() {
        return needAddress;
    }

    public void setCoorType(String coorType) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setWifiCacheTimeOut(int wifiCacheTimeOut) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
