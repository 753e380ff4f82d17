// Part of the Play services stand-in under stubs/: stands in for MapFragment.
// It draws no tiles: its view is a ListView with one "title\nsnippet" row per marker, and tapping a
// row acts as tapping that marker's info window.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

public class MapFragment extends Fragment {
    private GoogleMap map;

    public GoogleMap getMap() {
        // Never null here, even before the view exists; the real getMap can return null until the
        // map is ready.
        if (map == null) {
            map = new GoogleMap();
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final GoogleMap map = getMap();
        final ArrayAdapter<Marker> adapter = new ArrayAdapter<Marker>(inflater.getContext(), android.R.layout.simple_list_item_1, map.markers);
        map.onChange = new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        };
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(map.markers.get(position));
                }
            }
        });
        return list;
    }
}
