/*
 * Lists the notifications saved for one stop and lets the user add, edit or remove them. The stop
 * summary comes from the intent. The notifications come from the user database into a list that
 * backs both the adapter and the row click handler. Adding and editing open
 * EditNotificationActivity for a result. onActivityResult then saves or removes the returned
 * notification, reloads the list and asks the schedule client to reset its alarms. That client is
 * bound in onCreate and unbound in onDestroy.
 */
package com.projects.lor.busstop.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopNotification;
import com.projects.lor.busstop.Helper.DateTimeUtilities;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.Helper.ViewUtilities;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Service.ScheduleClient;
import com.projects.lor.busstop.Tasks.UserDataSource;

import java.util.ArrayList;
import java.util.Calendar;

public class StopNotificationsActivity extends Activity {

    /**
     * This stays null when the intent held no usable stop, and the refresh and action bar code
     * check for that.
     */
    private MiniStopInfo miniStopInfo;
    private ArrayList<StopNotification> notifications;
    private ListView list;
    private TextView noNotificationTextview;

    /**
     * The two request codes let onActivityResult tell an add from an edit, and they pick the toast
     * text after saving.
     */
    public static final int ADD_NOTIFICATION_REQUEST = 8000;
    public static final int EDIT_NOTIFICATION_REQUEST = 8100;

    ScheduleClient client;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_notifications);

        client = new ScheduleClient(getApplicationContext());
        // Binding happens before the stop is checked, so it also runs for a stop that is then
        // rejected; onDestroy releases it.
        client.bindService();
        /**
         * Get MiniStopInfo
         */
        //Load stop from intent
        MiniStopInfo info = getIntent().getParcelableExtra("stop");
        // An id of -1 is treated the same as a missing stop.
        if (info != null && info.getId() != -1) {
            miniStopInfo = info;
        } else {
            Toaster.showToast(this, "Invalid stop");
            // finish() does not stop this method, so the setup below still runs. The null checks
            // on miniStopInfo in refreshNotificationList and setUpActionBar keep it from reading a
            // stop.
            finish();
        }

        setUpViews();
        setUpActionBar();
        refreshNotificationList();
        setTitle("Notifications for Stop");
    }

    @Override
    protected void onDestroy() {
        client.doUnbindService();
        super.onDestroy();
    }

    private void setUpViews() {
        list = (ListView) findViewById(R.id.stop_notifications_listview);
        noNotificationTextview = (TextView) findViewById(R.id.stop_notifications_no_notif_textview);
    }

    private void refreshNotificationList() {
        if (miniStopInfo != null) {
            UserDataSource db = new UserDataSource(this);
            db.open();
            // The field is replaced on each refresh. The click listener reads positions from this
            // same list, so the rows and the clicks stay in step.
            notifications = db.getNotifications(miniStopInfo);
            db.close();
            list.setAdapter(new NotificationListAdapter(notifications));
            if (notifications.size() == 0) {
                noNotificationTextview.setVisibility(View.VISIBLE);
            } else {
                noNotificationTextview.setVisibility(View.GONE);
                // The listener is attached only when there are rows. An empty list has nothing to
                // click.
                list.setOnItemClickListener(clickListener);
            }
        }
    }

    public void setUpActionBar() {
        if (getActionBar() != null) {
            if (miniStopInfo != null) {
                getActionBar().setTitle(miniStopInfo.getTitle());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stop_notifications, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.add_notification) {
            Intent intent = new Intent(this, EditNotificationActivity.class);
            // A new notification starts at the current time for this stop. The editor sends it
            // back in the "notification" extra.
            StopNotification stopNotification = new StopNotification(Calendar.getInstance(), miniStopInfo);
            intent.putExtra("notification", stopNotification);
            startActivityForResult(intent, ADD_NOTIFICATION_REQUEST);
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long removedId) {
            StopNotification notification = notifications.get(position);
            Intent i = new Intent(StopNotificationsActivity.this, EditNotificationActivity.class);
            i.putExtra("notification", notification);
            startActivityForResult(i, EDIT_NOTIFICATION_REQUEST);
        }
    };

    private void alertNotificationService() {
        client.resetAlarms();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Both extras are read only for RESULT_OK. The edit type has to be present, because
            // equals is called on it directly.
            String editType = data.getStringExtra(EditNotificationActivity.EDIT_TYPE);
            StopNotification notif = data.getParcelableExtra("notification");
            if (notif != null) {
                if (editType.equals(EditNotificationActivity.EDIT_TYPE_SAVE)) {
                    saveNotification(notif, requestCode);
                } else if (editType.equals(EditNotificationActivity.EDIT_TYPE_REMOVE)) {
                    removeNotification(notif, requestCode);
                }
            } else {
                Toaster.showToast(this, "Unable to save notification for stop.");
            }
        }
    }

    private void removeNotification(StopNotification notif, int requestCode) {
        // Alarms are disabled before the row is deleted. They are reset only after the list has
        // been reloaded from the database.
        client.disableAlarms();
        UserDataSource db = new UserDataSource(this);
        db.open();
        db.removeNotification(notif);
        db.close();
        refreshNotificationList();
        alertNotificationService();
    }

    private void saveNotification(StopNotification notif, int requestCode) {
        UserDataSource db = new UserDataSource(this);
        db.open();
        db.saveOrCreateNotification(notif);
        db.close();
        // The same saveOrCreateNotification call serves both add and edit, and the request code
        // only chooses the message.
        if (requestCode == ADD_NOTIFICATION_REQUEST) {
            Toaster.showToast(this, "Notification set for this stop.");
        } else if (requestCode == EDIT_NOTIFICATION_REQUEST) {
            Toaster.showToast(this, "Notification saved for this stop.");
        }
        refreshNotificationList();
        alertNotificationService();
    }

    private class NotificationListAdapter extends BaseAdapter {
        ArrayList<StopNotification> list;

        private NotificationListAdapter(ArrayList<StopNotification> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position is the id, not a database key.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(StopNotificationsActivity.this).inflate(R.layout.icon_textview_subtitle, viewGroup, false);
            }
            // The padding is reapplied on every bind, so recycled rows get it too.
            view.setPadding(10, 5, 10, 5);
            // Each row shows only the notification's time as formatted by DateTimeUtilities, and
            // every row has the same icon.
            ViewUtilities.setTextAndIcon(view, DateTimeUtilities.CalendarToTimeString(list.get(i).getTime()),
                    getResources().getDrawable(R.drawable.ic_notification));
            return view;
        }
    }
}
