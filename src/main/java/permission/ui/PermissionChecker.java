/*
 * Tells whether one permission is currently denied, using the application context taken from
 * TedPermissionProvider when this class loads.
 */
package permission.ui;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.provider.TedPermissionProvider;

public class PermissionChecker {
    public static final Context appContext = TedPermissionProvider.context;

    public static boolean isDenied(String permission) {
        if (permission.equals(android.Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            // The overlay permission is checked through canDrawOverlays, and below Android M it
            // counts as granted.
            return !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(appContext) : true);
        }
        return ContextCompat.checkSelfPermission(appContext, permission) != 0;
    }
}
