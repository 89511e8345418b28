package com.garnolin.areacalculator.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Custom map fragment wrapper that wraps the map view inside a DragFrameLayout,
 * enabling detection of touch and drag events on the map surface.
 */
public class MySupportMapFragment extends com.google.android.gms.maps.h {

    public View mView;
    public DragFrameLayout frameLayout;
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.a(inflater, container, savedInstanceState);
        frameLayout = new DragFrameLayout(n());
        frameLayout.addView(mView);
        return frameLayout;
    }
    public void setDragListener(DragFrameLayout.DragListener dragListener){
        frameLayout.setOnDragListener(dragListener);
    }
    @Override
    public View x() {
        return mView;
    }
}
