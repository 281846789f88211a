/*
 * Maps x and y with the same rule, pulling a value whose fractional part lies just above one half
 * back to exactly the half and leaving every other value unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathsnapping;

import com.belvovio.viewer.internal.c.a.s.c.snapping.CoordinateMapper;

public class HalfStepMapper implements CoordinateMapper {

    @Override
    public double mapX(double x) {
        return halfStep(x);
    }

    @Override
    public double mapY(double y) {
        return halfStep(y);
    }

    public double halfStep(double v) {
        double floor = Math.floor(v);
        double rem = v - floor;
        // For example, 2.52 becomes 2.5, -1.48 becomes -1.5, and 2.5 and 2.6 pass through
        // unchanged.
        if (0.5 < rem && rem <= 0.531176) {
            return floor + 0.5;
        } else {
            return v;
        }
    }
}
