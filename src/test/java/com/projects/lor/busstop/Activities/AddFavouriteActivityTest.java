/*
 * Walks the add-favourite flow from the favourites screen: menu item, route list, text filter,
 * direction, stop, then the result handed back to FavouritesActivity. The loop makes the same pick
 * twice. The first pass must add the stop and return RESULT_OK; the second finds it saved and
 * returns RESULT_FIRST_USER. Each code gets its own toast, and the list ends with one entry. The
 * second test cuts the feed after the routes load and checks both error messages.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job "Add favourite", and its error paths when the feed can't be reached. */
@RunWith(RobolectricTestRunner.class)
public class AddFavouriteActivityTest {

    @Test
    public void addsStopPickedThroughFilteredRouteThenRefusesRepeat() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        FavouritesActivity fav = Robolectric.setupActivity(FavouritesActivity.class);
        // Expected result code for each pass: the first add succeeds, and the repeat is refused.
        for (int code : new int[]{Activity.RESULT_OK, Activity.RESULT_FIRST_USER}) {
            shadowOf(fav).clickMenuItem(R.id.add);
            ShadowActivity.IntentForResult request = shadowOf(fav).getNextStartedActivityForResult();
            assertEquals(AddFavouriteActivity.class.getName(), request.intent.getComponent().getClassName());
            // Built from the exact intent the favourites screen started, then recreated as on a
            // rotation before any checks.
            AddFavouriteActivity add = Robolectric.buildActivity(AddFavouriteActivity.class, request.intent).setup().recreate().get();
            AppHost.settle(() -> AppHost.rows(add).size() == 3);
            assertEquals(1, ((ViewGroup) add.findViewById(R.id.fragment_container)).getChildCount()); // after a rotation too
            assertEquals(List.of("501-Queen", "510-Spadina", "505-Dundas"), AppHost.rows(add));
            ((EditText) add.getFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.filter_input)).setText("spad");
            // Checked without waiting, so filtering is immediate. "spad" matching "510-Spadina"
            // shows it ignores case.
            assertEquals(List.of("510-Spadina"), AppHost.rows(add));
            AppHost.tapRow(add, 0);
            AppHost.settle(() -> AppHost.rows(add).size() == 2);
            // The direction rows for 510 number two, the southbound one first.
            assertEquals("South - 510 Spadina towards Union Station", AppHost.rows(add).get(0));
            AppHost.tapRow(add, 0);
            AppHost.settle(() -> AppHost.rows(add).size() == 5);
            assertEquals("Queen St West At Spadina Ave", AppHost.rows(add).get(3));
            // The progress bar is hidden once the stop list is shown.
            assertFalse(((View) AppHost.shownList(add).getParent()).findViewById(R.id.progress_bar).isShown());
            AppHost.tapRow(add, 3);
            assertTrue(add.isFinishing());
            assertEquals(code, shadowOf(add).getResultCode());
            // Set again before each toast the test reads.
            Toaster.shouldShow = true;
            // Delivers the add screen's result to the favourites screen, whose toast depends on
            // the code.
            shadowOf(fav).receiveResult(request.intent, code, shadowOf(add).getResultIntent());
            assertEquals(code == Activity.RESULT_OK ? "Added to favourites" : "Already in favourites",
                    ShadowToast.getTextOfLatestToast());
        }
        // After both passes the list holds one stop, so the refused repeat inserted nothing.
        ListView list = fav.findViewById(R.id.favourites_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Queen St West At Spadina Ave", ((StopInfo) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void unreachableFeedToastsAndListsNothing() throws Exception {
        AppHost.start();
        AddFavouriteActivity add = Robolectric.setupActivity(AddFavouriteActivity.class);
        AppHost.settle(() -> AppHost.rows(add).size() == 3);
        // The feed is cut only after the route list has loaded, so the failure hits the request
        // made by tapping a route.
        AppHost.feedUnreachable();
        Toaster.shouldShow = true;
        AppHost.tapRow(add, 0);
        // The message for a failed route request after a tap.
        AppHost.settle(() -> "Error getting routes. Please check your internet connection".equals(ShadowToast.getTextOfLatestToast()));
        // The failed request empties the list rather than leaving the routes in place.
        assertTrue(AppHost.rows(add).isEmpty());

        Toaster.shouldShow = true;
        Robolectric.setupActivity(AddFavouriteActivity.class);
        // A fresh activity with the feed still cut fails at the route list itself, and that path
        // uses a differently punctuated message.
        AppHost.settle(() -> "Error getting routes, please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
