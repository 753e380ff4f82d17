package com.projects.lor.busstop.Data;

import java.util.Comparator;

public class StopInfo implements Comparable<StopInfo> {
    private String routeTag; // The bus/route tag the stop is located at.
    private String tag; // The bus stop's tag.
    private double lat;
    private double lon;
    // The id is the stop id, used for making an API call for the stop's bus times.
    private int id;
    private String title;
    private StopPrediction stopPrediction;
    private String directionString;
    private Direction direction;
    public static final String LAT_VALUE = "LAT";
    public static final String LON_VALUE = "LON";


    public String getRouteTag() {
        return routeTag;
    }

    public void setRouteTag(String routeTag) {
        this.routeTag = routeTag;
    }

    public StopPrediction getStopPrediction() {
        return stopPrediction;
    }

    public void setStopPrediction(StopPrediction stopPrediction) {
        this.stopPrediction = stopPrediction;
    }

    public StopInfo(String tag, double lat, double lon, int id, String title) {
        this.tag = tag;
        this.lat = lat;
        this.lon = lon;
        this.id = id;
        this.title = title;
    }

    public void setDirectionString(String dirTitle) {
        this.directionString = dirTitle;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Any key other than LAT_VALUE returns the longitude.
     */
    public double get(String s) {
        return s.equals(LAT_VALUE) ? lat : lon;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getDirectionString() {
        return directionString;
    }

    public Direction getDirection() {
        // Worked out once from directionString. Setting the direction string after the first call
        // does not change the result.
        if (direction == null) {
            direction = Direction.getDirectionFromString(directionString);
        }
        return direction; // Effectively a cache for a StopInfo.
    }

    /**
     * Orders by ascending latitude; equal latitudes give 0.
     */
    public int compareTo(StopInfo other) {
        return this.lat - other.getLat() > 0 ? 1 : this.lat == other.getLat() ? 0 : -1;
    }

    /**
     * Same rule as compareTo, applied to longitude.
     */
    public static Comparator<StopInfo> compareByLongitude = new Comparator<StopInfo>() {
        @Override
        public int compare(StopInfo stopInfo, StopInfo stopInfo2) {
            return stopInfo.getLon() - stopInfo2.getLon() > 0 ? 1 : stopInfo.getLon() == stopInfo2.getLon() ? 0 : -1;
        }
    };

    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * This gets a bare-bones version of the current stopInfo object, holding only its title,
     * id and latitude.
     * @return A parcelable MiniStopInfo for this stop.
     */
    public MiniStopInfo getParcelableMiniStopInfo() {
        // Keeps only title, id and latitude. Longitude, tags and predictions are dropped.
        return new MiniStopInfo(title, id, lat);
    }
}
