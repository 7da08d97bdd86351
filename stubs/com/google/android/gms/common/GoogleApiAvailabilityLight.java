// Stand-in for com.google.android.gms.common.GoogleApiAvailabilityLight: the stand-ins here take the place of Play services, so they count as available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailabilityLight {
    public static final int GOOGLE_PLAY_SERVICES_VERSION_CODE = 12451000;

    GoogleApiAvailabilityLight() {
    }

    /** Answers ConnectionResult.SUCCESS (0). */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return 0;
    }
}
