/*
 * Screen for naming a measurement. The caller passes the record id in the "measureid" extra, where
 * -1 means a new record. For an existing id, the current name is read from MeasureDatabase to
 * prefill the field. Save returns RESULT_OK with the id and the typed name and also stores the
 * name in AdConfig. Back or cancel returns RESULT_CANCELED.
 */
package com.garnolin.areacalculator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.database.MeasureDatabase;
import com.garnolin.areacalculator.utils.AdConfig;

public class DroidSaveMeasureActivity extends AppCompatActivity {

    /**
     * -1 is both the default when the extra is missing and the marker for a measure with no stored
     * name.
     */
    int measureId = -1;

    EditText nameEdit;

    @Override
    public void onBackPressed() {
        // The caller receives no name.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the keyboard at once and resizes the layout so the name field stays visible above
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_save_measure);
        measureId = getIntent().getIntExtra("measureid", -1);

        nameEdit = findViewById(R.id.ed_measure_name);
        if (measureId != -1) {
            // Any failure to open the database or read the name is swallowed, and the field then
            // starts empty.
            try {
                MeasureDatabase db = new MeasureDatabase(this);
                nameEdit.setText("" + db.getMeasureName(measureId));
                db.close();
            } catch (Exception ex) {
            }
        }

        ImageButton button = findViewById(R.id.ivbtn_back);
        button.setOnClickListener(cancelListener);

        button = findViewById(R.id.ivbtn_save);
        button.setOnClickListener(saveListener);
    }

    /**
     * These are field initializers, so both listeners already exist when onCreate attaches them.
     */
    View.OnClickListener cancelListener = new CancelClickListener();
    View.OnClickListener saveListener = new SaveClickListener();

    class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    }

    class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // The id is echoed back unchanged, including -1, so the caller can tell which record
            // the name belongs to.
            intent.putExtra("measureid", measureId);
            intent.putExtra("measurename", "" + nameEdit.getText());
            // The name is also kept in AdConfig.lastSavedName, which the list screen's
            // RefreshRunnable reads as its initial search text.
            AdConfig.lastSavedName = String.valueOf(nameEdit.getText());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }
}
