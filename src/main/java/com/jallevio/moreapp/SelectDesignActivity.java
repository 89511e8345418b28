/*
 * Builds the more-apps screen from a SkipScreen view, or closes at once when the requested design
 * is not "5". The static AppUtils fields must be set before the activity starts, because onCreate
 * reads them only then. The source is read once into a final flag, and that flag decides both the
 * button's label and what the listener does.
 */
package com.jallevio.moreapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jallevio.moreapp.skip.SkipScreen;
import com.jallevio.moreapp.skip.listener.SkipListener;
import com.jallevio.moreapp.utils.AppUtils;

/**
 * The more-apps screen in the design AppUtils.designId names ("5": the skip view's lists). Opened
 * from the exit path (AppUtils.source "ExitApp") its button reads Exit and leaves the app;
 * otherwise it closes this screen.
 */
public class SelectDesignActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The constant comes first, so a null designId also takes this branch and finishes the
        // activity before any view is built.
        if (!"5".equals(AppUtils.designId)) {
            finish();
            return;
        }
        final boolean exitApp = "ExitApp".equals(AppUtils.source);
        View view = new SkipScreen().setListener(new SkipListener() {
            @Override
            public void onSkip() {
                if (exitApp) {
                    // finishAffinity closes this screen and the activities below it in the task
                    // that share its affinity, so the app goes away; the other path closes this
                    // screen alone.
                    finishAffinity();
                } else {
                    finish();
                }
            }
        }).createView(this);
        // Relies on the SkipScreen view holding a TextView with the id txtSkip.
        if (exitApp) {
            ((TextView) view.findViewById(R.id.txtSkip)).setText("Exit");
        }
        setContentView(view);
    }
}
