/*
 * Holds the settings for a permission dialog. The constructor reads TedPermissionProvider.context,
 * so that context must be set before any builder is made. The close and confirm texts start from
 * string resources.
 */
package permission.ui;

import android.content.Context;

import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.bravitra.agplove53.y2014.miryangbus.R;

public abstract class PermissionDialogBuilder<T extends PermissionDialogBuilder> {
    public final Context context;
    public String[] permissions;
    public CharSequence title;
    public CharSequence message;
    public boolean closeable = true;
    public CharSequence closeText;
    public CharSequence confirmText;
    public PermissionListener listener;
    public int requestCode = -1;

    public PermissionDialogBuilder() {
        context = TedPermissionProvider.context;
        closeText = context.getString(R.string.tedpermission_close);
        confirmText = context.getString(R.string.tedpermission_confirm);
    }
}
