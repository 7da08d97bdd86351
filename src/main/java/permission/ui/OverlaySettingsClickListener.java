package permission.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.gun0912.tedpermission.TedPermissionActivity;

public class OverlaySettingsClickListener implements DialogInterface.OnClickListener {
    public final TedPermissionActivity activity;

    public OverlaySettingsClickListener(TedPermissionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package name comes from the activity, not from appContext. Request code 31 marks the
        // overlay-settings return.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", uri);
        activity.startActivityForResult(intent, 31);
    }
}
