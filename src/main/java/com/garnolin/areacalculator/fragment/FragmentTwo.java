/*
 * A fragment that shows fragment_two with a button. Tapping the button records a
 * first-time-loading flag in FirstTimePrefs, starts SplashActivity and finishes the host activity.
 * The flag is written before the splash screen starts, so it is already set when that screen runs.
 */
package com.garnolin.areacalculator.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnolin.areacalculator.FirstTimePrefs;
import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.activity.SplashActivity;

public class FragmentTwo extends Fragment {

    TextView nextButton;
    FirstTimePrefs firstTimePrefs;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FragmentTwo.
     */
    public static FragmentTwo newInstance() {
        FragmentTwo fragment = new FragmentTwo();
        return fragment;
    }
    public FragmentTwo() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_two, container, false);
        // Built from the hosting activity each time the view is created.
        firstTimePrefs = new FirstTimePrefs(getActivity());
        nextButton = (TextView) rootView.findViewById(R.id.imgNext);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is stored as the string "True", not as a boolean.
                firstTimePrefs.setFirstTimeLoading("True");
                Intent intent=new Intent(getActivity(),SplashActivity.class);
                view.getContext().startActivity(intent);
                // Finishing the host activity means pressing back from the splash screen does not
                // return here. If the fragment has been detached, getActivity() returns null and
                // this call throws.
                getActivity().finish();
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
