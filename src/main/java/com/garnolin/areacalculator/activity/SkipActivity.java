/*
 * Intermediate screen between SplashActivity and HomeActivity that loads a small Facebook native
 * ad. When AppRepository holds apps, it embeds a SkipScreen view whose skip callback moves on to
 * HomeActivity, possibly behind an interstitial. With no stored apps, it forwards to HomeActivity
 * at once and closes. The interstitial choice uses the static state of InterstitialAds plus the
 * instance created in onResume.
 */
package com.garnolin.areacalculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.garnolin.areacalculator.AppConfig;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.utils.AdConfig;
import com.garnolin.areacalculator.utils.InterstitialAds;
import com.garnolin.areacalculator.utils.SmallNativeAds;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.skip.SkipScreen;
import com.jallevio.moreapp.skip.listener.SkipListener;

public class SkipActivity extends AppCompatActivity {
    FrameLayout skipViewContainer;
    InterstitialAds interstitialManager;
    AppConfig appConfig;
    FrameLayout nativeAdContainer;

    /**
     * The layout's nativeAdContainer1 is used as the host for the SkipScreen view, not for an ad.
     */
    private void bindNativeAdContainers() {
        nativeAdContainer = (FrameLayout) findViewById(R.id.nativeAdContainer);
        skipViewContainer = (FrameLayout) findViewById(R.id.nativeAdContainer1);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skip);
        appConfig = new AppConfig(this);


        // SDK setup and test-device registration come before the native ad load below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(AdConfig.appKey);

        bindNativeAdContainers();

        SmallNativeAds.loadFacebookNative(this, nativeAdContainer);

        AppRepository repository = new AppRepository(this);
        // Stored apps keep the user here until they press skip. This activity is not finished on
        // that path, so finishing HomeActivity returns to it.
        if (repository.getAppCount() != 0) {
            SkipScreen skipScreen = new SkipScreen();
            View view = skipScreen.createView(this);
            skipViewContainer.addView(view);

            skipScreen.setListener(new SkipListener() {
                @Override
                public void onSkip() {
                    // Show whichever interstitial is ready before going home; otherwise go home directly
                    if (interstitialManager != null && (InterstitialAds.facebookLoaded || InterstitialAds.admobLoaded || InterstitialAds.containerShown)) {
                        // Priority is Facebook, then AdMob, then containerShown. An ad whose flag
                        // is set but which is not actually loaded falls through to a direct start
                        // of HomeActivity.
                        if (InterstitialAds.facebookLoaded) {
                            if (InterstitialAds.facebookInterstitial.isAdLoaded()) {
                                interstitialManager.setTargetActivity(HomeActivity.class);
                                InterstitialAds.facebookInterstitial.show();
                            } else {
                                startActivity(new Intent(SkipActivity.this, HomeActivity.class));
                            }
                        } else if (InterstitialAds.admobLoaded) {
                            if (!InterstitialAds.admobInterstitial.isLoaded()) {
                                startActivity(new Intent(SkipActivity.this, HomeActivity.class));
                            } else {
                                interstitialManager.setTargetActivity(HomeActivity.class);
                                InterstitialAds.admobInterstitial.show();
                            }
                        } else if (InterstitialAds.containerShown) {
                            interstitialManager.setTargetActivity(HomeActivity.class);
                            interstitialManager.showInterstitial();
                        }
                    } else {
                        startActivity(new Intent(SkipActivity.this, HomeActivity.class));
                    }
                }
            });


        } else {
            // finish() removes this screen so that back from HomeActivity does not return here.
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        // interstitialManager is null until a resume finds ads allowed, which makes onSkip start
        // HomeActivity directly. Each allowed resume builds a new instance and starts a Facebook
        // load.
        if (appConfig.canShowAds()) {
            interstitialManager = new InterstitialAds(this);
            interstitialManager.loadFacebookAd();
        }
    }
}
