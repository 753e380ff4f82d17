/*
 * Lets the user pick an hour and minute for a StopNotification passed in under the "notification"
 * extra, then hands it back to the caller in a result Intent. onCreate reads the parcel, wires the
 * views and buttons, seeds the TimePicker from the notification's existing time, and shows or
 * hides Delete based on its id. Save writes the picked time into the notification; Delete returns
 * it without changing the time. Both set RESULT_OK and tag the Intent with EDIT_TYPE so the caller
 * can tell which action was taken.
 */
package com.projects.lor.busstop.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.projects.lor.busstop.Data.StopNotification;
import com.projects.lor.busstop.Helper.Toaster;
import com.projects.lor.busstop.R;

import java.util.Calendar;

public class EditNotificationActivity extends Activity {

    /**
     * Result-Intent extra key holding EDIT_TYPE_SAVE or EDIT_TYPE_REMOVE. Both outcomes return
     * RESULT_OK, so a caller must read this extra to tell them apart.
     */
    public static final String EDIT_TYPE = "EditNotificationActivity.EDIT_TYPE";
    public static final String EDIT_TYPE_SAVE = "EditNotificationActivity.EDIT_TYPE.SAVE";
    public static final String EDIT_TYPE_REMOVE = "EditNotificationActivity.EDIT_TYPE.REMOVE";

    private StopNotification stopNotification;

    private TimePicker timePicker;
    private View saveButton;
    private View removeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_notification);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no extras there is nothing to edit, so the activity closes at once. The return
        // keeps the setup calls below from running.
        if (extras != null) {
            stopNotification = extras.getParcelable("notification");
        } else {
            Toaster.showToast(this, "Invalid stop");
            finish();
            return;
        }

        // setUpViews must run first, because the button, default-time and Delete-visibility steps
        // all read the fields it assigns.
        setUpViews();
        setUpButton();
        setUpDefaults();
        handleDisplayRemoveButton();

        setTitle("Edit Notifications");
    }


    /**
     * Both buttons share one layout, so their label is set on the inner button_text view rather
     * than on the button itself.
     */
    private void setUpButton() {
        ((TextView) saveButton.findViewById(R.id.button_text)).setText("Save");
        ((TextView) removeButton.findViewById(R.id.button_text)).setText("Delete");

        if (saveButton != null) {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calendar.getInstance starts from the current date and time, so only the hour
                    // and minute come from the picker. The date, seconds and milliseconds stay as
                    // they are now: picking 7:30 at 15:12:45 gives today at 07:30:45.
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                    c.set(Calendar.MINUTE, timePicker.getCurrentMinute());

                    // The edited notification reaches the caller only through the result Intent
                    // built next.
                    stopNotification.setTime(c);

                    Intent intent = new Intent();
                    intent.putExtra("notification", stopNotification);
                    intent.putExtra(EDIT_TYPE, EDIT_TYPE_SAVE);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }

        if (removeButton != null) {
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The notification is returned so the caller knows which one to delete; no
                    // time change is applied on this path.
                    Intent intent = new Intent();
                    intent.putExtra(EDIT_TYPE, EDIT_TYPE_REMOVE);
                    intent.putExtra("notification", stopNotification);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    private void setUpViews() {
        timePicker = (TimePicker) findViewById(R.id.timePicker);
        saveButton = findViewById(R.id.edit_notification_save);
        removeButton = findViewById(R.id.remove_notification);
    }

    private void handleDisplayRemoveButton() {
        // An id of -1 hides Delete; any other id shows it. So only a notification carrying a real
        // id can be removed from this screen.
        if (stopNotification.getId() == -1) {
            removeButton.setVisibility(View.GONE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
        }
    }

    private void setUpDefaults() {
        // If the notification has no time yet, the picker keeps its own default, which is normally
        // the current time.
        if (stopNotification != null && stopNotification.getTime() != null) {
            Calendar c = stopNotification.getTime();
            timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
