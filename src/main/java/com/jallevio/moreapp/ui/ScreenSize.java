/*
 * Reads the default display's size through the window service into a new Point on every call;
 * nothing is cached, so after a rotation the next call returns the swapped width and height.
 */
package com.jallevio.moreapp.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenSize {

    /**
     * Size of the default display in pixels: x is the width, y the height.
     */
    public static Point get(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }
}
