package com.projects.lor.busstop.Data;

/**
 * <p>
 *     The direction of a bus stop, inferred from a string such as "King St W @ xyz".
 * </p>
 *
 */
public enum Direction {
    WEST, EAST, NORTH, SOUTH, NONE;

    /**
     * Indexed by ordinal, so it must stay in the same order as the constants. For example, NORTH
     * gives "N".
     */
    private String[] strings = {"W", "E", "N", "S", "-"};

    @Override
    public String toString() {
        return strings[this.ordinal()];
    }

    /**
     * Returns a direction based on the first letter of the string given, or NONE.
     * @param directionString The string to be converted into a Direction enum.
     * @return The direction implied by the string, if any. If nothing is implied it returns NONE.
     */
    public static Direction getDirectionFromString(String directionString) {
        if (directionString != null) {
            if (directionString.length() == 0)
                return NONE;
            // Only the first character counts, in any case. "Westbound" gives WEST and "eastbound"
            // gives EAST. Null, empty or any other first letter gives NONE.
            char first = directionString.toLowerCase().charAt(0);
            if (first == 'w') {
                return Direction.WEST;
            } else if (first == 'e') {
                return Direction.EAST;
            } else if (first == 'n') {
                return Direction.NORTH;
            } else if (first == 's') {
                return Direction.SOUTH;
            }
        }
        return Direction.NONE;
    }
}
