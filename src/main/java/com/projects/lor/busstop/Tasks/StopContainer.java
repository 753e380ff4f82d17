/*
 * Keeps the network's stops in memory as a process-wide singleton, so lookups by id, iteration and
 * nearest-stop queries don't reread the file. loadStopsFromFile must succeed once before any
 * query; until then stops is null and getStop, getIterator and getClosestStops throw.
 * UserDataSource turns its saved rows back into stops through getStop(id, lat).
 */
package com.projects.lor.busstop.Tasks;

import android.content.Context;
import android.location.Location;

import com.projects.lor.busstop.Data.StopInfo;
import com.projects.lor.busstop.Data.StopInfoWrapper;
import com.projects.lor.busstop.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.PriorityQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds every stop of the network, loaded from the private "stops" file that MainCallback writes.
 */
public class StopContainer {
    /**
     * Length of the list that getClosestStops returns.
     */
    private static final int CLOSEST_STOPS_COUNT = 10;
    private static StopContainer instance;
    /**
     * Null until the first successful load; later loads replace the whole list rather than editing
     * it in place.
     */
    private ArrayList<StopInfo> stops;

    /**
     * Created lazily on first call, with no locking.
     */
    public static StopContainer getInstance() {
        if (instance == null) {
            instance = new StopContainer();
        }
        return instance;
    }

    public boolean isLoaded() {
        return stops != null;
    }

    /**
     * Returns false, leaving the stops as they were, when there is no readable file.
     */
    public boolean loadStopsFromFile(Context context) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.openFileInput("stops")));
            StringBuilder text = new StringBuilder();
            for (String line; (line = reader.readLine()) != null; ) {
                text.append(line);
            }
            reader.close();
            // Expects a top-level object whose "stops" array holds objects with tag, lat, lon, id,
            // title and routeTag. A single missing or mistyped key aborts the whole load.
            JSONArray array = new JSONObject(text.toString()).getJSONArray("stops");
            ArrayList<StopInfo> loaded = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject stop = array.getJSONObject(i);
                StopInfo info = new StopInfo(stop.getString("tag"), stop.getDouble("lat"),
                        stop.getDouble("lon"), stop.getInt("id"), stop.getString("title"));
                info.setRouteTag(stop.getString("routeTag"));
                // direction is optional and is set to null when absent.
                info.setDirectionString(stop.optString("direction", null));
                loaded.add(info);
            }
            // Assigned only after every entry has parsed, so a file that fails halfway also leaves
            // the earlier list in place.
            stops = loaded;
            return true;
        } catch (Exception e) {
            Log.e("StopContainer", "cannot load stops: " + e.getMessage());
            return false;
        }
    }

    /**
     * Linear scan in file order that returns the first stop with this id, or null if none matches.
     */
    public StopInfo getStop(int id) {
        for (StopInfo stop : stops) {
            if (stop.getId() == id) return stop;
        }
        return null;
    }

    /**
     * Ids repeat (and -1 marks every stop without one), so the latitude tells them apart.
     */
    public StopInfo getStop(int id, double lat) {
        for (StopInfo stop : stops) {
            // Exact double comparison: the latitude must be the very value read from the file, as
            // UserDataSource stores it.
            if (stop.getId() == id && stop.getLat() == lat) return stop;
        }
        return null;
    }

    public Iterator<StopInfo> getIterator() {
        return stops.iterator();
    }

    /**
     * The CLOSEST_STOPS_COUNT stops nearest to the point, nearest first.
     */
    public ArrayList<StopInfo> getClosestStops(double lat, double lon) {
        // Every stop goes into the heap, ordered by StopInfoWrapper's comparison, which the
        // nearest-first result depends on. The cost is O(n log n) for n stops.
        PriorityQueue<StopInfoWrapper> byDistance = new PriorityQueue<>();
        // distanceBetween writes the distance in metres into element 0 of this reused one-slot
        // array.
        float[] distance = new float[1];
        for (StopInfo stop : stops) {
            Location.distanceBetween(lat, lon, stop.getLat(), stop.getLon(), distance);
            byDistance.add(new StopInfoWrapper(stop, distance[0]));
        }
        ArrayList<StopInfo> closest = new ArrayList<>();
        // With fewer than ten stops loaded, all of them are returned; with none, the result is an
        // empty list.
        while (!byDistance.isEmpty() && closest.size() < CLOSEST_STOPS_COUNT) {
            closest.add(byDistance.poll().getStopInfo());
        }
        return closest;
    }
}
