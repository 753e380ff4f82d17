/*
 * Holds the app's maps-receive permission name as a string constant.
 */
package com.projects.lor.busstop;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.projects.lor.busstop.MAPS_RECEIVE";
    }
}
