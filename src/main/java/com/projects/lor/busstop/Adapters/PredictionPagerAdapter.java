/*
 * Feeds a ViewPager with one carousel card per stop. setStopsAndUpdate replaces the adapter's own
 * list in place. Because getItemPosition always answers POSITION_NONE, the pager drops and
 * rebuilds every page after each update. The set given by the caller is handed to every card, so
 * it is shared with whatever else holds it.
 */
package com.projects.lor.busstop.Adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.ViewUtilities;
import com.projects.lor.busstop.R;

import java.util.ArrayList;
import java.util.HashSet;

public class PredictionPagerAdapter extends PagerAdapter {
    private Activity activity;
    private ArrayList<StopInfo> stops;
    private final ViewPager pager;
    private HashSet<Integer> cache;

    public PredictionPagerAdapter(Activity activity, ViewPager pager, HashSet<Integer> cache) {
        this.activity = activity;
        // The adapter owns this list and only changes it in place, so it is never null. Copying
        // the contents in setStopsAndUpdate keeps later changes to the caller's list from leaking
        // in.
        this.stops = new ArrayList<>();
        this.pager = pager;
        this.cache = cache;
    }

    public void setStopsAndUpdate(ArrayList<StopInfo> newStops) {
        this.stops.clear();
        this.stops.addAll(newStops);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        StopInfo stop = stops.get(position);

        View newView = LayoutInflater.from(activity).inflate(R.layout.carousel_item, container, false);
        ViewUtilities.makeStopView(newView, stop, cache, activity);
        ViewUtilities.makeCarouselOnclick(newView, activity, stop.getParcelableMiniStopInfo());
        // The pager expects instantiateItem to add the view itself. The returned view is the page
        // key, and isViewFromObject compares it by equals.
        container.addView(newView);
        return newView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // For example, after an update from stops [A, B] to [B, C], no old page is kept. Both are
        // destroyed and rebuilt at their new positions.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return (stops == null ? 0 : stops.size());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    public int getStopInfoIndex(StopInfo stop) {
        for (int i = 0; i < stops.size(); i++) {
            // Matching is by id only. With stops having ids [12, 40], a stop with id 40 gives 1,
            // and an id not in the list gives -1.
            if (stop.getId() == stops.get(i).getId()) return i;
        }
        return -1;
    }
}
