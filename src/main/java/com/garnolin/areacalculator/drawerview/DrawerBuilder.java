/*
 * Builds a DrawerLayout around an activity's current content. It either inflates a given layout or
 * builds one in code with a content frame and a start-side drawer frame. build moves the
 * activity's existing view into the first child, adds the optional content view to the second, and
 * wires the toolbar's navigation button to open and close the drawer. The activity must already
 * have its content view set before build is called.
 */
package com.garnolin.areacalculator.drawerview;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Class to build NavigationDrawer as the root layout to activity content
 */
public class DrawerBuilder {

    /**
     * Returns a new {@linkplain com.garnolin.areacalculator.drawerview.DrawerBuilder.Builder} for the activity.
     */
    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private Activity activity;
        private View contentView;
        private Toolbar toolbar;
        private int layoutResId;
        private int drawerWidth;
        private DrawerLayout.DrawerListener drawerListener;

        /**
         * Blocks creation without an activity; the public constructor is the only way in.
         */
        private Builder() {
            throw new RuntimeException("Not supported. Use DrawerBuilder(Activity activity) instead.");
        }

        public Builder(Activity activity) {
            this.activity = activity;
        }


        /**
         * Takes the single child of android.R.id.content, which is the activity's layout, and
         * reparents it into child 0 of the drawer. The drawer then becomes the new child of
         * content. If content has no child, addView receives null.
         */
        private void wrapContent(final DrawerLayout drawerLayout) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            ViewGroup drawerRoot = (ViewGroup) drawerLayout.getChildAt(0);

            View actionBarAndContent = content.getChildAt(0);
            content.removeView(actionBarAndContent);

            drawerRoot.addView(actionBarAndContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            content.addView(drawerLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        private DrawerLayout createDrawerLayout() {
            DrawerLayout drawerLayout;
            // An inflated layout must have a DrawerLayout root, with child 0 a ViewGroup for the
            // content and child 1 a ViewGroup for the drawer. In this branch drawerWidth is not
            // used; BaseActivity takes this branch.
            if (layoutResId != 0) {
                drawerLayout = (DrawerLayout) LayoutInflater.from(activity).inflate(layoutResId, null);
            } else {
                drawerLayout = new DrawerLayout(activity);

                FrameLayout content = new FrameLayout(activity);
                drawerLayout.addView(content, new DrawerLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                FrameLayout drawer = new FrameLayout(activity);

                // The width is in dp and defaults to 240 when it is zero; it is multiplied by the
                // screen density. At density 2, the default gives 480 pixels.
                int width = (drawerWidth != 0) ? drawerWidth : 240;
                DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams((int)
                        (width * Resources.getSystem().getDisplayMetrics().density),
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        Gravity.START);
                drawerLayout.addView(drawer, params);
            }
            return drawerLayout;
        }

        /**
         * With no toolbar, the drawer can only be opened by the DrawerLayout's own edge swipe.
         */
        private void setupToolbarToggle(final DrawerLayout drawerLayout) {
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                        } else {
                            drawerLayout.openDrawer(Gravity.START);
                        }
                    }
                });
            }
        }

        /**
         * Child 1 must be the drawer container, and it must be a ViewGroup, or the cast throws.
         */
        private void attachContent(final DrawerLayout drawerLayout) {
            if (contentView != null) {
                ViewGroup drawer = (ViewGroup) drawerLayout.getChildAt(1);
                drawer.addView(contentView, new DrawerLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Wrapping must come before attachContent and before returning. After wrapping, the drawer
         * is in the view tree, holding the activity's original layout.
         */
        public DrawerLayout build() {
            DrawerLayout drawerLayout = createDrawerLayout();

            wrapContent(drawerLayout);

            setupToolbarToggle(drawerLayout);

            attachContent(drawerLayout);

            drawerLayout.setDrawerListener(drawerListener);

            return drawerLayout;
        }


        /**
         * Each with method stores one value and returns this, so calls can be chained before
         * build.
         */
        public Builder withLayout(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder withToolbar(Toolbar toolbar) {
            this.toolbar = toolbar;
            return this;
        }

        public Builder withContent(View view) {
            this.contentView = view;
            return this;
        }

        public Builder withDrawerWidth(int width) {
            this.drawerWidth = width;
            return this;
        }

    }
}
