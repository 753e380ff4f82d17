/*
 * Checks how StopPrediction turns its times into text. Each direction becomes one line of the form
 * "<route> arriving in mm:ss, …", with at most three times, and an empty prediction gives a fixed
 * message. toString gives only the first time followed by "...".
 */
package com.projects.lor.busstop.Data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The prediction text: the notification alarm's lines and the time format. */
public class StopPredictionTest {

    /**
     * Every time goes under one direction title and route 501, so they all join one line.
     */
    private static StopPrediction withTimes(int... seconds) {
        StopPrediction stopPrediction = new StopPrediction();
        for (int s : seconds) {
            stopPrediction.addPrediction("East - 501 Queen towards Neville", new StopPrediction.Prediction("501", s, false, false));
        }
        return stopPrediction;
    }

    @Test
    public void textRules() {
        assertArrayEquals(new String[]{"No predictions found for bus stop"}, new StopPrediction().toStringArray());
        assertEquals("No predictions found for bus stop", new StopPrediction().toString());
        assertArrayEquals(new String[]{"501 arriving in 01:00"}, withTimes(60).toStringArray());
        assertArrayEquals(new String[]{"501 arriving in 01:00, 02:05"}, withTimes(60, 125).toStringArray());
        // Only three of the four times appear. 6000 s prints as 100:00 because minutes are never
        // rolled into hours, and 725 s prints as 12:05.
        assertArrayEquals(new String[]{"501 arriving in 00:45, 12:05, 100:00"}, withTimes(45, 725, 6000, 7000).toStringArray());
        // toString keeps just the first time, 45 s as 00:45, and adds "..." even though a second
        // time exists.
        assertEquals("501 arriving in 00:45...", withTimes(45, 725).toString());

        StopPrediction twoRoutes = withTimes(60);
        twoRoutes.addPrediction("South - 510 Spadina towards Union Station", new StopPrediction.Prediction("510", 5, false, false));
        // A second direction title gives its own line.
        assertEquals(2, twoRoutes.toStringArray().length);
    }
}
