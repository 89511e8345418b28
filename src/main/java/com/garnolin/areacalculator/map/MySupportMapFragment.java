/*
 * Puts a DragFrameLayout between the map and its container. onCreateView places the map view built
 * by SupportMapFragment inside the frame and hands the frame to the layout, while getView keeps
 * returning the inner map view.
 */
package com.garnolin.areacalculator.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Custom map fragment wrapper that wraps the map view inside a DragFrameLayout,
 * enabling detection of touch and drag events on the map surface.
 */
public class MySupportMapFragment extends com.google.android.gms.maps.SupportMapFragment {

    public View mView;
    public DragFrameLayout frameLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = super.onCreateView(inflater, container, savedInstanceState);
        frameLayout = new DragFrameLayout(getActivity());
        frameLayout.addView(mView);
        return frameLayout;
    }
    /**
     * Works only after onCreateView, because frameLayout is null until then.
     */
    public void setDragListener(DragFrameLayout.DragListener dragListener){
        frameLayout.setOnDragListener(dragListener);
    }
    @Override
    public View getView() {
        // Callers get the map view itself, not the frame that actually sits in the layout.
        return mView;
    }
}
