/*
 * Drives SMSActivity under Robolectric against the stops that AppHost loads, and checks
 * SMSListAdapter's search filter directly. searchSendAndHistory walks the screen in one fixed
 * order: empty history, search-tab filtering, tapping rows to fill the stop ID, sending through
 * the shadowed SmsManager, then the history tab and invalid IDs. Each step relies on what the
 * previous step left behind, so the steps cannot be reordered. filterRules calls newFilter again
 * and again on one adapter, and each call replaces the previous result. Both tests need setUp to
 * run first so that HTTP goes through the feed and StopContainer holds the stops.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.projects.lor.busstop.Adapters.SMSListAdapter;
import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.Direction;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Job "SMS", and the SMS filter's rules. */
@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {
    private SMSActivity activity;
    private ListView list;
    /**
     * Shadow of the default SmsManager, which records the last message sent. tapAndSend reads that
     * record, and the invalid-ID loop clears it before each round.
     */
    private ShadowSmsManager sms = shadowOf(SmsManager.getDefault());

    @Before
    public void setUp() throws Exception {
        // start must come first: it sets the proxy and binds NotificationService, and loadStops
        // then fetches the routes through that proxy.
        AppHost.start();
        AppHost.loadStops();
    }

    @Test
    public void searchSendAndHistory() {
        activity = Robolectric.buildActivity(SMSActivity.class).setup().get();
        list = activity.findViewById(R.id.sms_listview);
        assertEquals("There is nothing in your SMS History", text(R.id.empty_list_text));
        click(R.id.search_tab);
        type(R.id.title_search_input, "dundas st");
        ((Spinner) activity.findViewById(R.id.direction_spinner)).setSelection(3); // East
        type(R.id.branch_search_input, "505");
        click(R.id.filter_button);
        // Only the stops that match the title words, the East selection and route 505 remain, in
        // the adapter's order.
        assertEquals(List.of("2301", "2302", "2303", "2304", "2305"), tags(list.getAdapter()));

        // Turned on before each action whose toast the test reads, so ShadowToast has a message to
        // return.
        Toaster.shouldShow = true;
        // Position 4 is the fifth tag, 2305. Tapping it must toast a refusal and leave the stop ID
        // input empty.
        list.performItemClick(null, 4, 4);
        assertEquals("This stop does not support SMS", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.stop_id_input));
        // Rows 0 and 2 hold 2301 and 2303. Tapping them must fill in and send their IDs, 5301 and
        // 5303.
        tapAndSend(0, "5301");
        tapAndSend(2, "5303");

        click(R.id.history_tab);
        // History lists the latest send first, so 2303 comes before 2301.
        assertEquals(List.of("2303", "2301"), tags(list.getAdapter()));
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.title_text);
        // A history row prefixes the stop's title with its ID in parentheses.
        assertTrue(row.getText().toString().startsWith("(5303) "));
        list.performItemClick(null, 0, 0);
        assertEquals("5303", text(R.id.stop_id_input));

        // An empty ID and an unknown ID must both toast and send nothing. Clearing the SMS record
        // and the toasts first keeps each round's asserts separate from the sends above.
        for (String id : new String[]{"", "99999"}) {
            type(R.id.stop_id_input, id);
            sms.clearLastSentTextMessageParams();
            ShadowToast.reset();
            Toaster.shouldShow = true;
            click(R.id.send_sms_button);
            assertEquals("Not a valid stop ID", ShadowToast.getTextOfLatestToast());
            assertNull(sms.getLastSentTextMessageParams());
        }
    }

    @Test
    public void filterRules() {
        // A fresh adapter in SEARCH state, fed only through newFilter.
        SMSListAdapter adapter = new SMSListAdapter(AppHost.app(), SMSListAdapter.State.SEARCH);
        // The three words together select only 2112, and "queen jarvis" selects nothing. So the
        // words narrow the match together rather than widening it.
        assertEquals(List.of("2112"), filter(adapter, "spadina queen north", Direction.NONE, ""));
        assertEquals(List.of(), filter(adapter, "queen jarvis", Direction.NONE, ""));
        // Upper case still matches, and a null direction and a null route behave like no filter at
        // all.
        assertEquals(List.of("2101", "2111", "2302", "2312"), filter(adapter, "BATHURST", null, null));
        assertEquals(List.of("2211"), filter(adapter, "bloor", Direction.NORTH, ""));
        assertEquals(List.of(), filter(adapter, "bloor", Direction.EAST, ""));
        // A partial route text, "05", still matches the yonge stops 2304 and 2314.
        assertEquals(List.of("2304", "2314"), filter(adapter, "yonge", Direction.NONE, "05"));
        // An empty title gives no rows, not every stop.
        assertEquals(List.of(), filter(adapter, "", Direction.NONE, ""));
    }

    /**
     * Taps a row, checks that its stop ID lands in the input, then sends. The shadowed SMS must go
     * to 898882 with the ID as its text.
     */
    private void tapAndSend(int position, String id) {
        list.performItemClick(null, position, position);
        assertEquals(id, text(R.id.stop_id_input));
        click(R.id.send_sms_button);
        assertEquals("898882", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(id, sms.getLastSentTextMessageParams().getText());
    }

    private List<String> filter(SMSListAdapter adapter, String title, Direction direction, String route) {
        adapter.newFilter(title, direction, route);
        return tags(adapter);
    }

    /**
     * Reads each item's tag through getItem, so any adapter passed here must hold StopInfo items.
     */
    private static List<String> tags(android.widget.Adapter adapter) {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) tags.add(((StopInfo) adapter.getItem(i)).getTag());
        return tags;
    }

    /**
     * Gives the field focus before setting its text, as a user typing into it would.
     */
    private void type(int id, String text) {
        EditText input = activity.findViewById(id);
        shadowOf(activity).setCurrentFocus(input);
        input.setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
