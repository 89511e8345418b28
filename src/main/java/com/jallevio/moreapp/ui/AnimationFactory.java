/*
 * Builds the pair of animations from one private helper, and the two differ only in direction.
 * Show fades from 0 to 1 while growing from 80% to full size. Hide runs the reverse. A new set is
 * returned on each call.
 */
package com.jallevio.moreapp.ui;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * Show and hide animations of the interstitial dialog: a fade combined with a scale about the
 * centre, over the platform's short animation time.
 */
public class AnimationFactory {

    public static AnimationSet createShowAnimation(Context context) {
        return create(context, 0f, 1f, 0.8f, 1f);
    }

    public static AnimationSet createHideAnimation(Context context) {
        return create(context, 1f, 0f, 1f, 0.8f);
    }

    private static AnimationSet create(Context context, float alphaFrom, float alphaTo, float scaleFrom, float scaleTo) {
        // true makes the fade and the scale share one interpolator, so they move in step.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new AlphaAnimation(alphaFrom, alphaTo));
        // The pivots at 0.5 RELATIVE_TO_SELF scale about the view's centre rather than its
        // top-left corner.
        set.addAnimation(new ScaleAnimation(scaleFrom, scaleTo, scaleFrom, scaleTo,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        // The duration set on the AnimationSet applies to both child animations.
        set.setDuration(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        return set;
    }
}
