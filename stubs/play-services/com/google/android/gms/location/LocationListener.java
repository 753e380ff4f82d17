// Part of the Play services stand-in under stubs/: stands in for the fused LocationListener.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
