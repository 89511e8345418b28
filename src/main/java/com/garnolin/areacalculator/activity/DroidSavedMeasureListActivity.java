/*
 * Lists saved measurements from MeasureDatabase in a RecyclerView. The spinner filter, the toolbar
 * SearchView and a delayed start-up refresh all go through loadMeasures. That method queries
 * searchMeasurements with the current filterIndex and text and installs a fresh MeasureAdapter
 * each time. Tapping a row reaches finishWithMeasure, which returns that record's id to the
 * caller. Back returns RESULT_CANCELED, and the database stays open for the activity's lifetime
 * until onDestroy closes it.
 */
package com.garnolin.areacalculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.adapter.MeasureAdapter;
import com.garnolin.areacalculator.database.MeasureDatabase;
import com.garnolin.areacalculator.utils.AdConfig;
import com.garnolin.areacalculator.utils.BannerAds;

import java.util.ArrayList;

/*
    Show saved measurements
 */

public class DroidSavedMeasureListActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    MeasureAdapter adapter;
    MeasureDatabase database;

    /**
     * Spinner position of the chosen filter, passed as the first argument to searchMeasurements.
     * It starts at the first entry, 0.
     */
    int filterIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_measure_list);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.search_measure);
        // If opening the database throws, database stays null and every loadMeasures call returns
        // without touching the list.
        try {
            database = new MeasureDatabase(this);
        } catch (Exception ex) {
            database = null;
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the search item gets styling and a query listener, and that happens each
                // time it is tapped. Every item click returns true, marking it handled.
                switch (item.getItemId()) {
                    case R.id.action_search:
                        MenuItem searchMenuItem = toolbar.getMenu().findItem(R.id.action_search);
                        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
                        SearchView.SearchAutoComplete searchText = searchView.findViewById(R.id.search_src_text);
                        searchText.setHintTextColor(Color.WHITE);
                        searchText.setTextColor(Color.WHITE);
                        View searchplate = searchView.findViewById(R.id.search_plate);
                        searchplate.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        searchView.setQueryHint("Search Measure");
                        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
                        closeButton.setImageResource(R.drawable.ic_close);

                        ImageView searchButton = searchView.findViewById(R.id.search_button);
                        searchButton.setImageResource(R.drawable.ic_search);
                        searchView.setOnQueryTextListener(new SearchQueryListener());


                }
                return true;
            }

            class SearchQueryListener implements SearchView.OnQueryTextListener {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the SearchView's default handling, since
                    // filtering already happens on every text change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke re-runs the query with the new text while keeping the current
                    // filterIndex.
                    loadMeasures(newText + "");
                    return false;
                }
            }

        });
        ImageButton button = findViewById(R.id.ivbtn_back);
        button.setOnClickListener(new BackClickListener());

        AppCompatSpinner spinner = findViewById(R.id.spinner_filter);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.measure_entry, android.R.layout.simple_list_item_1);

        spinner.setAdapter(adapter);
        // The spinner background tint is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            spinner.getBackground().setColorFilter(getResources().getColor(
                    android.R.color.black), PorterDuff.Mode.SRC_ATOP);

        spinner.setOnItemSelectedListener(new FilterSelectedListener());
        setupRecyclerView();
        // The first load is posted 100 ms later on the main thread. By then setupRecyclerView has
        // assigned recyclerView, which loadMeasures needs.
        new Handler().postDelayed(new RefreshRunnable(), 100);
        setupAds();
    }

    class FilterSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Changing the filter reloads with empty search text, dropping any text typed into the
            // SearchView.
            filterIndex = position;
            loadMeasures("");
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    class RefreshRunnable implements Runnable {
        @Override
        public void run() {
            // Uses the name last saved on the save screen as the initial search, so a newly named
            // measure is found first. A null name becomes an empty search.
            loadMeasures(AdConfig.lastSavedName != null ? AdConfig.lastSavedName : "");
        }
        }

    /**
     * Builds a new adapter over the cursor, even for an empty result, so rows from the previous
     * query are cleared. The cursor is handed to the adapter, which reads rows from it as they
     * bind.
     */
    private void loadMeasures(String text) {
        if (database == null)
            return;

        Cursor cursor = database.searchMeasurements(filterIndex, text);
        if (cursor.getCount() > 0) {
            adapter = new MeasureAdapter(this, cursor);
        } else {
            if (cursor == null)
                return;
            adapter = new MeasureAdapter(this, cursor);
        }
        recyclerView.setAdapter(adapter);
    }

    ArrayList<Object> items = new ArrayList<>();

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.recyclerview);
        // The extra layout space of 300 pixels makes the manager lay out and bind rows beyond the
        // visible area, ahead of scrolling.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    /**
     * Called by MeasureAdapter when a row is tapped. It returns RESULT_OK with the row's id in
     * "measureid" and closes the list.
     */
    public void finishWithMeasure(int measureId) {
        Intent intent = new Intent();
        intent.putExtra("measureid", measureId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back returns no selection.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The null guard matches the case where opening the database failed in onCreate.
        if (database != null)
            database.close();
        super.onDestroy();
    }


    private void setupAds() {
        // Any exception while loading the banner is swallowed, so the list still works without an
        // ad.
        try {
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            BannerAds.loadBanner(this, adViewContainer);
        } catch (Exception ex) {
        }
    }
}
