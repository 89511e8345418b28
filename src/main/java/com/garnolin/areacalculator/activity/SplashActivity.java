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
import com.facebook.ads.f;
import com.facebook.ads.m;
import com.facebook.ads.p;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.garnolin.areacalculator.AppConfig;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.utils.AdConfig;
import com.jallevio.moreapp.utils.SDKInitForServerData;

public class SplashActivity extends AppCompatActivity {

    m facebookInterstitial;
    /**
     * Static so showAdmobAd can be called without an instance; it holds the last AdMob ad created.
     */
    private static h admobInterstitial;
    AppConfig appConfig;

    public static void showAdmobAd() {
        // Any exception is swallowed, including a null field when no AdMob ad was created yet.
        try {
            if (admobInterstitial.a()) {
                admobInterstitial.b();
            }
        } catch (Exception e) {

        }
    }

    public void goToSkipActivity() {
        // Every call posts its own runnable, so two calls would start SkipActivity twice.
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
        facebookInterstitial = new m(this, AdConfig.facebookInterstitialId);
        facebookInterstitial.a(new p() {

            @Override
            public void a(com.facebook.ads.a_2 ad) {
                // The load callback acts on the ad at once; moving on to SkipActivity waits for
                // callback e.
                facebookInterstitial.c();
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c adError) {
                Log.e("FB", "Add Error");
                Log.e("FB", "" + adError.b());

                // Fall back to AdMob when the Facebook ad fails
                loadAdmobAd();
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {

            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {
                // This callback is the only Facebook path onward; a failed load goes through AdMob
                // instead.
                goToSkipActivity();

            }
        });
        facebookInterstitial.a();
    }

    public void loadAdmobAd() {
        try {

            admobInterstitial = new h(this);
            admobInterstitial.a(AdConfig.admobInterstitialId);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request carries the test device hash from AdConfig.
        c_2 adRequest = new c_2.a_2().b(AdConfig.testDeviceHash).a();
        admobInterstitial.a(adRequest);
        admobInterstitial.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void a() {
                super.a();
                Log.e("AM", "Add Loaded");
                // The loaded AdMob ad is shown at once; SkipActivity follows from c() or from the
                // error callback.
                showAdmobAd();
            }

            @Override
            public void a(int errorCode) {
                super.a(errorCode);
                goToSkipActivity();
                Log.e("AM", "Add Error");

            }

            @Override
            public void b() {
                super.b();
            }

            @Override
            public void c() {
                super.c();
                goToSkipActivity();
            }

            @Override
            public void d() {
                super.d();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        f.a(AdConfig.appKey);

        new SDKInitForServerData(this, "com.example.areacalculator", "98");

        int width = getWindowManager().getDefaultDisplay().getWidth();
        ProgressBar progress = (ProgressBar) findViewById(R.id.Progress_status_text);
        progress.setVisibility(View.VISIBLE);

        // Integer math: a 1080 px wide screen gives 1080 * 8 / 100 = 86 px for each side.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 8 / 100, width * 8 / 100);

        try {

            appConfig = new AppConfig(this);
            // With ads disabled, SkipActivity opens after the 100 ms delay with no ad request.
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
