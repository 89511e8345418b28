/*
 * Single callback that SelectDesignActivity uses to finish itself or to leave the app.
 */
package com.jallevio.moreapp.skip.listener;

/**
 * Called when the skip button of the more-apps skip view is tapped.
 */
public interface SkipListener {
    void onSkip();
}
