package com.projects.lor.busstop.Data;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This bundles together all the relevant StopInfos for each bus/streetcar route
 * (that is, all the StopInfos that have a particular bus+direction will be grouped into one object).
 */
public class RouteWithPredictions {
    private ArrayList<StopInfo> stopsOnRoute;
    private String routeFullName;
    private String routeBranch;
    private Direction routeDirection;

    /**
     * Returns a list of RouteWithPredictions from a list of stopInfos.
     * @param stopInfos A list of stopInfos to sort into lists of routes.
     * @return A list of routes, which contain all of the stopInfos of the same bus and direction.
     */
    public static ArrayList<RouteWithPredictions> listFromStopInfos(List<StopInfo> stopInfos) {
        // Keyed by route name and direction, so one route seen in two directions becomes two
        // entries.
        Hashtable<Pair<String, Direction>, RouteWithPredictions> buckets = new Hashtable<>();
        // Go through each StopInfo given and make a list of StopInfos containing all
        // StopInfos belonging to that line.
        for (StopInfo curInfo : stopInfos) {
            StopPrediction stopPrediction = curInfo.getStopPrediction();
            // Stops with no direction string or no prediction are left out of every route.
            if (curInfo.getDirectionString() != null && stopPrediction != null) {
                Iterator<Map.Entry<String, List<StopPrediction.Prediction>>> it = stopPrediction.getBranchIterator();
                while (it.hasNext()) {
                    Map.Entry<String, List<StopPrediction.Prediction>> curStopEntry = it.next();
                    // Lists in a StopPrediction are only created inside addPrediction, together
                    // with their first entry, so index 0 exists.
                    StopPrediction.Prediction firstPrediction = curStopEntry.getValue().get(0);
                    if (firstPrediction != null) {
                        // The branch comes from whichever stop creates the bucket. Later stops in
                        // the same bucket do not change it.
                        String routeBranch = firstPrediction.getBranch();
                        Pair<String, Direction> pair = new Pair<>(curStopEntry.getKey(), curInfo.getDirection());
                        if (buckets.get(pair) == null) {
                            buckets.put(pair, new RouteWithPredictions(curStopEntry.getKey(), routeBranch, curInfo.getDirection()));
                        }
                        buckets.get(pair).addStop(curInfo);
                    }
                }
            }
        }
        // Convert the Hashtable to an ArrayList and return it.
        return new ArrayList<>(buckets.values());
    }

    /**
     * Null until addStop is called. Routes built by listFromStopInfos always hold at least one
     * stop.
     */
    public ArrayList<StopInfo> getStopsOnRoute() {
        return stopsOnRoute;
    }

    public String getRouteFullName() {
        return routeFullName;
    }

    public String getRouteBranch() {
        return routeBranch;
    }

    public Direction getRouteDirection() {
        return routeDirection;
    }

    /**
     * Adds a StopInfo to the list of stopInfos for the route.
     * @param stopInfo The stopInfo for this route.
     */
    public void addStop(StopInfo stopInfo) {
        if (stopsOnRoute == null)
            stopsOnRoute = new ArrayList<>();
        stopsOnRoute.add(stopInfo);
    }

    public RouteWithPredictions(String routeFullName, String routeBranch, Direction routeDirection) {
        this.routeFullName = routeFullName;
        this.routeBranch = routeBranch;
        this.routeDirection = routeDirection;
    }
}
