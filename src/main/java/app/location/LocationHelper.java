/*
 * All the work is done in the constructor. It checks permission, then provider state, and sets
 * status. Then, for each enabled provider, GPS first and then network, it keeps the newest last
 * known fix in lastKnownLocation and registers this object for updates every second on the main
 * looper. onLocationChanged overwrites currentLocation with each fix from either provider, so the
 * latest report wins whatever its accuracy. Callers read the fields directly and end the updates
 * with stop().
 */
package app.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

/**
 * 현재 위치 조회. Starts location updates from LocationManager on creation (call on the main
 * thread) and keeps the newest fix in currentLocation until stop().
 * status: 0 GPS updates requested, 5 only the network provider is on, 1 location is off,
 * 2 no location permission.
 */
public class LocationHelper implements LocationListener {

    public Location currentLocation = null;
    public Location lastKnownLocation = null;
    public int status = 0;
    public LocationManager manager;

    public LocationHelper(Activity activity) {
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either fine or coarse permission is enough; with neither, no updates are requested.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            status = 2;
            return;
        }
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!gps && !network) {
            status = 1;
            return;
        }
        // 5 means only the network provider will report.
        status = gps ? 0 : 5;
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!manager.isProviderEnabled(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                // The later of the providers' cached fixes wins: a GPS fix from ten minutes ago
                // gives way to a network fix from one minute ago.
                if (last != null && (lastKnownLocation == null || last.getTime() > lastKnownLocation.getTime())) {
                    lastKnownLocation = last;
                }
                // A minimum interval of 1000 ms and a minimum distance of 0 m mean every new fix
                // is delivered.
                manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            // status becomes 2 even when the GPS updates were already registered before the
            // exception.
            status = 2;
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        currentLocation = location;
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, android.os.Bundle extras) {
    }

    public void stop() {
        // Removes this listener from every provider it was registered with.
        manager.removeUpdates(this);
    }
}
