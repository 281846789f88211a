package com.belvovio.viewer.internal.c.a.cd.g.graphics.convert;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;

public final class RoundingHelper {
    public static int roundToInt(double value) {
        return DoubleUtils.hashDouble(value);
    }
}
