/*
 * Checks the StopContainer singleton once the stops are loaded. getClosestStops must return ten
 * stops in ascending distance from the point. getStop finds a stop by id, by id and latitude
 * together, or by latitude alone when the id is −1. Deleting the stops file makes
 * loadStopsFromFile report false while the stops already held stay loaded.
 */
package com.projects.lor.busstop.Tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Data.StopInfoWrapper;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of StopContainer that Nearby, SMS, favourites and the maps rest on. */
@RunWith(RobolectricTestRunner.class)
public class StopContainerTest {

    @Test
    public void nearestStopsAndLookups() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        StopContainer stops = StopContainer.getInstance();

        ArrayList<StopInfo> closest = stops.getClosestStops(43.6465, -79.4062); // at stop 2101
        assertEquals(10, closest.size());
        assertEquals("2101", closest.get(0).getTag());
        assertEquals("2111", closest.get(1).getTag());
        assertEquals("2302", closest.get(2).getTag());
        // distanceBetween writes its result into distance[0]; previous carries the last distance
        // so each stop must be no nearer than the one before.
        float[] previous = {0}, distance = new float[1];
        for (StopInfo stop : closest) {
            Location.distanceBetween(43.6465, -79.4062, stop.getLat(), stop.getLon(), distance);
            assertTrue(distance[0] >= previous[0]);
            previous[0] = distance[0];
        }
        assertEquals(0, new StopInfoWrapper(closest.get(0), 5).compareTo(new StopInfoWrapper(closest.get(1), 5)));

        assertEquals("2101", stops.getStop(5101).getTag());
        assertNull(stops.getStop(99999));
        // Both id and latitude must match: 5101 at its own latitude is found, but at 43.6575, the
        // latitude of the Dundas stop below, it gives null.
        assertEquals("2101", stops.getStop(5101, 43.6465).getTag());
        assertNull(stops.getStop(5101, 43.6575));
        // An id of −1 finds the stop by latitude alone.
        StopInfo noId = stops.getStop(-1, 43.6575);
        assertEquals("Dundas St East At Jarvis St", noId.getTitle());
        assertEquals("505", noId.getRouteTag());
        assertEquals("East - 505 Dundas towards Broadview Station", noId.getDirectionString());

        assertTrue(new File(AppHost.app().getFilesDir(), "stops").delete());
        // The file is gone, so reloading fails, but the stops loaded in setup remain.
        assertFalse(stops.loadStopsFromFile(AppHost.app()));
        assertTrue(stops.isLoaded());
    }
}
