/*
 * Launch screen whose one Handler and Runnable pair is shared by every path. onCreate schedules
 * the delayed hand-off at once when the permission is already held. Otherwise the permission
 * dialog's result either schedules it or, on denial, shows a toast and closes the screen. Back
 * press and destruction cancel that same Runnable, so the delayed start can only fire while this
 * screen is alive.
 */
package com.garnolin.areacalculator.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.garnolin.areacalculator.R;

/**
 * Requests storage permission when needed, then waits four seconds before opening ViewPagerActivity.
 */
public class DroidSplashActivity extends AppCompatActivity {

    /**
     * Created while the activity is constructed on the main thread, so the Runnables it posts run
     * on the main looper.
     */
    Handler handler = new Handler();
    Runnable splashRunnable = new SplashDelayRunnable();

    /**
     * Returns true when the caller may schedule straight away; false means a request was sent and
     * onRequestPermissionsResult decides. Below Android 6.0 (M) there are no runtime checks, so it
     * returns true whatever the check found.
     */
    boolean checkStoragePermission() {
        boolean notGrantedStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!notGrantedStorage)
                return true;
            else {
                // Request code 201 must match the case in onRequestPermissionsResult, or the
                // result is ignored and nothing is scheduled.
                ActivityCompat.requestPermissions(DroidSplashActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        201);
                return false;
            }
        } else {
            return true;
        }
    }

    public void scheduleSplash() {
        // The delay is in milliseconds, so 4000 gives the four-second wait before
        // ViewPagerActivity opens.
        handler.postDelayed(splashRunnable, 4000);
    }

    @Override
    public void onBackPressed() {
        try {
            // Removing the pending runnable keeps it from opening ViewPagerActivity after the user
            // has backed out.
            handler.removeCallbacks(splashRunnable);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // A screen recreated on rotation schedules its own runnable, so this one must not run.
        handler.removeCallbacks(splashRunnable);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (checkStoragePermission()) {
            scheduleSplash();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 201: {
                // grantResults is empty when the dialog is interrupted, and that case is treated
                // the same as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    scheduleSplash();
                } else {
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    class SplashDelayRunnable implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(DroidSplashActivity.this, ViewPagerActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
