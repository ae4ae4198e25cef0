/*
 * Only a Context constructor exists here, so XML inflation fails, unlike the library's
 * SwipeLayout, which also accepts an AttributeSet.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeLayout of the daimajia AndroidSwipeLayout library, which no registry
 * reachable here serves. DocAdapter only declares a field of this type; it adds no swiping.
 */
public class SwipeLayout extends FrameLayout {

    public SwipeLayout(Context context) {
        super(context);
    }
}
