// Stand-in for the Audience Network's NativeAd (loads through NativeAdBase: no fill).
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
