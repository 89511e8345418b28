/*
 * Checks that CircleIndicator marks the pager's current page. A pager with three blank pages is
 * bound to the indicator, which builds one dot per page. The selected dot is scaled to 1.8 and the
 * rest to 1.0. The indicator's dot changes are given 500 ms of looper time to finish before each
 * check.
 */
package com.jallevio.moreapp.circleindicator;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the dots follow the pager's selected page. */
@RunWith(RobolectricTestRunner.class)
public class CircleIndicatorTest {

    @Test
    public void dotsFollowSelectedPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // A minimal adapter: three pages, each a blank View matched to its object by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object object) { return view == object; }
            @Override public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }
        });
        CircleIndicator indicator = new CircleIndicator(activity);
        indicator.setViewPager(pager);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(3, indicator.getChildCount());
        // Page 0 is selected at start, so the first dot is scaled to 1.8 within a tolerance of
        // 0.01.
        assertEquals(1.8f, indicator.getChildAt(0).getScaleX(), 0.01f);

        // Moving to page 2 returns dots 0 and 1 to 1.0 and enlarges dot 2.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.0f, indicator.getChildAt(0).getScaleX(), 0.01f);
        assertEquals(1.0f, indicator.getChildAt(1).getScaleX(), 0.01f);
        assertEquals(1.8f, indicator.getChildAt(2).getScaleX(), 0.01f);
    }
}
