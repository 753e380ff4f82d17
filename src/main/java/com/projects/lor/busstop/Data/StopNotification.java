/*
 * Pairs a scheduled Calendar time with a stop's MiniStopInfo and an optional numeric id, and lets
 * the pair be passed through an Android Parcel. It is written as the time in milliseconds, then
 * the id, then the nested MiniStopInfo. The Parcel constructor reads those back in the same order
 * and rebuilds the Calendar from the milliseconds.
 */
package com.projects.lor.busstop.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class StopNotification implements Parcelable {
    private MiniStopInfo stopInfo;
    private Calendar time;
    /**
     * A value of -1 marks a notification with no id yet; the two-argument constructor leaves it at
     * that.
     */
    private int id = -1;

    // The constructor used for a notification without an id yet.
    public StopNotification(Calendar time, MiniStopInfo stopInfo) {
        this.time = time;
        this.stopInfo = stopInfo;
    }

    // The constructor used for a notification with a known id.
    public StopNotification(Calendar time, MiniStopInfo stopInfo, int id) {
        this.time = time;
        this.stopInfo = stopInfo;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    public Calendar getTime() {
        return time;
    }

    public MiniStopInfo getMiniStopInfo() {
        return stopInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Only the instant in milliseconds is written, not the Calendar's time zone, so on reading
        // the Calendar takes the default zone.
        parcel.writeLong(time.getTimeInMillis());
        parcel.writeInt(id);
        parcel.writeParcelable(stopInfo, i);

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public StopNotification createFromParcel(Parcel in) {
            return new StopNotification(in);
        }

        public StopNotification[] newArray(int size) {
            return new StopNotification[size];
        }
    };

    public StopNotification(Parcel in) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(in.readLong());
        this.id = in.readInt();
        this.time = cal;
        // The class loader of MiniStopInfo is passed so the Parcel can find its CREATOR for the
        // nested object.
        stopInfo = in.readParcelable(MiniStopInfo.class.getClassLoader());
    }


}
