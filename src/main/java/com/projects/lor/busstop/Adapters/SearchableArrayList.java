/*
 * Generic list adapter that shows each item's toString in a TextView and filters items by
 * case-insensitive substring. objects keeps the full list. filteredObjects either points at that
 * same list when no filter is set, or is a new list built by filter. Every read and count goes
 * through filteredObjects, and each filter call notifies the list to redraw.
 */
package com.projects.lor.busstop.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SearchableArrayList<T> extends BaseAdapter {

    List<T> objects;
    List<T> filteredObjects;
    Context context;
    /**
     * This is the layout inflated for each row. Its root must be a TextView, because getView casts
     * it to one.
     */
    int res;

    public SearchableArrayList(Context context, int res, List<T> objects) {
        this.objects = objects;
        this.filteredObjects = objects;
        this.context = context;
        this.res = res;
    }

    @Override
    public int getCount() {
        return filteredObjects.size();
    }

    @Override
    public Object getItem(int i) {
        return filteredObjects.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(this.res, parent, false);
        }
        ((TextView) convertView).setText(filteredObjects.get(position).toString());
        return convertView;
    }

    public void filter(String filter) {
        // A null or empty filter points back at the full list itself and copies nothing.
        if (filter == null || filter.equals("")) {
            filteredObjects = objects;
        } else {
            String[] list = filter.split(" ");
            filteredObjects = new ArrayList<>();
            for (T obj : objects) {
                // With several words, an item is kept if any one word matches. For example, "park
                // road" keeps both "Park Lane" and "Hill Road". The break adds each item at most
                // once.
                if (list.length > 1) {
                    for (String word : list) {
                        if (obj.toString().toLowerCase().contains(word.toLowerCase())) {
                            filteredObjects.add(obj);
                            break;
                        }
                    }
                } else {
                    // A single word keeps items whose text contains it, so "oak" keeps "Oakwood"
                    // and "Broak St".
                    if (obj.toString().toLowerCase().contains(filter.toLowerCase())) {
                        filteredObjects.add(obj);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }
}
