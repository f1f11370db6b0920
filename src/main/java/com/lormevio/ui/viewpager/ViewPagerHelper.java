package com.lormevio.ui.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Gives a ViewPager a fixed page switch duration, so automatic page turns glide at one speed.
 */
public class ViewPagerHelper {

    private static final int DEFAULT_SWITCH_DURATION = 600;

    public static void setDefaultPagerSwitchDuration(ViewPager viewPager) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(viewPager, new FixedDurationScroller(viewPager.getContext()));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The pager keeps its own scroller.
        }
    }

    private static class FixedDurationScroller extends Scroller {
        FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, DEFAULT_SWITCH_DURATION);
        }
    }
}
