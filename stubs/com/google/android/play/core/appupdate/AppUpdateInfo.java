// Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo: an update type is allowed only when an update is available.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final int updateAvailability;

    AppUpdateInfo(int updateAvailability) {
        this.updateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        // Ignores appUpdateType, where Play Core answers per update type.
        return updateAvailability == UpdateAvailability.UPDATE_AVAILABLE;
    }

    public boolean isUpdateTypeAllowed(AppUpdateOptions options) {
        return isUpdateTypeAllowed(options.appUpdateType());
    }
}
