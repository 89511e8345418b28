package com.garnolin.areacalculator.floatbutton;

/**
 * Marks the screen that owns the floating action menu; the map editors are handed it.
 */
public interface FloatButtonController {
    /** The editors call it after each redraw, so the screen shows the live value in the chosen unit. */
    void refreshUnitDisplay();
}
