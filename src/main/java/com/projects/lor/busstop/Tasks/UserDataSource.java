/*
 * Wraps a SQLite file with three tables, each storing a stop as id, title and latitude;
 * notifications add a time. Instance methods use the database field and need open() first. The
 * static helpers create, open and close their own short-lived instance, so they work anywhere a
 * Context is available. Favourite and SMS reads go through StopContainer to rebuild full StopInfo
 * objects, so it must be loaded first. Notification rows keep their own title and are rebuilt as
 * MiniStopInfo without it.
 */
package com.projects.lor.busstop.Tasks;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageView;

import com.projects.lor.busstop.Activities.StopNotificationsActivity;
import com.projects.lor.busstop.Data.MiniStopInfo;
import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Data.StopNotification;
import com.projects.lor.busstop.Helper.DateTimeUtilities;
import com.projects.lor.busstop.R;

import java.util.ArrayList;

/**
 * The user's own data in SQLite: favourite stops, SMS history and stop notifications. A stop is
 * stored as its MiniStopInfo (id, title, lat) and read back through StopContainer.
 */
public class UserDataSource extends SQLiteOpenHelper {
    private static final String FAVOURITES = "favourites";
    private static final String SMS_HISTORY = "sms_history";
    private static final String NOTIFICATIONS = "notifications";
    /**
     * A stop is matched on id plus latitude, because ids alone don't single out a stop.
     */
    private static final String STOP_WHERE = "stop_id = ? AND lat = ?";

    /**
     * Null until open(); SQLiteOpenHelper.close() closes it again.
     */
    private SQLiteDatabase database;

