/*
 * Builds a vertical, centred column whose last child is a "+" button it creates itself, and hides
 * or shows every other child when that button is tapped. The button is made in the constructor but
 * added only in onFinishInflate, after the layout's own children exist. That order puts it below
 * them, and the closing call hides them all. The open flag is the menu's only state: the click
 * listener flips it, collapse clears it, and isOpen reports it.
 */
package com.garnolin.areacalculator.floatbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A column of action buttons (the FloatingActionButton children of its layout) over a menu button
 * (+) that expands and collapses them; collapsed, only the menu button shows.
 */
public class FloatingActionsMenu extends LinearLayout {
    private final FloatingActionButton menuButton;
    private boolean open;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // A null AttributeSet gives the menu button only the styling FloatingActionButton applies
        // in code.
        menuButton = new FloatingActionButton(context, null);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setOpen(!open);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after inflation so it becomes the last child and sits at the bottom of the column;
        // added in the constructor it would sit above the inflated buttons.
        addView(menuButton);
        // Starts collapsed, so only the menu button shows until the first tap.
        setOpen(false);
    }

    public boolean isOpen() {
        return open;
    }

    public void collapse() {
        setOpen(false);
    }

    /**
     * Walks the current children each time, so a child added after inflation is also hidden or
     * shown on the next toggle. GONE rather than INVISIBLE lets the column shrink to the menu
     * button alone.
     */
    private void setOpen(boolean open) {
        this.open = open;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != menuButton) {
                getChildAt(i).setVisibility(open ? VISIBLE : GONE);
            }
        }
    }
}
