package permission.ui;

import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

/**
 * 권한 요청. check() asks for the permissions through TedPermission, which shows the rationale
 * (rationaleMessage, or message when that is not set) and, on denial, denyMessage with a
 * settings button, then reports to listener.
 */
public class PermissionDialog extends PermissionDialogBuilder<PermissionDialog> {
    public CharSequence rationaleMessage;
    public CharSequence denyMessage;

    public void check() {
        TedPermission.create()
                .setPermissions(permissions)
                .setRationaleMessage(rationaleMessage != null ? rationaleMessage : message)
                .setDeniedMessage(denyMessage)
                .setPermissionListener(new com.gun0912.tedpermission.PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        listener.onPermissionGranted();
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        listener.onPermissionDenied(deniedPermissions);
                    }
                })
                .check();
    }
}
