/*
 * Drives the notification alarm from saved times to the posted notification. Each test saves
 * StopNotification times for a stop through UserDataSource, has ScheduleClient reset the alarms,
 * and reads what the shadow AlarmManager scheduled. It then sends an alarm's PendingIntent and
 * inspects what NotificationManager posts. Saved times stay in the database for the rest of a
 * test, so later resetAlarms calls see earlier ones. Posting happens later than send(), so fire
 * and the two-stop test poll with AppHost.settle until the expected number of notifications is
 * there.
 */
package com.projects.lor.busstop.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.projects.lor.busstop.Activities.StopDetailActivity;
import com.projects.lor.busstop.AppHost;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopNotification;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** Job "Notification alarm", its prefs and the alarm's next time. */
@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * Every resetAlarms call saves its times for this stop. Its id 5102 is the notification id
     * read back in the two-stop test and the id expected in the tap intent.
     */
    private static final MiniStopInfo STOP = new MiniStopInfo("Queen St West At Spadina Ave", 5102, 43.6486);
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        AppHost.loadStops();
        manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmPostsNotification() throws Exception {
        // One hour from now. The time is still ahead today, so the first trigger should be exactly
        // this instant, repeating daily.
        Calendar time = at(0, 1);
        List<ScheduledAlarm> alarms = resetAlarms(time);
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).getIntervalMs());
        assertEquals(time.getTimeInMillis(), alarms.get(0).getTriggerAtMs());

        Notification notification = fire(alarms.get(0));
        assertEquals(STOP.getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        // a line per direction
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        // The first three characters of each line are its route, and they are sorted so the order
        // of directions does not matter.
        assertEquals(List.of("501", "510"),
                Arrays.stream(lines).map(line -> line.subSequence(0, 3).toString()).sorted().toList());
        for (CharSequence line : lines) {
            // Exactly three times per line, for example "501 arriving in 03:20, 13:20, 23:20"; the
            // {2} repeats the ", dd:dd" part twice after the first.
            assertTrue(line.toString(), line.toString().matches("5\\d\\d arriving in \\d\\d:\\d\\d(, \\d\\d:\\d\\d){2}"));
        }
        // Tapping the notification must open StopDetailActivity with the stop parcelled under
        // "stop".
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StopDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5102, ((MiniStopInfo) intent.getParcelableExtra("stop")).getId());
        // The vibration pref has not been set yet, so vibration is on.
        assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
    }

    @Test
    public void alarmsFiringTogetherNotifyEachTheirStop() throws Exception {
        // A second stop two hours ahead. Together with STOP at one hour, the reset below schedules
        // an alarm for each.
        MiniStopInfo other = new MiniStopInfo("Spadina Ave At Bloor St West", 5201, 43.6670);
        UserDataSource data = new UserDataSource(AppHost.app());
        data.open();
        data.saveOrCreateNotification(new StopNotification(at(0, 2), other));
        data.close();
        // All alarms are sent at once. Each notification is posted under its stop id (5102, 5201),
        // so neither replaces the other.
        for (ScheduledAlarm alarm : resetAlarms(at(0, 1))) alarm.operation.send();
        AppHost.settle(() -> shadowOf(manager).size() == 2);
        assertEquals(STOP.getTitle(), shadowOf(manager).getNotification(5102).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(other.getTitle(), shadowOf(manager).getNotification(5201).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void prefsTurnVibrationAndNotificationsOff() throws Exception {
        ScheduledAlarm alarm = resetAlarms(at(0, 1)).get(0);
        // commit() writes synchronously, so the service already reads the new value when fire
        // sends the alarm.
        prefs().putBoolean("com.busstop.lor.is_notification_vibration_on", false).commit();
        assertEquals(0, fire(alarm).defaults & Notification.DEFAULT_VIBRATE);

        prefs().putBoolean("com.busstop.lor.is_notification_on", false).commit();
        // No times are saved here, and the earlier alarm is gone as well, so with notifications
        // off a reset cancels rather than schedules.
        assertEquals(0, resetAlarms().size());
        manager.cancelAll();
        alarm.operation.send();
        // There is no condition to wait for, so this gives the service about one second (50 × 20
        // ms) of main-looper turns to post anything before checking that nothing came.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void alarmIsAtNextOccurrence() {
        // Times are one hour ago, in one hour, three days ago plus two hours, and two days ago
        // minus one hour.
        List<ScheduledAlarm> alarms = resetAlarms(at(0, -1), at(0, 1), at(-3, 2), at(-2, -1));
        // Uses ScheduledAlarm's natural order; expected below is in ascending time.
        alarms.sort(null);
        // earlier today: tomorrow; later today: today; days ago: the next of those
        Calendar[] expected = {at(0, 1), at(0, 2), at(1, -1), at(1, -1)};
        assertEquals(4, alarms.size());
        // The minute of slack covers the instants between these at() calls and those made when the
        // times were saved.
        for (int i = 0; i < 4; i++) assertEquals(expected[i].getTimeInMillis(), alarms.get(i).getTriggerAtMs(), 60000);
    }

    /**
     * Calendar.add carries over midnight and month ends; for example, at(0, 1) at 23:30 gives
     * 00:30 the next day.
     */
    private Calendar at(int days, int hours) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        time.add(Calendar.HOUR_OF_DAY, hours);
        return time;
    }

    private android.content.SharedPreferences.Editor prefs() {
        // A fresh editor each call, so each chain of puts must end in its own commit().
        return AppHost.app().getSharedPreferences("com.projects.lor.busstop.shared_prefs", Context.MODE_PRIVATE).edit();
    }

    /** Saves the times for STOP and resets the alarms through the service, as the app does. */
    private List<ScheduledAlarm> resetAlarms(Calendar... times) {
        UserDataSource data = new UserDataSource(AppHost.app());
        data.open();
        // With no times given nothing is saved, and only the reset below runs.
        for (Calendar time : times) data.saveOrCreateNotification(new StopNotification(time, STOP));
        data.close();
        ScheduleClient client = new ScheduleClient(AppHost.app());
        client.bindService();
        // Runs the pending bind callbacks on the main looper before client.resetAlarms is called.
        shadowOf(Looper.getMainLooper()).idle();
        client.resetAlarms();
        // Lists every alarm the shadow AlarmManager holds, not only those from this call.
        return shadowOf((AlarmManager) AppHost.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private Notification fire(ScheduledAlarm alarm) throws Exception {
        // Clearing first means that once size reaches 1, index 0 is this alarm's notification.
        manager.cancelAll();
        alarm.operation.send();
        AppHost.settle(() -> shadowOf(manager).size() == 1);
        return shadowOf(manager).getAllNotifications().get(0);
    }
}
