/*
 * Holds the minimum a stop needs to travel through an Android Parcel: its title, id and latitude.
 * writeToParcel writes title, id and latitude in that order, and the Parcel constructor reads them
 * back in the same order, so the two must change together. Equality looks only at the id, so two
 * entries with different titles but the same id count as equal.
 */
package com.projects.lor.busstop.Data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This contains the minimal, parcelable information about a stop (title, id and latitude).
 */
public class MiniStopInfo implements Parcelable {
    private String title;
    private int id;
    private double lat;

    public MiniStopInfo(String title, int id, double lat) {
        this.title = title;
        this.id = id;
        this.lat = lat;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        parcel.writeInt(id);
        parcel.writeDouble(lat);
    }

    @Override
    public String toString() {
        return getTitle();
    }

    @Override
    public boolean equals(Object o) {
        return ((MiniStopInfo)o).getId() == getId();
    }

    public static final Parcelable.Creator<MiniStopInfo> CREATOR = new Parcelable.Creator<MiniStopInfo>() {
        public MiniStopInfo createFromParcel(Parcel in) {
            return new MiniStopInfo(in);
        }

        public MiniStopInfo[] newArray(int size) {
            return new MiniStopInfo[size];
        }
    };

    /**
     * CREATOR calls this constructor, and its read order mirrors writeToParcel.
     */
    public MiniStopInfo(Parcel in) {
        this.title = in.readString();
        this.id = in.readInt();
        this.lat = in.readDouble();
    }
}
