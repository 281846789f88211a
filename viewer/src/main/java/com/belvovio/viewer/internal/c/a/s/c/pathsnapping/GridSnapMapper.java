package com.belvovio.viewer.internal.c.a.s.c.pathsnapping;

import com.belvovio.viewer.internal.c.a.s.c.snapping.CoordinateMapper;

class GridSnapMapper implements CoordinateMapper {

    /**
     * Snap to multiples of 0.125, plus or minus a little bit
     */
    @Override
    public double mapX(double x) {
        return snap(x, .125);
    }

    /**
     * Snap to multiples of 0.25, plus or minus a little bit
     */
    @Override
    public double mapY(double y) {
        return snap(y, .25);
    }

    /**
     * Moves up to the next multiple of scale unless the value lies within 0.002
     * above the multiple below it.
     */
    public double snap(double v, double scale) {
        double threshold = 0.002;
        final double wiggle = scale - threshold;
        double mod = v % scale;
        // Java % keeps the sign of v, so negative values need their own branch. Both branches
        // round up except within 0.002 above a multiple. With scale 0.125, 0.3 gives 0.375, -0.3
        // gives -0.25 and 0.251 gives 0.25.
        if (v < 0) {
            if (Math.abs(mod) < wiggle) {
                return v - mod;
            } else {
                return v - scale - mod;
            }
        } else {
            if (mod < threshold) {
                return v - mod;
            } else {
                return v + scale - mod;
            }
        }
    }
}
