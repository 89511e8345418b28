/*
 * Loads a full-screen ad, Facebook first and AdMob when Facebook reports an error, and opens a
 * target activity once that ad is closed. The ad objects, load flags, context and container are
 * static, so a new instance replaces the context that every instance and callback uses.
 * showInterstitial shows a MoreApps InterstitialDialog when AppRepository lists apps and otherwise
 * opens the target at once. setTargetActivity must be called before any close or dismiss, or
 * nothing is opened.
 */
package com.garnolin.areacalculator.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.dialog.BaseDialog;
import com.jallevio.moreapp.interstitial.InterstitialDialog;


public class InterstitialAds {
    public static InterstitialAd facebookInterstitial;
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Overwritten by each constructor, so every callback uses the context passed most recently.
     */
    static Context context;
    public static boolean facebookLoaded = false;
    public static boolean admobLoaded = false;
    static LinearLayout adContainer;
    public static boolean containerShown = false;
    /**
     * Activity class that openTarget starts. While it is null, closing an ad or the dialog starts
     * nothing.
     */
    Class targetActivity;

    /**
     * When true, openTarget also finishes the stored context, which must then be an Activity or
     * the cast throws.
     */
    public boolean finishAfterOpen = false;

    public InterstitialAds(Context c) {
        context = c;
    }

    /**
     * The close path for every ad and dialog ends here: the Facebook dismiss, the AdMob close, the
     * dialog's dismiss listener and its back key.
     */
    private void openTarget() {
        if (targetActivity != null) {
            Intent intent = new Intent(context, targetActivity);
            context.startActivity(intent);
            if (finishAfterOpen)
                ((Activity) context).finish();
        }
    }

    private void showContainer() {
        containerShown = true;
        if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
    }

    public void loadFacebookAd() {
        // Each call creates a new Facebook interstitial and replaces the static one. Its listener
        // records success in facebookLoaded and falls back to loadAdMobAd on error.
        facebookInterstitial = new InterstitialAd(context, AdConfig.facebookInterstitialId);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                facebookLoaded = true;
                if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                Log.e("FB", "Add Error");
                Log.e("FB", "" + adError.getErrorMessage());
                loadAdMobAd();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                openTarget();
            }
        };
        facebookInterstitial.setAdListener(interstitialAdListener);
        facebookInterstitial.loadAd();
    }

    public void setTargetActivity(Class targetActivity) {
        this.targetActivity = targetActivity;
    }

    public void loadAdMobAd() {
        try {
            // facebookLoaded is cleared here, so after the fallback only admobLoaded can report a
            // ready ad.
            facebookLoaded = false;
            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
            admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdConfig.testDeviceHash)
                .build();

        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");
                admobLoaded = true;
                if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the flag is cleared and showContainer marks the container as shown
                // and makes it visible, even though no ad loaded.
                admobLoaded = false;
                showContainer();
                Log.e("AM", "Add Error");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                openTarget();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    public void showInterstitial() {

        AppRepository appRepository = new AppRepository(context);
        if (appRepository.getAppCount() != 0) {

            final InterstitialDialog interstitialDialog = new InterstitialDialog(context);
            // Touches outside do not close the dialog, so leaving it goes through the dismiss
            // listener or the back key, and both of those open the target.
            interstitialDialog.setCanceledOnTouchOutside(false);
            interstitialDialog.setAnimated(true);
            interstitialDialog.setDismissListener(new BaseDialog.DismissListener() {
                @Override
                public void onDismiss() {
                    interstitialDialog.dismiss();
                    openTarget();
                }
            });
            interstitialDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Acts only on ACTION_UP, so one press of back opens the target once.
                    // Returning false leaves the key to the dialog's default handling as well.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        interstitialDialog.dismiss();
                        openTarget();
                    }

                    return false;
                }
            });
            interstitialDialog.show();
        } else openTarget();
    }
}
