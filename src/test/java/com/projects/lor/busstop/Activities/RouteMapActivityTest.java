/*
 * Walks the route map flow: the route list, then a direction, then that direction's stops as map
 * markers, and a marker tap that opens StopDetailActivity. The activity is recreated first, as on
 * a rotation, and must still hold a single fragment.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;
import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Job "Route map": route, then direction, then that direction's stops as markers. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapActivityTest {

    @Test
    public void directionStopsShowAsMarkersThatOpenStopDetail() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        RouteMapActivity activity = Robolectric.buildActivity(RouteMapActivity.class).setup().recreate().get();
        AppHost.settle(() -> AppHost.shownList(activity).getAdapter() != null);
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount()); // after a rotation too
        AppHost.tapRow(activity, 1); // 510-Spadina
        // Route 510 has two directions, southbound first.
        AppHost.settle(() -> AppHost.rows(activity).size() == 2);
        assertEquals("South - 510 Spadina towards Union Station", AppHost.shownList(activity).getAdapter().getItem(0));
        AppHost.tapRow(activity, 0);
        // Waits until no list is shown, meaning the map has replaced it.
        AppHost.settle(() -> AppHost.shownList(activity) == null);

        // The map is a child fragment of the fragment in fragment_container.
        ListView markers = (ListView) activity.getFragmentManager().findFragmentById(R.id.fragment_container)
                .getChildFragmentManager().findFragmentById(R.id.map).getView();
        // The two ends are titled Terminal Stop and the others are numbered by position, so the
        // first and last markers share a title; the stop's name goes in the snippet.
        String[] titles = {"Terminal Stop", "Stop #2", "Stop #3", "Stop #4", "Terminal Stop"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((Marker) markers.getAdapter().getItem(i)).getTitle());
        }
        assertEquals("Spadina Ave At Bloor St West", ((Marker) markers.getAdapter().getItem(0)).getSnippet());
        assertEquals(5, markers.getAdapter().getCount());

        // Clicking the first marker opens that end stop's detail.
        markers.performItemClick(null, 0, 0);
        Intent detail = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first marker's stop has id 5201.
        assertEquals(5201, ((MiniStopInfo) detail.getParcelableExtra("stop")).getId());
    }
}
