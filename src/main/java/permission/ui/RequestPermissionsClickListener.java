/*
 * Dialog button that asks the system for the stored permissions, whatever button fired. Results
 * reach the activity's onRequestPermissionsResult under request code 10.
 */
package permission.ui;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.gun0912.tedpermission.TedPermissionActivity;

import java.util.List;

public class RequestPermissionsClickListener implements DialogInterface.OnClickListener {
    public final TedPermissionActivity activity;
    public final List permissions;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list must hold only Strings, or toArray into a String array throws
        // ArrayStoreException.
        ActivityCompat.requestPermissions(activity, (String[]) permissions.toArray(new String[permissions.size()]), 10);
    }

    public RequestPermissionsClickListener(TedPermissionActivity activity, List permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }
}
