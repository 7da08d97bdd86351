/*
 * Dialog button that opens the system app-details settings screen for this package, whatever
 * button fired. The result comes back to the activity's onActivityResult with request code 2000.
 */
package permission.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gun0912.tedpermission.TedPermissionActivity;

public class AppSettingsClickListener implements DialogInterface.OnClickListener {
    public final TedPermissionActivity activity;

    public AppSettingsClickListener(TedPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + PermissionChecker.appContext.getPackageName())), 2000);
    }
}
