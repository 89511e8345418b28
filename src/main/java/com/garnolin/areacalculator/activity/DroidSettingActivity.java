/*
 * Lets the user choose the area and distance units kept in PreferenceManager. Tapping a unit row
 * opens a single-choice AlertDialog built from a label array. Its choice listener maps the chosen
 * index to a unit string and stores it. It then calls refreshUnitLabels, which maps the stored
 * string back to a label and an index, and dismisses the dialog. The label order, the cases in the
 * choice listeners and the branches in refreshUnitLabels must stay in step. For example, picking
 * "Square Feet" gives which 4, which stores "square feet", which shows "Square Feet (ft²)" and
 * sets areaIndex to 4.
 */
package com.garnolin.areacalculator.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.utils.BannerAds;
import com.garnolin.areacalculator.utils.PreferenceManager;

/*
    User can choose preferred distance/area unit
 */
public class DroidSettingActivity extends AppCompatActivity {

    TextView areaUnitView;
    TextView distanceUnitView;

    /**
     * The indices are the preselected rows for the two dialogs, kept in sync with the stored
     * preferences by refreshUnitLabels.
     */
    int distanceIndex = 0;
    int areaIndex = 0;

    /**
     * Holds whichever dialog was shown last, so the choice listeners can dismiss it after a pick.
     */
    Dialog dialog;

    View.OnClickListener areaClickListener = new AreaDialogListener();
    View.OnClickListener distanceClickListener = new DistanceDialogListener();

    /**
     * Positions 0 to 6 must match cases 0 to 6 in AreaChoiceListener. The instance method
     * addSquareSuffix can be used here because field initializers run during construction.
     */
    CharSequence[] areaUnitLabels = new CharSequence[]{"Hectare (ha)",
            "Acre (ac)",
            "Square Meter (m²)",
            "Square Kilometer (" + addSquareSuffix("km") + ")",
            "Square Feet (" + addSquareSuffix("ft") + ")",
            "Square Yard (" + addSquareSuffix("yd") + ")",
            "Square Mile (" + addSquareSuffix("mi") + ")"};

    /**
     * Positions 0 to 4 must match cases 0 to 4 in DistanceChoiceListener.
     */
    CharSequence[] distanceUnitLabels = new CharSequence[]{"Meter (m)",
            "Kilo Meter (km)",
            "Feet (ft)",
            "Yard (yd)",
            "Mile (mi)"};

    /**
     * Banner failures are swallowed so that settings stay usable without an ad.
     */
    private void setupAds() {
        try {
            RelativeLayout adViewContainer = findViewById(R.id.adViewContainer);
            BannerAds.loadBanner(this, adViewContainer);
        } catch (Exception ex) {
        }
    }

    /**
     * Appends a superscript two, so "km" becomes "km²".
     */
    public String addSquareSuffix(String units) {
        return units + "²";
    }

