// Part of the Play services stand-in under stubs/: stands in for CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        // Target and zoom are ignored here.
        return new CameraUpdate();
    }
}
