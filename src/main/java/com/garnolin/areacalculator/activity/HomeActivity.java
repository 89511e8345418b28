/*
 * Home screen that sets up Facebook analytics and banner and native ads, then wires four buttons.
 * Start opens DroidMapsActivity, possibly behind an interstitial, while share and rate hand off to
 * the system. More-apps and the back key open SelectDesignActivity when AppRepository reports
 * stored apps. The interstitial decision reads static flags and ad objects on InterstitialAds,
 * while interstitialManager stays null until an onResume finds ads allowed, which sends the start
 * button straight to the map.
 */
package com.garnolin.areacalculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.appevents.AppEventsLogger;
import com.garnolin.areacalculator.AppConfig;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.utils.AdConfig;
import com.garnolin.areacalculator.utils.BannerAds;
import com.garnolin.areacalculator.utils.InterstitialAds;
import com.garnolin.areacalculator.utils.LargeNativeAds;
import com.jallevio.moreapp.SelectDesignActivity;
import com.jallevio.moreapp.data.AppRepository;
import com.jallevio.moreapp.utils.AppUtils;

public class HomeActivity extends AppCompatActivity {
    FrameLayout bannerContainer;
    ImageView startButton;
    AppConfig appConfig;
    ImageView shareButton;
    ImageView rateUsButton;
    ImageView moreAppsButton;
    InterstitialAds interstitialManager;
    Activity activity;

    /**
     * Banner loading is wrapped so that any exception leaves the screen working without a banner.
     */
    private void loadAds() {
        try {
            BannerAds.loadBanner(this, (RelativeLayout) findViewById(R.id.adViewContainer));
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // A non-zero app count opens SelectDesignActivity instead of closing. AppUtils.designId
        // and source are static and are set before startActivity so that screen can read them.
        // This screen is not finished on that path.
        AppRepository repository = new AppRepository(this);
        if (repository.getAppCount() != 0) {
            Intent intent = new Intent(HomeActivity.this, SelectDesignActivity.class);
            AppUtils.designId = "5";
            AppUtils.source = "ExitApp";
            startActivity(intent);
            return;
        }

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;
        appConfig = new AppConfig(this);
        // The SDK is initialised before activateApp logs the launch, and the test device is
        // registered before the ad loads that follow.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        AdSettings.addTestDevice(AdConfig.appKey);

        loadAds();

        bannerContainer = (FrameLayout) findViewById(R.id.BannerContainer);
        LargeNativeAds.loadFacebookNative(this, bannerContainer);

        startButton = (ImageView) findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Show whichever interstitial is ready before opening the map; otherwise open it directly
                if (interstitialManager != null && (InterstitialAds.facebookLoaded || InterstitialAds.admobLoaded || InterstitialAds.containerShown)) {
                    // Facebook is tried first, then AdMob, then containerShown. Each ad is checked
                    // for an actual load before it is shown, and setTargetActivity records
                    // DroidMapsActivity before the ad appears.
                    if (InterstitialAds.facebookLoaded) {
                        if (InterstitialAds.facebookInterstitial.isAdLoaded()) {
                            interstitialManager.setTargetActivity(DroidMapsActivity.class);
                            InterstitialAds.facebookInterstitial.show();
                        } else {
                            intent = new Intent(HomeActivity.this, DroidMapsActivity.class);
                            startActivity(intent);
                        }
                    } else if (InterstitialAds.admobLoaded) {
                        if (!InterstitialAds.admobInterstitial.isLoaded()) {
                            intent = new Intent(HomeActivity.this, DroidMapsActivity.class);
                            startActivity(intent);
                        } else {
                            interstitialManager.setTargetActivity(DroidMapsActivity.class);
                            InterstitialAds.admobInterstitial.show();
                        }
                    } else if (InterstitialAds.containerShown) {
                        interstitialManager.setTargetActivity(DroidMapsActivity.class);
                        interstitialManager.showInterstitial();
                    }
                } else {
                    intent = new Intent(HomeActivity.this, DroidMapsActivity.class);
                    startActivity(intent);
                }
            }
        });

        shareButton = (ImageView) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // The store link is built from the package name, so it follows whatever
                // application id the build uses.
                intent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("text/plain");
                startActivity(intent);
            }
        });

        rateUsButton = (ImageView) findViewById(R.id.rate_us);
        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                startActivity(intent);
            }
        });

        moreAppsButton = (ImageView) findViewById(R.id.moreapps);
        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                AppRepository repository = new AppRepository(HomeActivity.this);

                // With stored apps, the in-app selector opens with source "MoreApp". Otherwise the
                // developer's store page opens through ACTION_VIEW.
                if (repository.getAppCount() != 0) {
                    intent = new Intent(HomeActivity.this, SelectDesignActivity.class);
                    AppUtils.designId = "5";
                    AppUtils.source = "MoreApp";
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps"));
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new InterstitialAds replaces the previous one on every resume, so returning from the
        // map or an ad starts a fresh Facebook load. When ads are off, the field keeps whatever it
        // held before.
        if (appConfig.canShowAds()) {
            interstitialManager = new InterstitialAds(this);
            interstitialManager.loadFacebookAd();
        }

    }

}
