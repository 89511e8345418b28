/*
 * Fills a RelativeLayout with a banner. It tries a Facebook Audience Network banner first, then an
 * AdMob smart banner if Facebook reports an error, then a MoreAppsBanner view if AdMob fails too.
 * Each step adds its view only from a load callback, so the container is unchanged until a result
 * arrives. An exception while one step is being set up ends the chain with nothing added.
 */
package com.garnolin.areacalculator.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jallevio.moreapp.view.MoreAppsBanner;

public class BannerAds {


    public static void loadBanner(final Context context, final RelativeLayout container) {

        try {
            // BANNER_HEIGHT_50 asks for a banner 50 dp tall for the placement id in AdConfig.
            final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context, AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError error) {
                    loadAdMobBanner(context, container);
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // The Facebook view is attached only after it has loaded, and the container is
                    // not cleared first.
                    container.addView(adView);
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
            adView.loadAd();
        } catch (Exception e) {
        }

    }


    private static void loadAdMobBanner(final Context context, final RelativeLayout container) {

        try {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(AdConfig.admobBannerId);

            // The request names AdConfig.testDeviceHash as a test device, so that device receives
            // test ads rather than live ones.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                    AdConfig.testDeviceHash).build();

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
                    // The container is emptied first, as on a load, so fallbacks do not pile up.
                    container.removeAllViews();
                    // MoreAppsBanner is the last step. No further retry follows a failed AdMob
                    // load.
                    MoreAppsBanner moreAppsBanner = new MoreAppsBanner();
                    container.addView(moreAppsBanner.createView(context));
                }
            });
        } catch (Exception e) {

        }

    }
}
