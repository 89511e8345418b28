/*
 * Binds rows of a cursor of saved measurements to RecyclerView rows. Each row shows column 1 as
 * the name, and column 5 formatted as an area or a distance depending on the type in column 3.
 * Stored square meters or meters are converted through UnitConverter to the unit held in
 * PreferenceManager. The row count is fixed from the cursor when the adapter is built, and the
 * cursor is repositioned on every bind and click. A row click parses column 0 as the id and passes
 * it to finishWithMeasure, so the context must be a DroidSavedMeasureListActivity.
 */
package com.garnolin.areacalculator.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnolin.areacalculator.R;
import com.garnolin.areacalculator.activity.DroidSavedMeasureListActivity;
import com.garnolin.areacalculator.map.UnitConverter;
import com.garnolin.areacalculator.utils.PreferenceManager;

/**
 * View generator activity adapter
 */

public class MeasureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    Cursor cursor;
    /**
     * Captured once in the constructor. New data needs a new adapter, which is what the list
     * screen creates on each query.
     */
    int count;

    public static class MeasureViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, areaView;
        LinearLayout row;

        public MeasureViewHolder(View itemView) {
            super(itemView);
        }
    }

    public MeasureAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
        this.count = this.cursor.getCount();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single constant view type is returned.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_measure_list, parent, false);
        MeasureViewHolder vh = new MeasureViewHolder(v);
        vh.row = (LinearLayout) v.findViewById(R.id.ll_row_measure);
        // One adapter instance listens to every row. The tapped row's position is recovered from
        // the tag set in bindRow.
        vh.row.setOnClickListener(this);
        vh.nameView = (TextView) v.findViewById(R.id.tv_measure_name);
        vh.areaView = (TextView) v.findViewById(R.id.tv_area);
        return vh;
    }

    public String addSquareSuffix(String units) {
        return units + "²";
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow(position, (MeasureViewHolder) holder);
    }

    private void bindRow(int position, MeasureViewHolder vh) {
        // The shared cursor must be moved before reading, because other binds and clicks leave it
        // at other rows.
        cursor.moveToPosition(position);
        vh.nameView.setText("" + cursor.getString(1)); // 1 is index for measure name
        // Type 1 is formatted as an area and type 2 as a distance. Any other type leaves areaView
        // untouched.
        if (Integer.parseInt(cursor.getString(3)) == 1) { // 3 is index for measure type
            setAreaText(vh.areaView, Double.parseDouble(cursor.getString(5))); // 5 is index for final measured values
        } else if (Integer.parseInt(cursor.getString(3)) == 2) {
            setDistanceText(vh.areaView, Double.parseDouble(cursor.getString(5)));
        }

        // Alternating backgrounds: even positions such as 0 and 2 get the light gray, odd
        // positions are transparent.
        if (position % 2 == 0)
            vh.row.setBackgroundColor(Color.parseColor("#f6f6f6"));
        else
            vh.row.setBackgroundColor(Color.TRANSPARENT);
        // The position is stored as a string, and onClick parses it back to reposition the cursor.
        vh.row.setTag("" + position);
    }

    /**
     * The input is taken as square meters and printed unconverted for "square meter". For example,
     * 1500.0 shows as "Area: 1500.0 m²". An unit string that matches no branch leaves the text
     * unchanged.
     */
    public void setAreaText(TextView areaView, double area) {
        String units = "";
        if (PreferenceManager.getAreaUnit().equals("square meter")) {
            units = addSquareSuffix("m");
            areaView.setText("Area: " + area + " " + units);
        } else if (PreferenceManager.getAreaUnit().equals("square km")) {
            units = addSquareSuffix("km");
            areaView.setText("Area: " + UnitConverter.squareMetersToSquareKm(area) + " " + units);
        } else if (PreferenceManager.getAreaUnit().equals("square feet")) {
            units = addSquareSuffix("ft");
            areaView.setText("Area: " + UnitConverter.squareMetersToSquareFeet(area) + " " + units);
        } else if (PreferenceManager.getAreaUnit().equals("square yard")) {
            units = addSquareSuffix("yd");
            areaView.setText("Area: " + UnitConverter.squareMetersToSquareYards(area) + " " + units);
        } else if (PreferenceManager.getAreaUnit().equals("square mile")) {
            units = addSquareSuffix("mi");
            areaView.setText("Area: " + UnitConverter.squareMetersToSquareMiles(area) + " " + units);
        } else if (PreferenceManager.getAreaUnit().equals("hectare")) {
            units = "ha";
            areaView.setText("Area: " + UnitConverter.squareMetersToHectares(area) + " " + units);
        } else if (PreferenceManager.getAreaUnit().equals("acre")) {
            units = "ac";
            areaView.setText("Area: " + UnitConverter.squareMetersToAcres(area) + " " + units);
        }
    }

    /**
     * The input is taken as meters and printed unconverted for "meter". For example, 250.0 shows
     * as "Distance: 250.0 m". Other stored units pass through UnitConverter.
     */
    public void setDistanceText(TextView areaView, double distance) {
        if (PreferenceManager.getDistanceUnit().equals("meter")) {
            areaView.setText("Distance: " + distance + " m");
        } else if (PreferenceManager.getDistanceUnit().equals("km")) {
            areaView.setText("Distance: " + UnitConverter.metersToKilometers(distance) + " km");
        } else if (PreferenceManager.getDistanceUnit().equals("feet")) {
            areaView.setText("Distance: " + UnitConverter.metersToFeet(distance) + " ft");
        } else if (PreferenceManager.getDistanceUnit().equals("yard")) {
            areaView.setText("Distance: " + UnitConverter.metersToYards(distance) + " yd");
        } else if (PreferenceManager.getDistanceUnit().equals("mile")) {
            areaView.setText("Distance: " + UnitConverter.metersToMiles(distance) + " mi");
        }
    }

    /**
     * Only row clicks are handled. Column 0 of the tapped row is parsed as an int id and handed to
     * the host activity, which then finishes.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_row_measure) {
            cursor.moveToPosition(Integer.parseInt("" + view.getTag()));
            ((DroidSavedMeasureListActivity) context).finishWithMeasure(Integer.parseInt(cursor.getString(0)));
        }
    }
}
