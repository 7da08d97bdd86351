/*
 * Receives either a grant or the list of permissions still denied.
 */
package permission.ui;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();
    void onPermissionDenied(List<String> deniedPermissions);
}
