// Stand-in for com.google.android.gms.ads.FullScreenContentCallback.
package com.google.android.gms.ads;

/**
 * Only the dismiss callback exists here, unlike the SDK's class, which also reports show, show
 * failure, click and impression.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
