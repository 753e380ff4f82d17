/*
 * Backs a navigation drawer list with label-and-icon pairs. Each row inflates drawer_row once, and
 * on reuse it only rebinds the text and drawable of the pair at its position. The adapter keeps
 * the caller's list itself, not a copy, so later changes to that list appear once the adapter is
 * told the data changed.
 */
package com.projects.lor.busstop.Adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.lor.busstop.R;

import java.util.ArrayList;

public class DrawerAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Pair<String, Drawable>> drawerItems;

    public DrawerAdapter(ArrayList<Pair<String, Drawable>> list, Activity activity) {
        this.drawerItems = list;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return drawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return drawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Pair<String, Drawable> pair = drawerItems.get(position);

        if (view == null) {
            // A recycled row is reused as it is, and its text and icon are overwritten below.
            view = LayoutInflater.from(activity).inflate(R.layout.drawer_row, parent, false);
        }

        TextView textView = (TextView) view.findViewById(R.id.drawer_title_field);
        ImageView imageView = (ImageView) view.findViewById(R.id.drawer_icon_field);

        textView.setText(pair.first);
        imageView.setImageDrawable(pair.second);

        return view;
    }
}
