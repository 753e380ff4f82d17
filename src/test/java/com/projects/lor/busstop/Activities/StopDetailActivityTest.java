/*
 * Opens StopDetailActivity for stop 5102 through the "stop" extra. It then checks the carousel
 * card's title and direction and waits for the background prediction request to fill the bubbles.
 * After that it exercises the card's three buttons in turn: favourite toggling through
 * UserDataSource, the notifications screen as the next started activity, and a direct SMS through
 * the shadowed SmsManager. AppHost.start and loadStops must run first so that the stop and its
 * predictions come from the feed.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;

/** Job "Stop detail". */
@RunWith(RobolectricTestRunner.class)
public class StopDetailActivityTest {

    @Test
    public void showsStopWithPredictionsAndItsButtonsWork() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        MiniStopInfo stop = new MiniStopInfo("Queen St West At Spadina Ave", 5102, 43.6486);
        // The stop travels as a parcelable extra under "stop", and the activity reads it to fill
        // the card.
        StopDetailActivity a = Robolectric.buildActivity(StopDetailActivity.class, new Intent().putExtra("stop", stop)).setup().get();
        View card = a.findViewById(R.id.carousel_item);
        assertEquals(stop.getTitle(), text(card, R.id.stop_text_container));
        // 2102 is kept under the route whose config came last: 501 East or 510 South.
        assertTrue(text(card, R.id.direction_text).matches("[ES]"));
        ViewGroup bubbles = card.findViewById(R.id.predictions_container);
        // Predictions come from a background request, so settle runs the main looper until at
        // least one bubble appears.
        AppHost.settle(() -> bubbles.getChildCount() > 0);
        Set<String> routes = new TreeSet<>();
        for (int i = 0; i < bubbles.getChildCount(); i++) {
            routes.add(text(bubbles.getChildAt(i), R.id.title_field));
            // The feed gives 3 times per direction, within the limit of 5.
            assertTrue(text(bubbles.getChildAt(i), R.id.subtitle_field).matches("(\\d\\d:\\d\\d\n){3}"));
        }
        // One bubble per route, so routes 501 and 510 give two bubbles. The TreeSet sorts the
        // titles, which makes the joined string stable.
        assertEquals("[501, 510] 2", routes + " " + bubbles.getChildCount());

        UserDataSource ds = new UserDataSource(a);
        ds.open();
        // The first click favourites the stop and the second unfavourites it. Both the stored flag
        // and the icon's source resource must follow each click.
        for (boolean on : new boolean[]{true, false}) {
            a.findViewById(R.id.favourite_button_on_click).performClick();
            assertEquals(on, ds.isFavourite(stop));
            assertEquals(on ? R.drawable.is_favourite : R.drawable.isnt_favourite,
                    shadowOf(((ImageView) a.findViewById(R.id.favourite_button_image)).getDrawable()).getCreatedFromResId());
        }

        a.findViewById(R.id.notification_button_on_click).performClick();
        // The notification button must start StopNotificationsActivity carrying the same stop ID.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(StopNotificationsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5102, ((MiniStopInfo) next.getParcelableExtra("stop")).getId());

        a.findViewById(R.id.sms_button_on_click).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The SMS button sends the stop ID itself, to the same destination that SMSActivity uses.
        assertEquals("898882 5102", sms.getDestinationAddress() + " " + sms.getText());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
