/*
 * A FrameLayout that passes every touch event to an optional DragListener before normal dispatch
 * to its children. The listener therefore sees each touch even when a child consumes it, and the
 * value returned to the parent is unchanged.
 */
package com.garnolin.areacalculator.map;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DragFrameLayout extends FrameLayout {
    public DragFrameLayout(Context context) {
        super(context);
    }

    private DragListener dragListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(dragListener != null){
            dragListener.onDrag(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface DragListener {
        void onDrag(MotionEvent ev);
    }

    public void setOnDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }
}
