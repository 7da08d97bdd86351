package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.core.location.LocationManagerCompat;

/**
 * 위치 설정 도우미.
 */
public class LocationSettingsHelper {

    /**
     * The request code whose result the screens handle in onActivityResult.
     */
    public static final int REQUEST_LOCATION_SETTINGS = 9991;

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * Opens the system location settings; the screen gets REQUEST_LOCATION_SETTINGS back.
     */
    public static void requestLocationSettings(Activity activity) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SETTINGS);
    }
}
