package permission.ui;

import android.content.DialogInterface;

import com.gun0912.tedpermission.TedPermissionActivity;

import java.util.List;

/**
 * Dialog button that hands the stored permission list to the activity's requestPermissions,
 * unchanged and whatever button fired.
 */
public class DeniedClickListener implements DialogInterface.OnClickListener {
    public final TedPermissionActivity activity;
    public final List permissions;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.requestPermissions(permissions);
    }

    public DeniedClickListener(TedPermissionActivity activity, List permissions) {
        this.activity = activity;
        this.permissions =  permissions;
    }
}
