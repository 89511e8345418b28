/*
 * Attaches each stage's view only from that stage's load callback, and a stage starts only after
 * the previous one reports failure. The Facebook and AdMob views clear the container before adding
 * themselves, while the small MoreAppsNative view is appended to the current contents. An
 * exception while setting up either stage is caught and ends the chain with the container
 * untouched.
 */
package com.garnolin.areacalculator.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.view.MoreAppsNative;

/**
 * Small native slot: Facebook NativeBannerAd first, then an AdMob banner of AdSize.LARGE_BANNER, then a small
 * MoreAppsNative view, but only if AppRepository reports at least one app.
 */
public class SmallNativeAds {


    public static void loadFacebookNative(final Context context, final FrameLayout container) {

        try {
            final NativeBannerAd nativeAd = new NativeBannerAd(context,
                    AdConfig.facebookSmallNativeId);

            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    // The error message is logged under the Native Ad tag before falling back. The
                    // context is cast to Activity, so a non-Activity context cannot reach the
                    // AdMob stage.
                    Log.e("Native Ad", adError.getErrorMessage());
                    loadAdMobBanner((Activity) context, container);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // HEIGHT_120 renders the native banner template 120 dp tall.
                    View adView = NativeBannerAdView.render(context,
                            nativeAd, NativeBannerAdView.Type.HEIGHT_120);
                    Log.e("Native Ad", "Loaded");
                    container.removeAllViews();
                    container.addView(adView);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onMediaDownloaded(com.facebook.ads.Ad ad) {

                }
            };
            nativeAd.setAdListener(nativeAdListener);
            //Call to load native ad.
            nativeAd.loadAd();
        } catch (Exception e) {
        }

    }

    private static void loadAdMobBanner(final Activity activity, final FrameLayout container) {

        try {
            AdView adView = new AdView(activity);
            // LARGE_BANNER is 320 by 100 dp.
            adView.setAdSize(AdSize.LARGE_BANNER);
            // Uses the same admobNativeId as the large slot, here requested as a banner.
            adView.setAdUnitId(AdConfig.admobNativeId);

            AdRequest adRequest = new AdRequest.Builder().
                    addTestDevice(AdConfig.testDeviceHash).build();

            adView.loadAd(adRequest);

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        container.removeAllViews();
                        container.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // AppRepository is opened on each failure to count apps. A count of zero
                    // leaves the container unchanged.
                    AppRepository appRepository = new AppRepository(activity);
                    if (appRepository.getAppCount() != 0) {

                        MoreAppsNative moreAppsNative = new MoreAppsNative();
                        container.addView(moreAppsNative.createSmallView(activity));
                    }
                }

            });
        } catch (Exception e) {

        }

    }
}
