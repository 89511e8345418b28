/*
 * A ListView used as the drawer's content. Its header row links to the map, saved measurements,
 * settings and the privacy policy. populate adds the header and then the adapter. Header clicks go
 * first to the registered listener and then to DroidMapsActivity methods, through a cast of the
 * context. Clicks do nothing until setOnHeaderClickListener has been called.
 */
package com.garnolin.areacalculator.drawerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.activity.DroidMapsActivity;

public class GlobalMenu extends ListView implements View.OnClickListener {

    public interface HeaderClickListener {
        void onGlobalMenuHeaderClick(View v);
    }

    private MenuAdapter adapter;
    private HeaderClickListener headerListener;
    private Context context;

    public GlobalMenu(Context context) {
        super(context);
        this.context=context;
        configureList();
    }

    /**
     * Single choice mode, no visible dividers and a white background.
     */
    private void configureList() {
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setDivider(getResources().getDrawable(android.R.color.transparent));
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
    }

    private void setupAdapter() {
        adapter = new MenuAdapter(getContext());
        setAdapter(adapter);
    }

    /**
     * Each of the four header entries reports clicks to this view's onClick.
     */
    private void addHeader() {
        setHeaderDividersEnabled(true);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_global_menu_header, null);

        LinearLayout llMap = (LinearLayout) v.findViewById(R.id.llMap);
        llMap.setOnClickListener(this);
        LinearLayout llSavedMeasure = (LinearLayout) v.findViewById(R.id.llSavedMeasure);
        llSavedMeasure.setOnClickListener(this);
        LinearLayout llSettings = (LinearLayout) v.findViewById(R.id.llSettings);
        llSettings.setOnClickListener(this);
        LinearLayout llPrivacy = (LinearLayout) v.findViewById(R.id.llPrivacy);
        llPrivacy.setOnClickListener(this);

        addHeaderView(v);
    }

    /**
     * The header must be added before setAdapter; older Android versions reject addHeaderView
     * after an adapter is set.
     */
    public void populate() {
        addHeader();
        setupAdapter();
    }

    @Override
    public void onClick(View view) {
        // The listener hears every header click. Then the saved-measures, settings and privacy
        // entries call DroidMapsActivity, which throws ClassCastException if the context is
        // another activity. The map entry only notifies the listener.
        if (headerListener != null) {
            headerListener.onGlobalMenuHeaderClick(view);
            switch (view.getId()) {
                case R.id.llMap:
                    break;
                case R.id.llSavedMeasure:
                    ((DroidMapsActivity)context).openSavedMeasures();
                    break;
                case R.id.llSettings:
                    ((DroidMapsActivity)context).openSettings();
                    break;
                case R.id.llPrivacy:
                    ((DroidMapsActivity)context).openPrivacyPolicy();
                    break;
            }
        }
    }

    /**
     * Throws ClassCastException if the activity does not implement HeaderClickListener.
     */
    public void setOnHeaderClickListener(BaseActivity activity) {
        headerListener = (HeaderClickListener) activity;
    }
}
