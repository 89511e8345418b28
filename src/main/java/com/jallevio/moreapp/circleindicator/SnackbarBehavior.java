/*
 * Keeps a CircleIndicator inside a CoordinatorLayout clear of any Snackbar that overlaps it,
 * shifting the indicator up whenever a Snackbar view moves.
 */
package com.jallevio.moreapp.circleindicator;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SnackbarBehavior extends CoordinatorLayout.Behavior<CircleIndicator> {

  public SnackbarBehavior() {
    super();
  }

  public SnackbarBehavior(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, CircleIndicator child, View dependency) {
    return dependency instanceof Snackbar.SnackbarLayout;
  }

  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, CircleIndicator child, View dependency) {
    // Returning true tells the CoordinatorLayout that the child's position changed.
    float translationY = getSnackbarTranslation(parent, child);
    child.setTranslationY(translationY);
    return true;
  }

  /**
   * Takes the most negative offset among overlapping Snackbars, and the result is never positive.
   * A 120px Snackbar fully shown (translationY 0) gives -120, and halfway out (translationY 60)
   * gives -60; with no overlap the indicator returns to 0.
   */
  private float getSnackbarTranslation(CoordinatorLayout parent, CircleIndicator indicator) {
    float translation = 0.0F;
    List<View> dependencies = parent.getDependencies(indicator);
        for (View view : dependencies) {
            if (view instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(indicator, view)) {
            translation = Math.min(translation, view.getTranslationY() - view.getHeight());
        }
    }
    return translation;
  }
}
