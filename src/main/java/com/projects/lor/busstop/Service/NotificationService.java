/*
 * Background service that turns stored stop notifications into daily repeating alarms. When an
 * alarm fires, it fetches an arrival prediction for that stop and posts a system notification.
 * onCreate registers NotificationReceiver, loads stop data if needed and schedules every stored
 * notification; bound clients can later call resetAlarms or disableAlarms. Each alarm is a
 * broadcast PendingIntent keyed by the notification id and carrying the stop as marshalled Parcel
 * bytes, which the receiver turns back into a MiniStopInfo before the request. The
 * shared-preferences notification switch is checked both when scheduling and when an alarm fires.
 */
package com.projects.lor.busstop.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.projects.lor.busstop.Activities.StopDetailActivity;
import com.projects.lor.busstop.Data.Constants;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopNotification;
import com.projects.lor.busstop.Data.StopPrediction;
import com.projects.lor.busstop.Helper.GetPredictionByIdOrTagStrategy;
import com.projects.lor.busstop.Helper.RequestBuilder;
import com.projects.lor.busstop.Interfaces.ErrorPrinter;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Log;
import com.projects.lor.busstop.Tasks.MakeAPICallTask;
import com.projects.lor.busstop.Tasks.NotificationSender;
import com.projects.lor.busstop.Tasks.StopContainer;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationService extends Service {

    /**
     * Used both for the alarm intents and for the receiver's filter; the two must match or alarms
     * fire with no receiver listening.
     */
    public static final String NOTIFY_STOP_ACTION = "com.example.lor.busstop.notifystopaction";
    private static final String DEBUG = "SERVICE NOTIFICATION";

    private final IBinder mBinder = new ServiceBinder();

    private AlarmManager alarmManager;
    private BroadcastReceiver notificationReceiver;

    /**
     * Hands out the live service object directly, which works only for clients in the same
     * process, as ScheduleClient is.
     */
    public class ServiceBinder extends Binder {
        NotificationService getService() {
            return NotificationService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.i("NotificationService", "on create service");

        // Receive the notify-stop broadcast and display notification
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(NOTIFY_STOP_ACTION);

        notificationReceiver = new NotificationReceiver();
        // Registered at runtime, so alarm broadcasts reach it only while this service exists;
        // onDestroy unregisters it.
        registerReceiver(notificationReceiver, intentFilter);

        alarmManager = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // Stop data is loaded from file through the shared StopContainer before alarms are reset,
        // and the load is skipped if already done.
        if(!StopContainer.getInstance().isLoaded())
            StopContainer.getInstance().loadStopsFromFile(this);

        resetAlarms();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("NotificationService", "Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        UserDataSource dataSource = new UserDataSource(this.getApplicationContext());
        dataSource.open();
        ArrayList<StopNotification> notifications = dataSource.getAllNotifications();
        // Alarms are cancelled before the receiver is unregistered, because no receiver remains
        // after destruction to handle them.
        cancelCurrentNotifications(notifications);
        dataSource.close();
        unregisterReceiver(notificationReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * Clear current notifications and set alarms for all current notifications
     */
    public void resetAlarms() {
        UserDataSource dataSource = new UserDataSource(this.getApplicationContext());
        dataSource.open();
        ArrayList<StopNotification> notifications = dataSource.getAllNotifications();
        // Cancelling first makes the method repeatable: each notification's existing alarm is
        // removed before a new one is set, so two calls still leave one alarm per notification.
        // The switch defaults to true when never written; when it is off, alarms are only cleared.
        cancelCurrentNotifications(notifications);
        if(getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE)
                .getBoolean(Constants.IS_NOTIFICATION_ON_PREFERENCE,true)) {
            Log.d(DEBUG, "RESETTING ALARMS " + notifications.size());
            for(StopNotification notification: notifications) {
                PendingIntent pendingIntent = getPendingIntent(notification);
                Calendar calendar = notification.getTime();
                addOffsetForUpcomingTime(calendar);
                // RTC alarms use wall-clock time and do not wake the device, so a due alarm is
                // delivered at the next wake. Each one then repeats every INTERVAL_DAY from the
                // adjusted start.
                alarmManager.setRepeating(AlarmManager.RTC,
                        calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }
        dataSource.close();
    }

    /**
     * Make sure Calendar is after current time by updating the date
     */
    private void addOffsetForUpcomingTime(Calendar calendar) {
        // Only the date changes; the stored hour and minute stay, and the calendar is changed in
        // place. Example: an 08:00 entry on an earlier date checked at 10:00 is moved to today, is
        // still before now, so it becomes 08:00 tomorrow. Checked at 07:00, it becomes 08:00
        // today. A time already in the future is left alone.
        Calendar currentCal = GregorianCalendar.getInstance();
        if(calendar.before(currentCal)) {
            calendar.set(Calendar.DAY_OF_MONTH, currentCal.get(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.MONTH, currentCal.get(Calendar.MONTH));
            calendar.set(Calendar.YEAR, currentCal.get(Calendar.YEAR));
            if(calendar.before(currentCal))
                calendar.add(Calendar.DAY_OF_MONTH, 1);

        }
    }

    /**
     * Cancels the same alarms resetAlarms would set, without scheduling new ones and without
     * changing stored notifications.
     */
    public void disableAlarms() {
        UserDataSource dataSource = new UserDataSource(this.getApplicationContext());
        dataSource.open();
        ArrayList<StopNotification> notifications = dataSource.getAllNotifications();
        cancelCurrentNotifications(notifications);
        dataSource.close();
    }

    private PendingIntent getPendingIntent(StopNotification notification) {
        Intent myIntent = new Intent();
        myIntent.setAction(NOTIFY_STOP_ACTION);
        // The stop is marshalled to bytes instead of being put as a Parcelable, so any process
        // holding the intent can carry it without the MiniStopInfo class. The receiver reverses
        // this with unmarshall.
        Parcel p = Parcel.obtain();
        notification.getMiniStopInfo().writeToParcel(p, 0);
        p.setDataPosition(0);
        myIntent.putExtra("stop", p.marshall());
        p.recycle();

        // PendingIntent matching ignores extras, so the notification id as request code keeps one
        // alarm per notification. It also lets cancelCurrentNotifications rebuild a matching
        // intent, and FLAG_UPDATE_CURRENT replaces the stored stop bytes.
        return PendingIntent.getBroadcast(this.getApplicationContext(), notification.getId(), myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void cancelCurrentNotifications(ArrayList<StopNotification> notifications) {
        // A null list is tolerated and cancels nothing.
        if(notifications != null) {
            Log.d(DEBUG, "CLEARING ALARMS " + notifications.size());
            for(StopNotification notification: notifications) {
                PendingIntent pendingIntent = getPendingIntent(notification);
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    /**
     * Given a notify-stop intent, will request a prediction for the stop and show a notification
     */
    public class NotificationReceiver extends BroadcastReceiver {
        /**
         * Overwritten by every broadcast and set to null when the bytes cannot be read; request
         * callbacks never read it and use updaterFor's copy instead.
         */
        private MiniStopInfo miniStopInfo; // the current stop we are displaying a notification for

        // Each request gets its own updater, holding the stop it was made for.
        private Updater updaterFor(final MiniStopInfo miniStopInfo) { return new Updater() {
            @Override
            public void update(Object object) {
                // The result must be a StopPrediction or null, or the cast throws
                // ClassCastException. A null stop or prediction means no notification is sent.
                StopPrediction prediction = (StopPrediction) object;
                if(null != miniStopInfo && null != prediction) {
                    Intent notificationIntent = new Intent(NotificationService.this.getApplicationContext(),
                            StopDetailActivity.class);
                    notificationIntent.putExtra("stop", miniStopInfo);
                    // NotificationSender receives the stop id, the prediction as text and as an
                    // array, the title, and an intent that opens StopDetailActivity with the stop.
                    NotificationSender.sendNotification(miniStopInfo.getId(),
                            prediction.toString(), miniStopInfo.getTitle(),
                            prediction.toStringArray(),
                            NotificationService.this.getApplicationContext(), notificationIntent);
                }
            }
        }; }

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(DEBUG, "ALARM!!! ");
            // The preference is read again at fire time, so switching notifications off silences
            // alarms that are still scheduled.
            if(NotificationService.this.getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE)
                    .getBoolean(Constants.IS_NOTIFICATION_ON_PREFERENCE,true)) {
                // get the stop id so we can make a request!
                byte[] b = intent.getByteArrayExtra("stop");
                // A missing or empty extra ends handling without any request.
                if (null == b || b.length == 0) {
                    Log.d(DEBUG, "No stop in notify-stop intent");
                    return;
                }
                Parcel p = Parcel.obtain();
                try {
                    p.unmarshall(b, 0, b.length);
                    // unmarshall leaves the read position at the end, so it is rewound before
                    // createFromParcel reads the stop.
                    p.setDataPosition(0);
                    miniStopInfo = MiniStopInfo.CREATOR.createFromParcel(p);
                } catch (RuntimeException e) {
                    Log.d(DEBUG, "Unreadable stop in notify-stop intent");
                    miniStopInfo = null;
                    return;
                } finally {
                    p.recycle();
                }
                if (null != miniStopInfo) {
                    RequestBuilder builder = new RequestBuilder(MakeAPICallTask.Command.prediction)
                            .addParam("a", "ttc").addParam("stopId", Integer.toString(miniStopInfo.getId()));
                    // Here the strategy gets the built request instead of a StopInfo, and results
                    // go to the updater made for this stop. Errors are toasted through the
                    // receiver's context.
                    new MakeAPICallTask().execute(new GetPredictionByIdOrTagStrategy(builder,
                            builder.build(), updaterFor(miniStopInfo), new ErrorPrinter(context)));
                }
            }
        }
    }
}
