/*
 * Styles an ImageButton in code when it is made: an oval ShapeDrawable filled with the primary
 * colour replaces the platform background, and a minimum size keeps the circle from shrinking
 * below 56 dp. Nothing here changes after construction; the image comes from the layout or from
 * setImageResource.
 */
package com.garnolin.areacalculator.floatbutton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.garnolin.areacalculator.R;

/**
 * A round button, 56 dp at least, in the primary colour, showing its image (android:src).
 */
public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(context.getResources().getColor(R.color.colorPrimary));
        setBackground(circle);
        // Turns 56 dp into pixels with the display density before the minimum width and height are
        // set; at density 2.0 this gives 112 px, and at 2.625 the cast cuts 147.0 to 147.
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }
}