    /**
     * areaIndex marks the current unit as checked. Cancel has no listener and only closes the
     * dialog, leaving the preference as it was.
     */
    void showAreaDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
        alertDialog.setSingleChoiceItems(areaUnitLabels, areaIndex, new AreaChoiceListener());
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.setTitle("Choose units");
        dialog = alertDialog.show();
    }

    void showDistanceDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
        alertDialog.setSingleChoiceItems(distanceUnitLabels, distanceIndex, new DistanceChoiceListener());
        alertDialog.setNegativeButton("Cancel", null);
        alertDialog.setTitle("Choose units");
        dialog = alertDialog.show();
    }

    public void refreshUnitLabels() {
        // Maps the stored unit string to its label and dialog index. An unmatched string leaves
        // both unchanged; on first use the default "square meter" is preselected.
        if (PreferenceManager.getAreaUnit().equals("square meter")) {
            areaUnitView.setText("" + areaUnitLabels[2]);
            areaIndex = 2;
        } else if (PreferenceManager.getAreaUnit().equals("square km")) {
            areaUnitView.setText("" + areaUnitLabels[3]);
            areaIndex = 3;
        } else if (PreferenceManager.getAreaUnit().equals("square feet")) {
            areaUnitView.setText("" + areaUnitLabels[4]);
            areaIndex = 4;
        } else if (PreferenceManager.getAreaUnit().equals("square yard")) {
            areaUnitView.setText("" + areaUnitLabels[5]);
            areaIndex = 5;
        } else if (PreferenceManager.getAreaUnit().equals("square mile")) {
            areaUnitView.setText("" + areaUnitLabels[6]);
            areaIndex = 6;
        } else if (PreferenceManager.getAreaUnit().equals("hectare")) {
            areaUnitView.setText("" + areaUnitLabels[0]);
            areaIndex = 0;
        } else if (PreferenceManager.getAreaUnit().equals("acre")) {
            areaUnitView.setText("" + areaUnitLabels[1]);
            areaIndex = 1;
        }

        // The distance mapping works the same way. An unmatched string leaves distanceIndex and
        // the label unchanged.
        if (PreferenceManager.getDistanceUnit().equals("meter")) {
            distanceUnitView.setText("" + distanceUnitLabels[0]);
            distanceIndex = 0;
        } else if (PreferenceManager.getDistanceUnit().equals("km")) {
            distanceUnitView.setText("" + distanceUnitLabels[1]);
            distanceIndex = 1;
        } else if (PreferenceManager.getDistanceUnit().equals("feet")) {
            distanceUnitView.setText("" + distanceUnitLabels[2]);
            distanceIndex = 2;
        } else if (PreferenceManager.getDistanceUnit().equals("yard")) {
            distanceUnitView.setText("" + distanceUnitLabels[3]);
            distanceIndex = 3;
        } else if (PreferenceManager.getDistanceUnit().equals("mile")) {
            distanceUnitView.setText("" + distanceUnitLabels[4]);
            distanceIndex = 4;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        LinearLayout distanceUnitLayout = findViewById(R.id.ll_distance_units);
        distanceUnitLayout.setOnClickListener(distanceClickListener);
        LinearLayout unitLayout = findViewById(R.id.ll_area_units);
        unitLayout.setOnClickListener(areaClickListener);
        areaUnitView = findViewById(R.id.tv_area_units);
        distanceUnitView = findViewById(R.id.tv_distance_units);

        // Must run after areaUnitView and distanceUnitView are assigned above, because it writes
        // to both.
        refreshUnitLabels();

        ImageButton button = findViewById(R.id.ivbtn_back);
        button.setOnClickListener(new BackClickListener());
        setupAds();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    class AreaDialogListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            showAreaDialog();
        }
    }

    /**
     * Receives the tapped row index as which, stores the matching unit string, refreshes the
     * labels, then closes the dialog.
     */
    class AreaChoiceListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    PreferenceManager.setAreaUnit("hectare");
                    break;
                case 1:
                    PreferenceManager.setAreaUnit("acre");
                    break;
                case 2:
                    PreferenceManager.setAreaUnit("square meter");
                    break;
                case 3:
                    PreferenceManager.setAreaUnit("square km");
                    break;
                case 4:
                    PreferenceManager.setAreaUnit("square feet");
                    break;
                case 5:
                    PreferenceManager.setAreaUnit("square yard");
                    break;
                case 6:
                    PreferenceManager.setAreaUnit("square mile");
                    break;
                default:
                    break;
            }
            // Refreshing before dismissing updates the label and the index that the next dialog
            // will preselect.
            refreshUnitLabels();
            // The qualified name is needed because the parameter named dialog hides the field. The
            // field holds the dialog stored by showAreaDialog.
            DroidSettingActivity.this.dialog.dismiss();
        }
    }

    class DistanceDialogListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showDistanceDialog();
        }
    }

    /**
     * Mirrors AreaChoiceListener for the five distance units. The dialog it closes is the one
     * stored by showDistanceDialog.
     */
    class DistanceChoiceListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    PreferenceManager.setDistanceUnit("meter");
                    break;
                case 1:
                    PreferenceManager.setDistanceUnit("km");
                    break;
                case 2:
                    PreferenceManager.setDistanceUnit("feet");
                    break;
                case 3:
                    PreferenceManager.setDistanceUnit("yard");
                    break;
                case 4:
                    PreferenceManager.setDistanceUnit("mile");
                    break;
                default:
                    break;
            }
            refreshUnitLabels();
            DroidSettingActivity.this.dialog.dismiss();
        }
    }
}