    public UserDataSource(Context context) {
        // Schema version 1. onUpgrade does nothing, so existing tables are left as they are.
        super(context, "userdata.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favourites has no primary key or unique constraint. Duplicates are kept out only by the
        // check-before-insert in enableFavourite and the click listener.
        db.execSQL("CREATE TABLE " + FAVOURITES + " (stop_id INTEGER, title TEXT, lat REAL)");
        db.execSQL("CREATE TABLE " + SMS_HISTORY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id INTEGER, title TEXT, lat REAL)");
        db.execSQL("CREATE TABLE " + NOTIFICATIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, stop_id INTEGER, title TEXT, lat REAL, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        database = getWritableDatabase();
    }

    /**
     * Column names here must match the CREATE TABLE statements.
     */
    private static ContentValues stopValues(MiniStopInfo stop) {
        ContentValues values = new ContentValues();
        values.put("stop_id", stop.getId());
        values.put("title", stop.getTitle());
        values.put("lat", stop.getLat());
        return values;
    }

    /**
     * Arguments for STOP_WHERE. The latitude goes in as Double.toString text, and SQLite converts
     * it to a number for the comparison because the column is REAL.
     */
    private static String[] stopArgs(MiniStopInfo stop) {
        return new String[]{Integer.toString(stop.getId()), Double.toString(stop.getLat())};
    }

    /**
     * The table's stops in the order they were added; stops no longer known are left out.
     */
    private ArrayList<StopInfo> getStops(String table) {
        ArrayList<StopInfo> stops = new ArrayList<>();
        // Ordering by rowid keeps insertion order. This also covers favourites, which has no _id
        // column.
        Cursor cursor = database.query(table, new String[]{"stop_id", "lat"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            // Rows whose id and latitude no longer match a loaded stop, for example after a new
            // stop file, are skipped rather than returned as null.
            StopInfo stop = StopContainer.getInstance().getStop(cursor.getInt(0), cursor.getDouble(1));
            if (stop != null) stops.add(stop);
        }
        cursor.close();
        return stops;
    }

    /**
     * Opens a throwaway instance, empties the whole table and closes it; the caller's own open
     * instance is not involved.
     */
    private static void deleteAll(Context context, String table) {
        UserDataSource dataSource = new UserDataSource(context);
        dataSource.open();
        dataSource.database.delete(table, null, null);
        dataSource.close();
    }

    public ArrayList<StopInfo> getFavouriteStops() {
        return getStops(FAVOURITES);
    }

    /**
     * Needs open(). Matches any row with the same id and latitude; the title is ignored.
     */
    public boolean isFavourite(MiniStopInfo stop) {
        Cursor cursor = database.query(FAVOURITES, null, STOP_WHERE, stopArgs(stop), null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /**
     * Returns false when the stop was a favourite already.
     */
    public static boolean enableFavourite(MiniStopInfo stop, Context context) {
        UserDataSource dataSource = new UserDataSource(context);
        dataSource.open();
        // Checks before inserting, so calling this twice for one stop leaves a single row.
        boolean added = !dataSource.isFavourite(stop);
        if (added) dataSource.database.insert(FAVOURITES, null, stopValues(stop));
        dataSource.close();
        return added;
    }

    public static void newDeleteAllFavourites(Context context) {
        deleteAll(context, FAVOURITES);
    }

    /**
     * Toggles the stop's favourite and shows the new state on the button's image.
     */
    public static View.OnClickListener getFavouriteOnClickListener(final StopInfo stopInfo, final View favouriteButtonView, final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiniStopInfo stop = stopInfo.getParcelableMiniStopInfo();
                UserDataSource dataSource = new UserDataSource(context);
                dataSource.open();
                // The state is read at click time, so repeated clicks alternate between removing
                // and adding. The image then shows the new state: a removed favourite gets
                // isnt_favourite, an added one is_favourite.
                boolean wasFavourite = dataSource.isFavourite(stop);
                if (wasFavourite) {
                    // Removes every row for this stop, duplicates included.
                    dataSource.database.delete(FAVOURITES, STOP_WHERE, stopArgs(stop));
                } else {
                    dataSource.database.insert(FAVOURITES, null, stopValues(stop));
                }
                dataSource.close();
                ((ImageView) favouriteButtonView.findViewById(R.id.favourite_button_image)).setImageDrawable(
                        context.getResources().getDrawable(wasFavourite ? R.drawable.isnt_favourite : R.drawable.is_favourite));
            }
        };
    }

    public static View.OnClickListener getNotifyOnClickListener(final StopInfo stopInfo, View notificationButtonView, final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop travels as the parcelable "stop" extra, the same key the detail screens
                // read.
                Intent intent = new Intent(context, StopNotificationsActivity.class);
                intent.putExtra("stop", stopInfo.getParcelableMiniStopInfo());
                context.startActivity(intent);
            }
        };
    }

    public void addSMSHistory(MiniStopInfo stop) {
        // No duplicate check: every sent SMS adds a row, so one stop can appear many times, in
        // send order.
        database.insert(SMS_HISTORY, null, stopValues(stop));
    }

    /**
     * Oldest first.
     */
    public ArrayList<StopInfo> getSMSHistory() {
        return getStops(SMS_HISTORY);
    }

    public static void newDeleteAllSMSHistory(Context context) {
        deleteAll(context, SMS_HISTORY);
    }

    /**
     * Shared by the all-rows and per-stop queries. Rows come back ordered by _id, which is
     * creation order.
     */
    private ArrayList<StopNotification> getNotifications(String selection, String[] args) {
        ArrayList<StopNotification> notifications = new ArrayList<>();
        Cursor cursor = database.query(NOTIFICATIONS, new String[]{"_id", "stop_id", "title", "lat", "time"},
                selection, args, null, null, "_id");
        while (cursor.moveToNext()) {
            // Indexes follow the projection above: 0 _id, 1 stop_id, 2 title, 3 lat, 4 time.
            MiniStopInfo stop = new MiniStopInfo(cursor.getString(2), cursor.getInt(1), cursor.getDouble(3));
            // The stored _id becomes the notification's id. saveOrCreateNotification and
            // removeNotification later use it to find this row.
            notifications.add(new StopNotification(DateTimeUtilities.LongToCalendar(cursor.getLong(4)), stop, cursor.getInt(0)));
        }
        cursor.close();
        return notifications;
    }

    public ArrayList<StopNotification> getAllNotifications() {
        return getNotifications(null, null);
    }

    public ArrayList<StopNotification> getNotifications(MiniStopInfo stop) {
        return getNotifications(STOP_WHERE, stopArgs(stop));
    }

    /**
     * A notification with id -1 becomes a new row; any other id changes that row's time.
     */
    public void saveOrCreateNotification(StopNotification notification) {
        ContentValues values = stopValues(notification.getMiniStopInfo());
        // Stored as epoch milliseconds and turned back into a Calendar by
        // DateTimeUtilities.LongToCalendar when read.
        values.put("time", notification.getTime().getTimeInMillis());
        if (notification.getId() == -1) {
            database.insert(NOTIFICATIONS, null, values);
        } else {
            // An update rewrites the stop columns as well as the time.
            database.update(NOTIFICATIONS, values, "_id = ?", new String[]{Integer.toString(notification.getId())});
        }
    }

    public void removeNotification(StopNotification notification) {
        // A notification that was never saved still has id -1 and matches no row, so nothing is
        // deleted.
        database.delete(NOTIFICATIONS, "_id = ?", new String[]{Integer.toString(notification.getId())});
    }

    public static void newDeleteAllNotifications(Context context) {
        deleteAll(context, NOTIFICATIONS);
    }
}
