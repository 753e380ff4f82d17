/*
 * Checks Direction.getDirectionFromString. A title that begins with a compass word, in any case,
 * maps to that direction, and other text, the empty string or null gives NONE. toString shows one
 * letter, or "-" for NONE.
 */
package com.projects.lor.busstop.Data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The direction a stop shows, from its direction's title. */
public class DirectionTest {

    @Test
    public void directionFromTitle() {
        assertEquals(Direction.EAST, Direction.getDirectionFromString("East - 501 Queen towards Neville"));
        // "westbound" shows that a prefix is enough and that lower case matches.
        assertEquals(Direction.WEST, Direction.getDirectionFromString("westbound"));
        assertEquals(Direction.NORTH, Direction.getDirectionFromString("North - 510 Spadina"));
        assertEquals(Direction.SOUTH, Direction.getDirectionFromString("south"));
        assertEquals(Direction.NONE, Direction.getDirectionFromString("Union Station"));
        assertEquals(Direction.NONE, Direction.getDirectionFromString(""));
        assertEquals(Direction.NONE, Direction.getDirectionFromString(null));
        assertEquals("N", Direction.NORTH.toString());
        assertEquals("-", Direction.NONE.toString());
    }
}
