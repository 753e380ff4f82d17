/*
 * Adds a notification time to stop 5102 and then deletes it, driving StopNotificationsActivity and
 * EditNotificationActivity by hand. The add menu item and a list tap each start the edit screen
 * for a result. edit() builds that screen from the recorded intent, and back() hands its result to
 * the list screen. Along the way the test checks the list row, the empty-state text and the
 * repeating alarm in the shadowed AlarmManager. Only AppHost.start is needed, because the stop
 * arrives fully formed in the extra.
 */
package com.projects.lor.busstop.Activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

/** Job "Stop notifications". */
@RunWith(RobolectricTestRunner.class)
public class StopNotificationsActivityTest {

    @Test
    public void addsTimeWithDailyAlarmThenDeletesIt() throws Exception {
        AppHost.start();
        StopNotificationsActivity a = Robolectric.buildActivity(StopNotificationsActivity.class,
                new Intent().putExtra("stop", new MiniStopInfo("Queen St West At Spadina Ave", 5102, 43.6486))).setup().get();
        View none = a.findViewById(R.id.stop_notifications_no_notif_textview);
        ListView list = a.findViewById(R.id.stop_notifications_listview);
        assertEquals(View.VISIBLE, none.getVisibility());
        shadowOf(a).clickMenuItem(R.id.add_notification);
        EditNotificationActivity edit = edit(a, StopNotificationsActivity.ADD_NOTIFICATION_REQUEST);
        // The remove button is hidden when adding and shown when editing an existing time.
        assertEquals(View.GONE, edit.findViewById(R.id.remove_notification).getVisibility());
        TimePicker picker = edit.findViewById(R.id.timePicker);
        picker.setCurrentHour(7);
        picker.setCurrentMinute(45);
        edit.findViewById(R.id.edit_notification_save).performClick();
        // Robolectric does not return the result by itself, so back() delivers it to the list
        // screen.
        back(a, edit);
        // The hour prints without a leading zero: 7:45.
        assertEquals("7:45", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title_field)).getText());
        ShadowAlarmManager alarms = shadowOf(AppHost.app().getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The next trigger must fall after now and no more than one day ahead, so it is the next
        // 7:45.
        long wait = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Built by joining plain ints, so 7 and 45 give "7:45", matching the row's format for this
        // time.
        assertEquals("7:45", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));

        shadowOf(list).performItemClick(0);
        edit = edit(a, StopNotificationsActivity.EDIT_NOTIFICATION_REQUEST);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.remove_notification).getVisibility());
        edit.findViewById(R.id.remove_notification).performClick();
        back(a, edit);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.getVisibility());
        // Deleting the only notification must also cancel its alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * Checks that the next started-for-result intent carries the expected request code, then
     * builds and sets up the edit screen from that same intent.
     */
    private static EditNotificationActivity edit(Activity a, int code) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        return Robolectric.buildActivity(EditNotificationActivity.class, started.intent).setup().get();
    }

    /**
     * Passes edit's own intent as the request intent, together with its result code and result
     * data, to a's result handling.
     */
    private static void back(Activity a, Activity edit) {
        shadowOf(a).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }
}
