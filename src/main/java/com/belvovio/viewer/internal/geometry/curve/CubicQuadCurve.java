/*
 * Holds a cubic or quadratic Bézier curve in power form and studies its derivative: x and y
 * extrema, inflections, and the parameters where the radius of curvature equals a given value.
 * setCurve, setCubic or setQuad must run first, because every other method reads the coefficient
 * fields they fill. flatten uses computeRoots to get the speed extrema as breakpoints, then finds
 * each crossing of curveError between them and refines it with solveRoot. getFlatteningIterator
 * hands out one shared FlatteningIterator that splits a curve at a list of parameters.
 */
package com.belvovio.viewer.internal.geometry.curve;

public final class CubicQuadCurve {

    private final FlatteningIterator flattener = new FlatteningIterator();

    /**
     * a, b and c (per axis) are the coefficients of P(t) = a·t³ + b·t² + c·t + start; dx1, dx2 and
     * cx are those of the derivative P'(t) = dx1·t² + dx2·t + cx, and likewise for y.
     */
    float ax, ay, bx, by, cx, cy, startX, startY, dx1, dy1, dx2, dy2;

    /**
     * curve is a cubic or quadratic Bézier curve, consisting of N<sub>coords</sub> floats.
     * If N is 8, it is taken as a cubic Bézier curve, if 6 as quadratic Bézier curve.
     */
    public void setCurve(float[] curve, int coords) {
        // The curve type is picked from the count alone; any count other than 8 or 6 throws
        // InternalError.
        switch(coords) {
            case 8:
                setCubic(curve[0], curve[1], curve[2], curve[3], curve[4], curve[5], curve[6], curve[7]);
                break;
            case 6:
                setQuad(curve[0], curve[1], curve[2], curve[3], curve[4], curve[5]);
                break;
            default:
                throw new InternalError("Curves can only be cubic or quadratic");
        }
    }

    public void setCubic(float startX, float startY, float cx1, float cy1, float cx2, float cy2, float endX, float endY) {
        // Example: start (0,0), controls (1,0) and (2,0), end (3,0) give ax = 0, bx = 0 and cx =
        // 3, a straight line traversed at constant speed 3.
        ax = 3f * (cx1 - cx2) + endX - startX;
        ay = 3f * (cy1 - cy2) + endY - startY;
        bx = 3f * (startX - 2f * cx1 + cx2);
        by = 3f * (startY - 2f * cy1 + cy2);
        cx = 3f * (cx1 - startX);
        cy = 3f * (cy1 - startY);

        this.startX = startX;
        this.startY = startY;

        // The derivative of a·t³ + b·t² + c·t takes 3a for t² and 2b for t, and reuses c as its
        // constant term.
        dx1 = 3f * ax;
        dy1 = 3f * ay;
        dx2 = 2f * bx;
        dy2 = 2f * by;
    }

    public void setQuad(float startX, float startY, float cx1, float cy1, float endX, float endY) {
        // A quadratic has no t³ term, so the derivative is linear, dx2·t + cx, with dx1 and dy1
        // zero.
        ax = 0f;
        ay = 0f;
        bx = startX - 2f * cx1 + endX;
        by = startY - 2f * cy1 + endY;
        cx = 2f * (cx1 - startX);
        cy = 2f * (cy1 - startY);

        this.startX = startX;
        this.startY = startY;

        dx1 = 0f;
        dy1 = 0f;

        dx2 = 2f * bx;
        dy2 = 2f * by;
    }

    public int findRootsX(float[] roots, int offset) {
        // The coefficients passed are those of dx/dt, so the roots found are the parameters where
        // x has a local extremum.
        return CurveMath.solveQuadratic(dx1, dx2, cx, roots, offset);
    }

    public int findRootsY(float[] roots, int offset) {
        // Same as findRootsX, using dy/dt.
        return CurveMath.solveQuadratic(dy1, dy2, cy, roots, offset);
    }

    public int findInflectionRoots(float[] roots, int offset) {
        // These are the coefficients of y'·x'' − x'·y'' expanded in t; the t³ terms cancel,
        // leaving a quadratic whose roots are where the curve's turning direction changes.
        float a = dx1 * dy2 - dx2 * dy1;
        float b = 2f * (cy * dx1 - dy1 * cx);
        float c = cy * dx2 - cx * dy2;
        return CurveMath.solveQuadratic(a, b, c, roots, offset);
    }

    private int computeRoots(float[] ts, int offset) {
        // Room for up to three cubic roots plus the 1 that flatten appends at offset + numTs.
        assert ts.length >=  offset + 4;

        // These are the coefficients of P'·P'', which is half the derivative of |P'|²; its roots
        // are where the speed has an extremum.
        final float a = 2f * (dx1 * dx1 + dy1 * dy1);
        final float b = 3f * (dx1 * dx2 + dy1 * dy2);
        final float c = 2f * (dx1 * cx + dy1 * cy) + dx2 * dx2 + dy2 * dy2;
        final float d = dx2 * cx + dy2 * cy;

        return CurveMath.solveCubic(a, b, c, d, ts, offset, 0f, 1f);
    }

