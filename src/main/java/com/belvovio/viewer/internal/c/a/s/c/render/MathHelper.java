/*
 * Converts a double to an int by delegating to DoubleHelper.hashCode2.
 */
package com.belvovio.viewer.internal.c.a.s.c.render;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;

public class MathHelper {
    public static int toInt(double value) {
        return DoubleHelper.hashCode2(value);
    }
}
