package com.projects.lor.busstop.Interfaces;

import android.app.Fragment;

/**
 * Callback to execute after picking a stop
 *
 */
public interface StopSelectionInterface {
    /**
     * Must return a fragment to hold as the current fragment
     */
    public Fragment afterPickingRoute();
}
