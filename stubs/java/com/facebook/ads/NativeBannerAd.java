// Stand-in for the Audience Network's NativeBannerAd (loads through NativeAdBase: no fill).
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
