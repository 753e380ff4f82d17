package com.projects.lor.busstop.Data;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     This class exists to compartmentalize the stop prediction information into a class for which information
 *     and functions can easily be manipulated.
 *     It can be thought of as a mapping from routes to bus predictions. We don't really care
 *     about what stop it refers to since it should be self-contained within the StopPrediction
 * </p>
 */
public class StopPrediction {
    /**
     * Maps a route name to its predictions, kept in the order they were added.
     */
    private Hashtable<String, List<Prediction>> stopPredictions;

    /**
     * Counts route keys, not individual predictions.
     */
    public int getNumDirections() {
        return stopPredictions.size();
    }

    /**
     * Returns null for a route with no predictions.
     */
    public List<Prediction> get(String key) {
        return stopPredictions.get(key);
    }

    /**
     * Lists are created here only when their first prediction is added, so no list is ever empty.
     */
    public void addPrediction(String route, Prediction prediction) {
        if (stopPredictions.get(route) == null) {
            stopPredictions.put(route, new ArrayList<Prediction>());
        }
        stopPredictions.get(route).add(prediction);
    }

    public StopPrediction() {
        stopPredictions = new Hashtable<>();
    }

    public static class Prediction {
        private String branch;
        private int seconds;
        private boolean isDeparture;
        private boolean affectedByLayover;

        public Prediction(String branch, int seconds, boolean isDeparture, boolean affectedByLayover) {
            this.branch = branch;
            this.seconds = seconds;
            this.isDeparture = isDeparture;
            this.affectedByLayover = affectedByLayover;
        }

        public String getTimeString() {
            // Formats as mm:ss with zero padding. For example, 45 gives "00:45", 125 gives "02:05"
            // and 725 gives "12:05". Minutes widen past two digits, so 6000 gives "100:00".
            String minutes = seconds >= 60 ?
                    (seconds / 60 >= 10 ? seconds / 60 : "0" + seconds / 60) + ":" :
                    "00:";
            return minutes + (seconds % 60 >= 10 ? seconds % 60 : "0" + (seconds % 60));
        }

        public String getBranch() {
            return branch;
        }

        public int getSeconds() {
            return seconds;
        }

        public boolean isDeparture() {
            return isDeparture;
        }

        public boolean isAffectedByLayover() {
            return affectedByLayover;
        }
    }

    @Override
    public String toString() {
        // Describes only the first route with predictions, using its first time.
        if (stopPredictions.size() != 0) {
            Iterator<Map.Entry<String, List<Prediction>>> it = getBranchIterator();
            String result = "";
            while (it.hasNext()) {
                List<Prediction> stopsForBusLine = it.next().getValue();
                if (stopsForBusLine.size() != 0) {
                    result += stopsForBusLine.get(0).getBranch() + " arriving in " + stopsForBusLine.get(0).getTimeString() + "...";
                    return result;
                }
            }
            return result;
        } else {
            return "No predictions found for bus stop";
        }
    }

    /**
     * This iterator encapsulates the Map stopPredictions, so callers don't depend on how the
     * data is internally modelled.
     * @return An iterator to the Hash of predictions.
     */
    public Iterator<Map.Entry<String, List<Prediction>>> getBranchIterator() {
        return stopPredictions.entrySet().iterator();
    }

    /**
     * Builds one line of text per route, naming the branch and up to three arrival times.
     * @return An array of descriptions, one for each route.
     */
    public String[] toStringArray() {
        ArrayList<String> values = new ArrayList<>();
        // Placeholder line. With no routes, the loop below adds nothing.
        if (stopPredictions.size() == 0) {
            values.add("No predictions found for bus stop");
        }
        Iterator<Map.Entry<String, List<Prediction>>> it = getBranchIterator();
        while (it.hasNext()) {
            String result = "";
            List<Prediction> stopsForBusLine = it.next().getValue();
            if (stopsForBusLine.size() != 0) {
                result += stopsForBusLine.get(0).getBranch() + " arriving in ";
                // Appends at most the first three times, separated by ", ".
                for (int i = 0; i < stopsForBusLine.size() && i < 3; i++) {
                    result += (i > 0 ? ", " : "") + stopsForBusLine.get(i).getTimeString();
                }
            }
            values.add(result);
        }
        return values.toArray(new String[values.size()]);
    }
}
