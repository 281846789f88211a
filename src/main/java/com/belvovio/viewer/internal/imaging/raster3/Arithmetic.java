package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.arrays2.SubtractiveRandom;

public class Arithmetic {
    private static final Object lock = new Object();
    private static final Dictionary2<Object, String> cache = new Dictionary2<Object, String>();
    private static SubtractiveRandom pool = new SubtractiveRandom();

    /**
     * Divides and rounds up; returns 1 when the divisor is not positive or the value does not exceed it.
     */
    public static long divideRoundUp(long value, int divisor) {
        // Examples: (10, 4) gives 3 and (8, 4) gives 2. (4, 4) gives 1 because the value does not
        // exceed the divisor. A zero or negative value also gives 1.
        return (divisor > 0 && value > divisor) ? (value % divisor != 0 ? value / divisor + 1 : value / divisor) : 1;
    }
}
