package com.projects.lor.busstop.Data;

/**
 * <p>
 *     This container class pairs a StopInfo with a distance, so stops can be ordered by
 *     distance through the comparable interface.
 * </p>
 */
public class StopInfoWrapper implements Comparable<StopInfoWrapper> {
    private StopInfo stopInfo;
    private double distance;

    public StopInfoWrapper(StopInfo stopInfo, double distance) {
        this.stopInfo = stopInfo;
        this.distance = distance;
    }

    public StopInfo getStopInfo() {
        return stopInfo;
    }

    public double getDistance() {
        return distance;
    }

    public int compareTo(StopInfoWrapper other) {
        // Nearest first.
        return Double.compare(this.distance, other.getDistance());
    }
}
