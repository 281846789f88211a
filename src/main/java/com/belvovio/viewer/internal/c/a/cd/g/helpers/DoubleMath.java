/*
 * Splits a double through MathOps.truncate: toInt returns the truncated value as an int, and
 * fractionalPart returns what remains after subtracting it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.helpers;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public final class DoubleMath {
    public static int toInt(double value) {
        return TypeHelper.castToInt(MathOps.truncate(value));
    }

    public static double fractionalPart(double value) {
        return value - MathOps.truncate(value);
    }
}
