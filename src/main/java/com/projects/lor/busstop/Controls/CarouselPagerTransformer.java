/*
 * Scales and fades each ViewPager page by its offset from the current page, treating any offset
 * beyond one page width as one.
 */
package com.projects.lor.busstop.Controls;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks and fades the carousel's side pages with their distance from the centre.
 */
public class CarouselPagerTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        // Position 0 is the centred page and ±1 its neighbours. Position -0.5 gives scale 1 - 0.15
        // * 0.5 = 0.925 and alpha 1 - 0.5 * 0.5 = 0.75; any page further out than one step gets
        // the minimums.
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
