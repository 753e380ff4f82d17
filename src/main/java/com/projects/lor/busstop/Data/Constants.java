package com.projects.lor.busstop.Data;

/**
 * Various Constants needed by classes for shared_preferences logic, etc.
 */
public class Constants {
    public static final String PACKAGE_NAME = "com.projects.lor.busstop";
    // shared preferences
    public static final String SHARED_PREFS = PACKAGE_NAME + ".shared_prefs"; // shared preferences name
    /**
     * Preference keys use their own prefix, not PACKAGE_NAME. Changing a key string leaves values
     * already saved under the old key unread.
     */
    public static final String IS_NOTIFICATION_ON_PREFERENCE = "com.busstop.lor.is_notification_on";
    // tag for notifications.
    public static final String IS_NOTIFICATION_VIBRATION_ON = "com.busstop.lor.is_notification_vibration_on";
    public static final String IS_AUTOUPDATE_ON = "com.busstop.lor.is_autoupdate_on";
    public static final long AUTO_UPDATE_DELAY = 5000;
}
