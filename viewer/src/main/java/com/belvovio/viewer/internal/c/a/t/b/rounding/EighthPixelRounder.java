/*
 * Maps x onto multiples of 1/8 and y onto multiples of 1/4, rounding up except within a 0.002
 * tolerance.
 */
package com.belvovio.viewer.internal.c.a.t.b.rounding;

import com.belvovio.viewer.internal.core.platform.runtime.library.pathsnap.CoordinateMapper;

class EighthPixelRounder implements CoordinateMapper {
    @Override
    public double mapX(double value) {
        return roundToStep(value, 1.0 / 8);
    }

    @Override
    public double mapY(double value) {
        return roundToStep(value, 1.0 / 4);
    }

    /**
     * Java's % keeps the dividend's sign. For positive values, a remainder under delta drops to
     * the lower multiple and anything more goes up, so with step 0.125, 1.01 becomes 1.125 and
     * 1.001 becomes 1.0. Negative values move toward zero unless they lie within delta of the
     * lower multiple: -1.05 becomes -1.0, and -1.124 becomes -1.125.
     */
    public double roundToStep(double value, double step) {
        double delta = 0.002;
        double stepMinusDelta = step - delta;
        double a = value % step;
        if (value < 0) {

            return Math.abs(a) < stepMinusDelta ? value - a : value - step - a;
        } else {
            return a < delta ? value - a : value + step - a;
        }
    }
}
