/*
 * A settings screen with five rows built from one shared row layout. Two rows are toggles stored
 * in SharedPreferences: notifications enabled and vibration. Three rows delete data in bulk:
 * favourites, notifications and SMS history. One click listener routes each row by its view id.
 * Each delete first configures an in-layout confirmation panel with setUpDialog and shows it; on
 * confirm, the deletion runs through UserDataSource and populateViews redraws the rows so the
 * counts update.
 */
package com.projects.lor.busstop.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.projects.lor.busstop.Data.Constants;
import com.projects.lor.busstop.Interfaces.Updater;
import com.projects.lor.busstop.Log;
import com.projects.lor.busstop.R;
import com.projects.lor.busstop.Tasks.UserDataSource;

public class SettingsActivity extends BaseDrawerActivity {

    private View removeFav;
    private View removeNotif;
    private View enableNotif;
    private View clearSMSHistory;
    private View vibrateNotif;
    private SharedPreferences prefs;

    private View.OnClickListener settingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The checkbox is looked up inside the clicked row and used only by the two toggle
            // cases.
            CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox);

            switch (v.getId()) {
                case R.id.remove_all_favourites_setting:
                    setUpDialog(new Updater() {
                        @Override
                        public void update(Object o) {
                            UserDataSource.newDeleteAllFavourites(SettingsActivity.this);
                            populateViews();
                            dismissDialog();
                        }
                    }, "Confirmation", "Are you sure you want to delete all your favourites?");
                    showDialog();
                    break;
                case R.id.remove_all_notifications_setting:
                    setUpDialog(new Updater() {
                        @Override
                        public void update(Object o) {
                            // Alarms are switched off through client before the stored
                            // notifications are deleted. The rows are then rebuilt so the count
                            // shows the new total.
                            client.disableAlarms();
                            UserDataSource.newDeleteAllNotifications(SettingsActivity.this);
                            populateViews();
                            dismissDialog();
                        }
                    }, "Confirmation", "Are you sure you want to delete all your notifications?");
                    showDialog();
                    break;
                case R.id.enable_notifications_setting:
                    // Clicking anywhere on the row flips its box. The new checked state is saved
                    // right away with apply(), which writes in the background.
                    cb.setChecked(!cb.isChecked());
                    prefs.edit().putBoolean(Constants.IS_NOTIFICATION_ON_PREFERENCE, cb.isChecked()).apply();
                    // The log reads the value back from prefs, defaulting to true if it is
                    // missing.
                    Log.d("SETTING CHANGED", "notification is now " + prefs.getBoolean(Constants.IS_NOTIFICATION_ON_PREFERENCE, true));
                    // The alarms are reset after the preference is saved, so they follow the new
                    // on/off value.
                    client.resetAlarms();
                    break;
                case R.id.notification_vibrate_setting:
                    cb.setChecked(!cb.isChecked());
                    prefs.edit().putBoolean(Constants.IS_NOTIFICATION_VIBRATION_ON, cb.isChecked()).apply();
                    Log.d("SETTING CHANGED", "vibration is now " + prefs.getBoolean(Constants.IS_NOTIFICATION_VIBRATION_ON, true));
                    break;
                case R.id.clear_sms_history_setting:
                    setUpDialog(new Updater() {
                        @Override
                        public void update(Object o) {
                            UserDataSource.newDeleteAllSMSHistory(SettingsActivity.this);
                            populateViews();
                            dismissDialog();
                        }
                    }, "Confirmation", "Are you sure you want to clear your SMS history?");
                    showDialog();
                    break;
            }
        }
    };

    private void dismissDialog() {
        // filter_and_dialog is a view in this activity's layout, not an Android Dialog. Dismissing
        // it only hides that view.
        findViewById(R.id.filter_and_dialog).setVisibility(View.GONE);
    }

    private void showDialog() {
        findViewById(R.id.filter_and_dialog).setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the confirm button's listener, so confirm runs the action set up most
     * recently. The second action only hides the panel.
     */
    private void setUpDialog(final Updater updater, String title, String description) {
        ((TextView) findViewById(R.id.filter_and_dialog).findViewById(R.id.dialog_title)).setText(title);
        ((TextView) findViewById(R.id.filter_and_dialog).findViewById(R.id.dialog_description)).setText(description);

        findViewById(R.id.filter_and_dialog).findViewById(R.id.dialog_action_text_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Updater argument is ignored by the actions built in this file, so null is
                // passed.
                updater.update(null);
            }
        });

        findViewById(R.id.filter_and_dialog).findViewById(R.id.dialog_action_text_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The same private preferences file is read when rows are drawn and written by the toggle
        // clicks.
        prefs = getSharedPreferences(Constants.SHARED_PREFS, MODE_PRIVATE);
        // initViews must come first, because the visibility setup and populateViews use the row
        // fields it assigns.
        initViews();
        initViewVisibility();
        populateViews();

        setTitle("Settings");
    }

    private void populateViews() {
        // Counts come from a data source opened just for this redraw. It runs on create and again
        // after each confirmed deletion.
        UserDataSource ds = new UserDataSource(this);
        ds.open();
        setUpRemoveNotif(ds);
        setUpRemoveFav(ds);
        setUpDisableNotif();
        setUpVibrateNotif();
        setUpClearFavourites();
        ds.close();
    }

    private void setUpVibrateNotif() {
        // A missing preference counts as true, so vibration shows as on until the user turns it
        // off.
        boolean isEnabled = prefs.getBoolean(Constants.IS_NOTIFICATION_VIBRATION_ON, true);
        ((TextView) vibrateNotif.findViewById(R.id.title_field)).setText("Notification vibration");
        ((CheckBox) vibrateNotif.findViewById(R.id.checkbox)).setChecked(isEnabled);
    }

    private void setUpRemoveNotif(UserDataSource ds) {
        // The subtitle shows the size of the full notification list, with the word "notifications"
        // used for any count.
        int numNotifs = ds.getAllNotifications().size();
        ((TextView) removeNotif.findViewById(R.id.title_field)).setText("Delete all notifications");
        ((TextView) removeNotif.findViewById(R.id.subtitle_field)).setText("You have " + numNotifs + " notifications set");
    }

    /**
     * Only sets the title of the SMS-history row; that row hides its subtitle and checkbox.
     */
    private void setUpClearFavourites() {
        ((TextView) clearSMSHistory.findViewById(R.id.title_field)).setText("Clear SMS history");
    }

    private void setUpDisableNotif() {
        // As with vibration, notifications count as enabled when the preference has never been
        // saved.
        boolean isEnabled = prefs.getBoolean(Constants.IS_NOTIFICATION_ON_PREFERENCE, true);

        ((TextView) enableNotif.findViewById(R.id.title_field)).setText("Enable notifications");
        ((CheckBox) enableNotif.findViewById(R.id.checkbox)).setChecked(isEnabled);
    }

    private void setUpRemoveFav(UserDataSource ds) {
        // The favourite count is the size of the list returned by getFavouriteStops.
        int numFavs = ds.getFavouriteStops().size();
        ((TextView) removeFav.findViewById(R.id.title_field)).setText("Delete all favourites");
        ((TextView) removeFav.findViewById(R.id.subtitle_field)).setText("You have " + numFavs + " favourites set");
    }


    private void initViews() {
        enableNotif = findViewById(R.id.enable_notifications_setting);
        removeFav = findViewById(R.id.remove_all_favourites_setting);
        removeNotif = findViewById(R.id.remove_all_notifications_setting);
        clearSMSHistory = findViewById(R.id.clear_sms_history_setting);
        vibrateNotif = findViewById(R.id.notification_vibrate_setting);
        // All five rows share settingListener, which tells them apart by view id.
        enableNotif.setOnClickListener(settingListener);
        removeFav.setOnClickListener(settingListener);
        removeNotif.setOnClickListener(settingListener);
        clearSMSHistory.setOnClickListener(settingListener);
        vibrateNotif.setOnClickListener(settingListener);
    }

    private void initViewVisibility() {
        // Toggle rows show a checkbox, and the two count rows show a subtitle. The SMS-history row
        // shows neither.
        setUpSettingItem(enableNotif, false, true);
        setUpSettingItem(removeFav, true, false);
        setUpSettingItem(removeNotif, true, false);
        setUpSettingItem(clearSMSHistory, false, false);
        setUpSettingItem(vibrateNotif, false, true);
    }

    private void setUpSettingItem(View v, boolean showSub, boolean showCheckbox) {
        // Hidden parts use GONE rather than INVISIBLE, so they take up no space in the row.
        v.findViewById(R.id.subtitle_field).setVisibility((!showSub) ? View.GONE : View.VISIBLE);
        v.findViewById(R.id.checkbox).setVisibility((!showCheckbox) ? View.GONE : View.VISIBLE);
    }
}
