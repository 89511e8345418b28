/*
 * Entry ad screen that chains callbacks. onCreate either goes straight to SkipActivity or starts a
 * Facebook interstitial load. A loaded Facebook ad is shown and its dismissal moves on, while a
 * Facebook error falls back to an AdMob interstitial, whose close or load failure moves on in
 * turn. goToSkipActivity is the only place that opens SkipActivity, so each path must reach one of
 * those callbacks for the flow to continue.
 */
package com.garnolin.areacalculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.garnolin.areacalculator.AppConfig;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.utils.AdConfig;
import com.jallevio.moreapp.utils.SDKInitForServerData;

public class SplashActivity extends AppCompatActivity {

    InterstitialAd facebookInterstitial;
    /**
     * Static so that the static showAdmobAd can reach it; it stays null until loadAdmobAd runs.
     */
    private static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    AppConfig appConfig;

    /**
     * If no AdMob ad has been created, the null access throws and is swallowed, so the call does
     * nothing. An ad that has not finished loading is also skipped.
     */
    public static void showAdmobAd() {
        try {
            if (admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            }
        } catch (Exception e) {

        }
    }

    public void goToSkipActivity() {
        // SkipActivity is started after a 100 ms delay and before this screen finishes. The
        // transition override comes right after those calls, which is where Android requires it to
        // take effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, SkipActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }, 100);
    }

    public void loadFacebookAd() {
        // A new Facebook ad object is built on each call, tied to this activity and the placement
        // id from AdConfig.
        facebookInterstitial = new InterstitialAd(this, AdConfig.facebookInterstitialId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The load callback acts on the ad at once; moving on to SkipActivity waits for
                // onInterstitialDismissed.
                facebookInterstitial.show();
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // The error is logged before the fallback, so Facebook failures stay visible in
                // logcat.
                Log.e("FB", "Add Error");
                Log.e("FB", "" + adError.getErrorMessage());

                // Fall back to AdMob when the Facebook ad fails
                loadAdmobAd();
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
                goToSkipActivity();

            }
        });
        facebookInterstitial.loadAd();
    }

    public void loadAdmobAd() {
        try {

            admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
            admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request registers AdConfig.testDeviceHash as a test device, so that device receives
        // test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdConfig.testDeviceHash).build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");
                // The loaded AdMob ad is shown at once; SkipActivity follows from onAdClosed() or from the
                // error callback.
                showAdmobAd();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed AdMob load is the last fallback, so the flow moves on without showing
                // any ad.
                goToSkipActivity();
                Log.e("AM", "Add Error");

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                goToSkipActivity();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(AdConfig.appKey);

        // Constructed only for its side effects, with a package string and a value; the object is
        // not kept.
        new SDKInitForServerData(this, "com.example.areacalculator", "98");

        int width = getWindowManager().getDefaultDisplay().getWidth();
        ProgressBar progress = (ProgressBar) findViewById(R.id.Progress_status_text);
        // The progress bar stays visible while the ad decision runs, until goToSkipActivity
        // finishes this screen.
        progress.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 8 / 100, width * 8 / 100);

        try {

            appConfig = new AppConfig(this);
            // When AppConfig disallows ads, no SDK load is attempted and SkipActivity follows
            // after the 100 ms delay.
            if (appConfig.canShowAds()) {
                loadFacebookAd();
            } else {
                goToSkipActivity();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
