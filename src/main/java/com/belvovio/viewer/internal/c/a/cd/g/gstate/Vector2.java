/*
 * Two-dimensional direction whose components change only through setDirection, which normalizes
 * them; a new vector is (0, 0) until then.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gstate;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Vector2 {
    private double x;
    private double y;

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    // Stores the given direction scaled to unit length.
    public final void setDirection(double x, double y) {
        double[] _x = {this.x};
        double[] _y = {this.y};
        normalize(x, y, _x, _y);
        this.x = _x[0];
        this.y = _y[0];
    }

    private static void normalize(double x, double y, double[] outx, double[] outy) {
        // Example: (3, 4) gives length 5 and stores (0.6, 0.8); (0, 0) divides zero by zero and
        // stores NaN in both components.
        double len = MathOps.sqrt(x * x + y * y);
        double nx = x / len;
        double ny = y / len;
        outx[0] = nx;
        outy[0] = ny;
    }


}
