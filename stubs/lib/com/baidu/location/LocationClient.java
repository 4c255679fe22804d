// Stand-in for Baidu location's LocationClient (com.baidu.location.LocationClient), written for
// this project from how LocationUtil uses it; not the library's code. It answers from Android's own
// LocationManager (network provider, plus GPS when the option opens it): the newest last known
// location if there is one, else the first update; the city comes from Android's Geocoder. Until
// stop(), every fix goes to the registered listeners on the main thread. Coordinates stay WGS84.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    /** BDLocation.getLocType: a GPS fix, a fix from another provider, no fix. */
    static final int TYPE_GPS = 1;
    static final int TYPE_NETWORK = 2;
    static final int TYPE_NONE = 0;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption locOption = new LocationClientOption();
    private LocationManager locationManager;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            locationManager.removeUpdates(this);
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public LocationClientOption getLocOption() {
        return locOption;
    }

    public void setLocOption(LocationClientOption locOption) {
        this.locOption = locOption;
    }

    public void start() {
        if (started) return;
        started = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) providers.add(LocationManager.NETWORK_PROVIDER);
        if (locOption.isOpenGps() && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) providers.add(LocationManager.GPS_PROVIDER);
        try {
            Location newest = null;
            for (String provider : providers) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) newest = last;
            }
            if (newest != null || providers.isEmpty()) {
                final Location fix = newest;
                main.post(() -> deliver(fix));
            } else {
                for (String provider : providers) {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
                }
            }
        } catch (SecurityException noPermission) {
            main.post(() -> deliver(null));
        }
    }

    public void stop() {
        if (!started) return;
        started = false;
        main.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(updates);
    }

    /** A null fix reports that no location could be had. */
    private void deliver(Location fix) {
        if (!started) return;
        BDLocation location = new BDLocation();
        location.setCoorType("wgs84");
        if (fix == null) {
            location.setLocType(TYPE_NONE);
        } else {
            location.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
            location.setLatitude(fix.getLatitude());
            location.setLongitude(fix.getLongitude());
            location.setRadius(fix.getAccuracy());
            if (locOption.isNeedAddress()) location.setCity(city(fix));
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private String city(Location fix) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) return null;
            Address address = found.get(0);
            // municipalities such as 北京市 may come as the admin area only
            return address.getLocality() != null ? address.getLocality() : address.getAdminArea();
        } catch (IOException geocoderUnavailable) {
            return null;
        }
    }
}