    public int flatten(float[] buf, int offset, float a, float b) {
        // offset ≤ 6 keeps offset + 4 ≤ 10, the room that computeRoots and the appended 1 need.
        assert offset <= 6 && buf.length >= 10;

        int num = offset;
        int numTs = computeRoots(buf, offset);

        float tPrev = 0;
        // The target is a², because curveError returns the squared radius of curvature.
        float ePrev = curveError(tPrev) - (a * a);

        // Appending t = 1 makes the last interval end at the curve's end.
        buf[offset + numTs] = 1f;
        numTs += 1;

        // Results overwrite the breakpoints in place: num never passes i, and buf[i] is read
        // before buf[num] is written.
        for (int i = offset; i < offset + numTs; i++) {
            float ts = buf[i];
            float e = curveError(ts) - (a * a);

            // If an interval's start hits a² exactly, that start is recorded. Otherwise a sign
            // change between the two ends brackets a crossing, which solveRoot refines to relative
            // tolerance b. Example: ePrev = −4 and e = 5 give −20 < 0, so one root is searched
            // between tPrev and ts.
            if (ePrev == 0f) {
                buf[num++] = tPrev;
            } else if (e * ePrev < 0f) {
                buf[num++] = solveRoot(tPrev, ts, a * a, b);
            }

            tPrev = ts;
            ePrev = e;
        }
        return num - offset;
    }

    /**
     * curveError becomes infinite as the cross product vanishes; mapping ±infinity to the largest
     * finite float keeps the first secant step finite.
     */
    private static float clampFinite(float u) {
        if (u == Float.POSITIVE_INFINITY) {
            return Float.MAX_VALUE;
        } else if (u == Float.NEGATIVE_INFINITY) {
            return -Float.MAX_VALUE;
        } else {
            return u;
        }
    }

    // Finds t between a and b where curveError(t) reaches target, by false position.
    private float solveRoot(float a, float b, float target, float eps) {
        // s counts how often the same end has been replaced in a row: negative for the ts end,
        // positive for the ta end.
        int n = 100;
        int s = 0;

        float ts = b;
        float es = clampFinite(curveError(ts) - target);

        float ta = a;
        float ea = clampFinite(curveError(ta) - target);

        float tb = ta;

        // The loop stops once the bracket is within eps relative to |ts + ta|, or after n steps.
        // If it never runs, the start a is returned.
        for (int iter = 0; iter < n && Math.abs(ts - ta) > eps * Math.abs(ts + ta); iter++) {
            tb = (ea * ts - es * ta) / (ea - es);

            float eb = curveError(tb) - target;

            if (sameSign(eb, es)) {
                es = eb;
                ts = tb;
                // When the ts end is replaced again, the stale ea is shrunk so the next secant
                // moves toward it. The second repeat divides ea by 2, the third by 4, the fourth
                // by 8.
                if (s < 0) {
                    ea /= 1 << -s;
                    s--;
                } else {
                    s = -1;
                }
            } else if (eb * ea > 0) {
                ea = eb;
                ta = tb;

                // Mirror case: repeated replacement of the ta end shrinks es.
                if (s > 0) {
                    es /= 1 << s;
                    s++;
                } else {
                    s = 1;
                }
            } else {
                // eb is zero or NaN, so tb is taken as the root.
                return tb;
            }
        }

        return tb;
    }

    private static boolean sameSign(float a, float b) {
        // Zero counts as neither sign.
        return (a < 0f && b < 0f) || (a > 0f && b > 0f);
    }

    private float curveError(float t) {
        // x and y are P'(t); tdx and tdy are P''(t).
        float x = t * (t * dx1 + dx2) + cx;
        float y = t * (t * dy1 + dy2) + cy;

        float tdx = 2f * dx1 * t + dx2;
        float tdy = 2f * dy1 * t + dy2;

        float dotSquare = x * x + y * y;
        float crossSquare = tdx * tdx + tdy * tdy;
        float dot = tdx * x + tdy * y;

        // dotSquare·crossSquare − dot² equals |P'×P''|² by Lagrange's identity, so the result is
        // |P'|⁶ / |P'×P''|², the squared radius of curvature.
        return dotSquare * (dotSquare * dotSquare / (dotSquare * crossSquare - dot * dot));
    }

    public FlatteningIterator getFlatteningIterator(float[] pts, int ptsCoords, float[] ts, int tsCount) {
        assert pts.length >= 2 * ptsCoords && tsCount <= ts.length;

        // The same iterator object is reset and returned on every call, so a new request ends any
        // walk still in progress on the previous one.
        flattener.reset(pts, ptsCoords, ts, tsCount);
        return flattener;
    }

    /**
     * Splits the curve in coords at each parameter in segLengths, in order, giving segCount + 1
     * pieces. Each next() returns the offset in coords where the current piece lies.
     */
    public static final class FlatteningIterator {

        private float[] coords;
        private int coordCount;

        private float[] segLengths;
        private int segCount;

        private int index;
        /**
         * outIndex is where the not-yet-split rest of the curve is stored: 0 before the first
         * split, coordCount afterwards.
         */
        private int outIndex;
        private float prevT;

        void reset(float[] coords, int coordCount, float[] segLengths, int segCount) {
            this.coords = coords;
            this.coordCount = coordCount;
            this.segLengths = segLengths;
            this.segCount = segCount;
            this.index = 0;
            this.outIndex = 0;
            this.prevT = 0f;
        }

        public boolean hasNext() {
            return index <= segCount;
        }

        public int next() {
            int type;
            if (index < segCount) {
                float t = segLengths[index];
                // This maps the global parameter onto the remaining piece, which spans prevT to 1.
                // Example: splits at 0.25 and 0.5 give localT 0.25, then (0.5 − 0.25) / 0.75 =
                // 1/3.
                float localT = (t - prevT) / (1f - prevT);
                // coords serves as the source (at outIndex) and as both outputs (at 0 and at
                // coordCount), which is why pts needs 2·ptsCoords floats.
                CurveMath.subdivide(localT, coords, outIndex, coords, 0, coords, coordCount, coordCount);
                prevT = t;
                type = 0;
                outIndex = coordCount;
            } else {
                // On the last call this returns the remainder's offset, which is 0 if there were
                // no splits. With segCount 2 the calls return 0, 0, coordCount.
                type = outIndex;
            }
            index++;
            return type;
        }
    }
}
