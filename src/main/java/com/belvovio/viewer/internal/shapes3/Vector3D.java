/*
 * Parses a space-separated string into three double components using the invariant culture.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Represents a vector of three double-precision values.
 */
class Vector3D {
    private double offsetX;
    private double offsetY;
    private double offsetZ;

    /**
     * Creates Vector3D instance from a space-separated string.
     *
     * @param vectorString string for parsing
     */
    public Vector3D(String vectorString) {
        // An empty string leaves all three components at zero. Otherwise the first three parts are
        // parsed and any further parts are ignored, so fewer than three parts ends in an array
        // index error.
        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(vectorString)) {
            String[] parts = com.belvovio.viewer.internal.arrays2.StringUtil.split(vectorString, ' ');
            offsetX = com.belvovio.viewer.internal.arrays2.ObjectConverter.stringToDouble(
                    parts[0], com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture());
            offsetY = com.belvovio.viewer.internal.arrays2.ObjectConverter.stringToDouble(
                    parts[1], com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture());
            offsetZ = com.belvovio.viewer.internal.arrays2.ObjectConverter.stringToDouble(
                    parts[2], com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture());
        }
    }
}
