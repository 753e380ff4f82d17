// Part of the Play services stand-in under stubs/: stands in for Marker. Equality is identity.
package com.google.android.gms.maps.model;

public class Marker {
    private final String title;
    private final String snippet;
    private final LatLng position;

    public Marker(MarkerOptions options) {
        title = options.getTitle();
        snippet = options.getSnippet();
        position = options.getPosition();
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void hideInfoWindow() {
    }

    /** The row MapFragment's list shows for this marker. */
    @Override
    public String toString() {
        return snippet == null ? title : title + "\n" + snippet;
    }
}
