// Part of the Play services stand-in under stubs/: stands in for the fused location provider.
// It hands on the fixes of the device's own LocationManager (GPS and network) on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            android.location.LocationListener forward = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            try {
                // The request is ignored: updates come at every fix of each provider (0 ms, 0 m),
                // not at the request's interval or priority.
                manager.requestLocationUpdates(provider, 0, 0, forward, Looper.getMainLooper());
                client.listeners.add(forward);
            } catch (IllegalArgumentException e) {
                // This device has no such provider.
            }
        }
    }
}
