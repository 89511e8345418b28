package com.garnolin.areacalculator.floatbutton;

/**
 * Marks the screen that owns the floating action menu; the map editors are handed it.
 */
public interface FloatButtonController {
}
