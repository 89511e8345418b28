// Stand-in for the Audience Network's InterstitialAd: every load answers "no fill" through the
// listener on the main looper, so no ad is ever loaded or shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always ends in onError with NO_FILL, so isAdLoaded and show stay false, whereas the SDK
     * loads a real interstitial.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(this, AdError.NO_FILL);
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
