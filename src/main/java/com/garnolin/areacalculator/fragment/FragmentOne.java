/*
 * A fragment that only inflates fragment_one into its container. It has no state or behaviour of
 * its own.
 */
package com.garnolin.areacalculator.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnolin.areacalculator.R;

public class FragmentOne extends Fragment {

    /**
     * The factory passes no arguments; Android needs the public no-argument constructor to
     * recreate the fragment.
     */
    public static FragmentOne newInstance() {
        FragmentOne fragment = new FragmentOne();
        return fragment;
    }
    public FragmentOne() {
        // Required empty public constructor
    }

    // Inflates the layout for this fragment
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment host attach the view to the container.
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
