package permission.ui;

import android.content.DialogInterface;

import com.gun0912.tedpermission.TedPermissionActivity;

public class CancelClickListener implements DialogInterface.OnClickListener {
    public final TedPermissionActivity activity;

    public CancelClickListener(TedPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ignores which button fired. Every click has the activity recheck its permissions through
        // its public overlay-settings return path, since checkPermissions is private.
        activity.onActivityResult(TedPermissionActivity.REQ_CODE_SYSTEM_ALERT_WINDOW_PERMISSION_REQUEST_SETTING, 0, null);
    }
}
