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
        // Ignores which button fired. Every click passes false to the activity.
        activity.H(false);
    }
}
