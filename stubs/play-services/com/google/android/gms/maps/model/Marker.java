// Part of the Play services stand-in under stubs/: stands in for Marker. Equality is identity.
package com.google.android.gms.maps.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /**
     * Does nothing, as no info window is ever shown here.
     */
    public void hideInfoWindow() {
    }

    /** The row MapFragment's list shows for this marker. */
    @Override
    public String toString() {
        return getSnippet() == null ? getTitle() : getTitle() + "\n" + getSnippet();
    }
}
