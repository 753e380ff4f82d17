/*
 * Checks the nearby-stops screen against a fixed position: the map markers, the carousel pager and
 * the per-route lists must all reflect the ten stops nearest to it. The first test feeds a GPS fix
 * and the third only a last known location. The second drives CarouselControl directly to check
 * that a new stop list reaches its updater only once all of its stops have predictions. Every test
 * loads the stop file first, since getClosestStops needs it.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Controls.CarouselControl;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.StopContainer;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Nearby": the device's location gives the nearest stops on the map, the carousel and the list. */
@RunWith(RobolectricTestRunner.class)
public class CloseStopsActivityTest {
    private static final double LAT = 43.6486, LON = -79.3960; // at Queen and Spadina

    /**
     * Runs before each test; getClosestStops in the tests throws unless the stops are loaded.
     */
    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.loadStops();
    }

    /**
     * Builds a fix at LAT, LON for the given provider, timed at the current clock.
     */
    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(LAT);
        location.setLongitude(LON);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void nearestStopsShowOnMapCarouselAndList() throws Exception {
        // The fifth nearest stop is a favourite, so the carousel shows it first.
        UserDataSource.enableFavourite(StopContainer.getInstance().getClosestStops(LAT, LON).get(4).getParcelableMiniStopInfo(), AppHost.app());
        CloseStopsActivity activity = Robolectric.buildActivity(CloseStopsActivity.class).setup().get();
        // Runs pending main-thread tasks before the location is simulated.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix(LocationManager.GPS_PROVIDER));
        // The markers are read through the map fragment's view, a ListView whose items are Marker
        // objects.
        ListView markers = (ListView) activity.getFragmentManager().findFragmentById(R.id.map).getView();
        // Ten markers, one per nearest stop; the first is the nearest stop.
        AppHost.settle(() -> markers.getAdapter().getCount() == 10);
        assertEquals("Queen St West At Spadina Ave", ((Marker) markers.getAdapter().getItem(0)).getTitle());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.carousel_pager);
        // The carousel holds the same ten stops.
        assertEquals(10, pager.getAdapter().getCount());
        // Marker 0 is the nearest stop. The favourite takes carousel slot 0, so the nearest stop
        // sits at slot 1, and clicking its marker moves the pager there.
        markers.performItemClick(null, 0, 0);
        assertEquals(1, pager.getCurrentItem());

        ViewGroup lists = (ViewGroup) activity.findViewById(R.id.route_display_lists_container);
        // Each route-direction list has a header such as "(E) 501". Both directions of both routes
        // must appear, in any order.
        AppHost.settle(() -> {
            String headers = "";
            for (int i = 0; i < lists.getChildCount(); i++) {
                headers += ((TextView) lists.getChildAt(i).findViewById(R.id.routes_display_header)).getText() + ";";
            }
            return headers.contains("(E) 501;") && headers.contains("(W) 501;")
                    && headers.contains("(S) 510;") && headers.contains("(N) 510;");
        });
        // Switching to the list tab shows the route lists and hides the carousel.
        activity.findViewById(R.id.list_tab).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.route_display_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.carousel_container).getVisibility());
        ViewGroup rows = (ViewGroup) lists.getChildAt(0).findViewById(R.id.routes_display_list);
        ViewGroup times = (ViewGroup) rows.getChildAt(0).findViewById(R.id.route_display_row_times);
        // Times show as two-digit clock times, for example 14:05.
        assertTrue(((TextView) times.getChildAt(0)).getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void eachNewStopListReachesTheRouteListOnceAllItsPredictionsAreIn() throws Exception {
        CloseStopsActivity activity = Robolectric.buildActivity(CloseStopsActivity.class).setup().get();
        // Stops 1 and 2 of the nearest list form the second batch. Each time the updater fires, it
        // records how many of them have predictions.
        ArrayList<StopInfo> stops = StopContainer.getInstance().getClosestStops(LAT, LON);
        List<StopInfo> second = stops.subList(1, 3);
        List<Long> predicted = new ArrayList<>();
        CarouselControl carousel = new CarouselControl(activity);
        carousel.setUpdater(routes -> predicted.add(second.stream().filter(stop -> stop.getStopPrediction() != null).count()));
        // First batch of one stop; the test waits for its single update.
        carousel.setStopsAndUpdate(new ArrayList<>(stops.subList(0, 1)));
        AppHost.settle(() -> predicted.size() == 1);
        // Replacing the list must not call the updater before both new stops have predictions, so
        // the second record must be 2, not 0 or 1.
        carousel.setStopsAndUpdate(new ArrayList<>(second));
        AppHost.settle(() -> predicted.size() == 2);
        assertEquals(2, (long) predicted.get(1));
    }

    @Test
    public void withoutAFixTheLastKnownLocationIsUsed() throws Exception {
        CloseStopsActivity activity = Robolectric.buildActivity(CloseStopsActivity.class).setup().get();
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // No fix is simulated; only a last known GPS location is set.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        ListView markers = (ListView) activity.getFragmentManager().findFragmentById(R.id.map).getView();
        AppHost.settle(() -> markers.getAdapter().getCount() == 10); // after the 5 s time-out
        // The same nearest stop as with a live fix.
        assertEquals("Queen St West At Spadina Ave", ((Marker) markers.getAdapter().getItem(0)).getTitle());
    }
}
