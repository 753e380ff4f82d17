/*
 * Seeds one favourite, one notification and one SMS history entry for stop 5102 through
 * UserDataSource, then opens SettingsActivity and works through its rows. Each of the first three
 * rows opens the filter_and_dialog panel. Cancelling keeps every store, and confirming empties
 * only that row's store; the test checks this as a three-digit count string. The last two rows are
 * checkboxes whose off state must reach shared preferences. The data source stays open while the
 * activity runs, so its reads show what the activity wrote.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopNotification;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job "Settings". */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void deletesOnlyAfterConfirmingAndStoresSwitches() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        MiniStopInfo stop = new MiniStopInfo("Queen St West At Spadina Ave", 5102, 43.6486);
        UserDataSource.enableFavourite(stop, AppHost.app());
        UserDataSource ds = new UserDataSource(AppHost.app());
        ds.open();
        ds.saveOrCreateNotification(new StopNotification(Calendar.getInstance(), stop));
        ds.addSMSHistory(stop);
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        View panel = a.findViewById(R.id.filter_and_dialog);
        // Indices 0 to 2 are the clearing rows, in the same order as the digits of the count
        // string. Indices 3 and 4 are the switches, matched by position to keys.
        int[] rows = {R.id.remove_all_favourites_setting, R.id.remove_all_notifications_setting,
                R.id.clear_sms_history_setting, R.id.enable_notifications_setting, R.id.notification_vibrate_setting};
        assertEquals("You have 1 favourites set, You have 1 notifications set", subtitles(a));
        for (int i = 0; i < 3; i++) {
            // Cancel keeps all; confirm clears row i. Counts: favourites, notifications, SMS history.
            for (int action : new int[]{R.id.dialog_action_text_2, R.id.dialog_action_text_1}) {
                a.findViewById(rows[i]).performClick();
                assertEquals(View.VISIBLE, panel.getVisibility());
                panel.findViewById(action).performClick();
                assertEquals(View.GONE, panel.getVisibility());
                // Example: for i=1, confirming gives cleared=2 and expects "001", while cancelling
                // gives cleared=1 and expects "011".
                int cleared = action == R.id.dialog_action_text_1 ? i + 1 : i;
                // Each store holds 0 or 1 entries, so joining the three sizes gives one digit per
                // store: favourites, notifications, SMS history.
                assertEquals("000".substring(0, cleared) + "111".substring(cleared), ""
                        + ds.getFavouriteStops().size() + ds.getAllNotifications().size() + ds.getSMSHistory().size());
            }
        }
        // The subtitles must reflect the cleared counts.
        assertEquals("You have 0 favourites set, You have 0 notifications set", subtitles(a));

        String[] keys = {"com.busstop.lor.is_notification_on", "com.busstop.lor.is_notification_vibration_on"};
        for (int i = 0; i < 2; i++) {
            a.findViewById(rows[3 + i]).performClick();
            // One click must turn each switch off, so both switches start checked.
            assertFalse(((CheckBox) a.findViewById(rows[3 + i]).findViewById(R.id.checkbox)).isChecked());
            // The default passed to getBoolean is true, so reading false proves the activity wrote
            // the value.
            assertFalse(a.getSharedPreferences("com.projects.lor.busstop.shared_prefs", 0).getBoolean(keys[i], true));
        }
    }

    private static String subtitles(SettingsActivity a) {
        return ((TextView) a.findViewById(R.id.remove_all_favourites_setting).findViewById(R.id.subtitle_field)).getText()
                + ", " + ((TextView) a.findViewById(R.id.remove_all_notifications_setting).findViewById(R.id.subtitle_field)).getText();
    }
}
