// Part of the Play services stand-in under stubs/: stands in for GoogleMap; it keeps the markers and draws nothing.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    final List<Marker> markers = new ArrayList<Marker>();
    OnInfoWindowClickListener infoWindowClickListener;
    /** Run after the markers change, so MapFragment's list can follow. */
    Runnable onChange;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        changed();
        return marker;
    }

    public void clear() {
        markers.clear();
        changed();
    }

    private void changed() {
        if (onChange != null) {
            onChange.run();
        }
    }

    public void moveCamera(CameraUpdate update) {
    }

    /**
     * Does nothing here, so a missing location permission goes unnoticed; the real map throws
     * SecurityException for it.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }
}
