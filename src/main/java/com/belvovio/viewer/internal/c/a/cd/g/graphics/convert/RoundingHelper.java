/*
 * Rounds half up through Math.round, so 2.5 gives 3 and -2.5 gives -2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

public final class RoundingHelper {
    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }
}
