/*
 * Checks the favourites screen from empty to one saved stop. The empty hint shows first. After a
 * favourite is saved outside the screen and refresh is pressed, a card with the stop's title and
 * prediction bubbles appears. Tapping the card opens StopDetailActivity for that stop.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.UserDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Favourites". */
@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {

    @Test
    public void showsHintThenCardWithPredictionsThatOpensStop() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        FavouritesActivity a = Robolectric.setupActivity(FavouritesActivity.class);
        View hint = a.findViewById(R.id.empty_list_text_container);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(text(hint, R.id.empty_list_text).startsWith("You have no favourites saved."));

        // Id and latitude must match an entry in the loaded stop file, or getFavouriteStops drops
        // the row.
        MiniStopInfo stop = new MiniStopInfo("Dundas St West At Ossington Ave", 5301, 43.6497);
        // Saved through the static helper outside the activity, so only the refresh makes it
        // visible.
        UserDataSource.enableFavourite(stop, AppHost.app());
        shadowOf(a).clickMenuItem(R.id.refresh);
        ListView list = a.findViewById(R.id.favourites_listview);
        // Waits for the card and for at least one prediction bubble, which arrives only after the
        // feed replies.
        AppHost.settle(() -> list.getChildCount() > 0
                && ((ViewGroup) list.getChildAt(0).findViewById(R.id.predictions_container)).getChildCount() > 0);
        // The hint hides once the list has an entry.
        assertEquals(View.GONE, hint.getVisibility());
        View card = list.getChildAt(0);
        assertEquals(stop.getTitle(), text(card, R.id.stop_text_container));
        // One bubble a direction, titled by route, with the feed's 3 times.
        View bubble = ((ViewGroup) card.findViewById(R.id.predictions_container)).getChildAt(0);
        assertEquals("505", text(bubble, R.id.title_field));
        // Exactly three lines, each a two-digit clock time followed by a newline.
        assertTrue(text(bubble, R.id.subtitle_field).matches("(\\d\\d:\\d\\d\n){3}"));

        card.findViewById(R.id.carousel_item_on_click).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StopDetailActivity.class.getName(), next.getComponent().getClassName());
        // The stop is passed as the parcelable "stop" extra.
        assertEquals(5301, ((MiniStopInfo) next.getParcelableExtra("stop")).getId());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
