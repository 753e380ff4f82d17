/*
 * Renders the favourite stops as carousel cards in a list. Each bind fills the card from one stop
 * and wires its click with that stop's parcelable summary. One set is created per adapter and
 * given to every card, so entries it gathers last across rows and rebinds for the adapter's life.
 */
package com.projects.lor.busstop.Adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.ViewUtilities;
import com.projects.lor.busstop.R;

import java.util.ArrayList;
import java.util.HashSet;

public class FavouriteStopsAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<StopInfo> favourites;
    private HashSet<Integer> cache;

    public FavouriteStopsAdapter(ArrayList<StopInfo> favourites, Activity activity) {
        this.favourites = favourites;
        this.activity = activity;
        cache = new HashSet<>();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return (favourites == null ? 0 : favourites.size());
    }

    @Override
    public Object getItem(int position) {
        return favourites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        StopInfo stop = favourites.get(position);
        // Recycled cards are fully rebuilt and their click target is reset, so a reused view shows
        // and opens the new stop.
        if (view == null) view = LayoutInflater.from(activity).inflate(R.layout.carousel_item, parent, false);
        ViewUtilities.makeStopView(view, stop, cache, activity);
        ViewUtilities.makeCarouselOnclick(view, activity, stop.getParcelableMiniStopInfo());
        return view;
    }
}
