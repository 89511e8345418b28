/*
 * Chooses between showing the tab pager and sending the user on to SplashActivity, based on a
 * string read from FirstTimePrefs.
 */
package com.garnolin.areacalculator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.garnolin.areacalculator.FirstTimePrefs;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.adapter.TabPagerAdapter;

public class ViewPagerActivity extends AppCompatActivity {

    ViewPager viewPager;
    FirstTimePrefs dataStore;
    TabPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);

        dataStore = new FirstTimePrefs(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        // Only an empty stored value gets the TabPagerAdapter. Any other value starts
        // SplashActivity and finishes this screen, so back does not return here.
        if (dataStore.getFirstTimeLoading().equals("")) {
            adapter = new TabPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(adapter);
        } else {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
