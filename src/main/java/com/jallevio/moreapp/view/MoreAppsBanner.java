/*
 * Builds the same horizontal scroll strip as MoreAppsNative's small view, by calling its
 * package-level createStrip.
 */
package com.jallevio.moreapp.view;

import android.content.Context;
import android.view.View;

/**
 * Banner fallback: one strip of the repository's apps, icon and name each; a tap records the app
 * and opens its store page.
 */
public class MoreAppsBanner {

    public View createView(Context context) {
        return MoreAppsNative.createStrip(context);
    }
}
