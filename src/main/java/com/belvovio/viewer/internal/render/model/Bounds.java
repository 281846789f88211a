/*
 * Moves the points of closed outlines held in a BezierPath in place, using fixed-point arithmetic
 * in which 65536 stands for 1.0. smooth first asks calcPrecision for the outline orientation,
 * taken from the sign of a shoelace sum over all contours, and returns early for flat, zero-area
 * or too large outlines. It then walks each contour as a ring, turns each edge into a unit vector
 * and a length with normalize, and at every corner shifts the points by an offset built from the
 * incoming and outgoing unit vectors, the width and the shorter edge. multiplyFixed and
 * divideFixed supply the fixed-point products and quotients that offset needs.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.paths.BezierPath;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Bounds {
    /**
     * Mutable integer vector used as scratch space; equality compares both coordinates.
     */
    private static class IntPoint extends TypedBase implements Cloneable {
        public int coordX;
        public int coordY;

        public IntPoint() {
        }

        public void copyTo(IntPoint ip) {
            ip.coordX = coordX;
            ip.coordY = coordY;
        }

        public IntPoint copy() {
            IntPoint copy = new IntPoint();
            copyTo(copy);
            return copy;
        }

        private boolean sameAs(IntPoint obj) {
            return obj.coordX == coordX &&
                    obj.coordY == coordY;
        }

        @Override
        public Object clone() {
            return copy();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof IntPoint)) {
                return false;
            }
            return sameAs((IntPoint) obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((IntPoint) obj);
        }
    }

    // Moves the points of every contour by the given width along the corner directions,
    // taking the outline orientation into account.
    public static void smooth(BezierPath path, int width) {
        // 0 or 1 picks which offset component and cross-product sign get negated below; 2 leaves
        // the path unchanged.
        int precision = calcPrecision(path);
        if (precision == 2) {
            return;
        }
        double[] xs = path.xs;
        double[] ys = path.ys;
        // Contours are stored back to back, each running from first to the index in the low 16
        // bits of its contourEnds entry.
        int first = 0;
        for (int n2 = 0; n2 < path.count; ++n2) {
            // prev is the incoming unit edge, cur the outgoing one, tmp keeps the first corner's
            // incoming edge for the last corner, t2 holds the offset.
            IntPoint prev = new IntPoint();
            IntPoint cur = new IntPoint();
            IntPoint tmp = new IntPoint();
            IntPoint t2 = new IntPoint();
            int prev_len = 0;
            int saved_len = 0;
            int last = path.contourEnds[n2] & 65535;
            tmp.coordY = 0;
            tmp.coordX = 0;
            prev.coordY = 0;
            prev.coordX = 0;
            // With end at the last point, the first vector computed is the closing edge from the
            // last point to the first.
            int end = last;
            // k stays -1 until the first corner is found, then marks it so the walk stops after
            // one full lap.
            int k = -1;
            // i wraps from last back to first; the loop also ends if i returns to end, as when all
            // points coincide, and never runs for a one-point contour.
            for (int i = first; i != end && end != k; i = i < last ? i + 1 : first) {
                int cur_len;
                if (i != k) {
                    // Edge vector from the corner point at end to point i.
                    cur.coordX = TypeHelper.toFixed(xs[i] - xs[end]);
                    cur.coordY = TypeHelper.toFixed(ys[i] - ys[end]);
                    IntPoint[] tmplist = new IntPoint[]{cur};
                    // normalize rewrites the vector in the one-element array to unit length and
                    // returns the original length.
                    cur_len = (int) normalize(tmplist);
                    tmplist[0].copyTo(cur);
                    // Zero-length edges from repeated points are skipped; end stays put, so the
                    // next edge is measured from the same corner.
                    if (cur_len == 0) {
                        continue;
                    }
                } else {
                    // Back at k after a full lap, the point at k has already moved, so the vector
                    // and length saved when k was set are reused.
                    tmp.copyTo(cur);
                    cur_len = saved_len;
                }
                // A corner needs an incoming and an outgoing edge; the first non-zero edge only
                // sets end to i and becomes prev.
                if (prev_len != 0) {
                    if (k < 0) {
                        k = end;
                        prev.copyTo(tmp);
                        saved_len = prev_len;
                    }
                    // Dot product of two unit vectors, the cosine of the turn: perpendicular edges
                    // give 0, opposite edges -65536.
                    int scalar = multiplyFixed(prev.coordX, cur.coordX) + multiplyFixed(prev.coordY, cur.coordY);
                    // Turns whose cosine is at or below -61440/65536 get a zero t2, since
                    // denominator below would be near zero.
                    if (scalar > -61440L) {
                        int denominator = scalar + 65536;
                        // The sum of the two unit vectors with its components swapped and one
                        // negated, chosen by orientation, is perpendicular to that sum.
                        t2.coordX = prev.coordY + cur.coordY;
                        t2.coordY = prev.coordX + cur.coordX;
                        if (precision == 0)
                            t2.coordX = -t2.coordX;
                        else
                            t2.coordY = -t2.coordY;
                        int crossproduct = multiplyFixed(cur.coordX, prev.coordY) - multiplyFixed(cur.coordY, prev.coordX);
                        if (precision == 0)
                            crossproduct = -crossproduct;
                        // The offset is limited by the shorter of the two edges meeting at the
                        // corner.
                        int norm = MathOps.min(prev_len, cur_len);
                        // Scales by width/denominator unless width times cross exceeds norm times
                        // denominator, then by norm/cross; e.g. prev (65536,0), cur (0,65536),
                        // orientation 0, width 5, norm 100 give scalar 0, denominator 65536, cross
                        // 65536, so t2 = (-5, 5).
                        if (multiplyFixed(width, crossproduct) <= multiplyFixed(norm, denominator)) {
                            t2.coordX = divideFixed(t2.coordX, width, denominator);
                        } else {
                            t2.coordX = divideFixed(t2.coordX, norm, crossproduct);
                        }
                        if (multiplyFixed(width, crossproduct) <= multiplyFixed(norm, denominator)) {
                            t2.coordY = divideFixed(t2.coordY, width, denominator);
                        } else {
                            t2.coordY = divideFixed(t2.coordY, norm, crossproduct);
                        }
                    } else {
                        t2.coordY = 0;
                        t2.coordX = 0;
                    }
                    // Moves each point from the corner at end up to, but not including, i,
                    // wrapping past last, and leaves end at i; in the example above each point
                    // moves by (0, 10).
                    for (; end != i; end = end < last ? end + 1 : first) {
                        xs[end] += (double) (width + t2.coordX);
                        ys[end] += (double) (width + t2.coordY);
                    }
                } else {
                    end = i;
                }
                cur.copyTo(prev);
                prev_len = cur_len;
            }
            first = last + 1;
        }
    }

    /**
     * Normalizes a 2D vector with fixed-point 16.16 coordinates.
     *
     * @param points Holds the vector in its first element.
     *               On output the vector is set to the normalized vector.
     *
     * @return The norm (length) of the original vector.
     */
    private static long normalize(IntPoint[] points) {
        int x_pt = points[0].coordX;
        int y_pt = points[0].coordY;
        int initial_sign_x = 1;
        int initial_sign_y = 1;
        // Low 32 bits as an unsigned value; negateIfNegative turns it into the magnitude, e.g. -5
        // gives 4294967291 and then 5.
        long raw_x = x_pt & 4294967295L;
        long raw_y = y_pt & 4294967295L;

        // Find the sign of values and generate absolute values
        long[] magnitude_x = {raw_x};
        int[] sign_x_ref = {1};
        negateIfNegative(x_pt, magnitude_x, sign_x_ref);
        long fixed_input1 = magnitude_x[0];
        int sign_x = sign_x_ref[0];

        long[] magnitude_y = {raw_y};
        int[] sign_y_ref = {1};
        negateIfNegative(y_pt, magnitude_y, sign_y_ref);
        long fixed_input2 = magnitude_y[0];
        int sign_y = sign_y_ref[0];

        // avoid overflow problems with calculation of sqrtF
        if ((fixed_input1 & 4294967295L) == 0L) {
            // With x zero, the unit vector is (0, ±65536) and the length is |y|, e.g. (0, -196608)
            // becomes (0, -65536) and returns 196608; if both are zero, the vector is unchanged
            // and 0 is returned.
            if ((fixed_input2 & 4294967295L) > 0L) {
                points[0].coordY = sign_y * 65536;
            }
            return fixed_input2;
        }
        if ((fixed_input2 & 4294967295L) == 0L) {
            if ((fixed_input1 & 4294967295L) > 0L) {
                points[0].coordX = sign_x * 65536;
            }
            return fixed_input1;
        }

        // Determine initial guess
        long init_approx = (fixed_input1 & 4294967295L) > (fixed_input2 & 4294967295L)
                ? (fixed_input1 & 4294967295L) + ((fixed_input2 & 4294967295L) >> 1 & 4294967295L) & 4294967295L
                : (fixed_input2 & 4294967295L) + ((fixed_input1 & 4294967295L) >> 1 & 4294967295L) & 4294967295L;

        // The estimate is the larger magnitude plus half the smaller, e.g. 3 and 4 give 5;
        // bit_shift counts its leading zero bits and sets the power-of-two rescaling used below.
        int bit_shift = 32 - calcIntPart(init_approx);
        int logarithm_fix = bit_shift - (15 + HandleConverter.toInt(Boolean.valueOf((init_approx & 4294967295L)
                >= (2863311530L >> bit_shift & 4294967295L))));

        // Create values in range 1..1/2
        long nr1;
        long nr2;
        long scaled_approx;
        // A positive logarithm_fix shifts both components up by that many bits, otherwise down;
        // the same shift is undone on the magnitude at the end.
        if (logarithm_fix > 0) {
            nr1 = (fixed_input1 & 4294967295L) << (logarithm_fix & 31) & 4294967295L;
            nr2 = (fixed_input2 & 4294967295L) << (logarithm_fix & 31) & 4294967295L;
            scaled_approx = (nr1 & 4294967295L) > (nr2 & 4294967295L)
                    ? (nr1 & 4294967295L) + ((nr2 & 4294967295L) >> 1 & 4294967295L) & 4294967295L
                    : (nr2 & 4294967295L) + ((nr1 & 4294967295L) >> 1 & 4294967295L) & 4294967295L;
        } else {
            nr1 = (fixed_input1 & 4294967295L) >> -logarithm_fix & 4294967295L;
            nr2 = (fixed_input2 & 4294967295L) >> -logarithm_fix & 4294967295L;
            scaled_approx = (init_approx & 4294967295L) >> -logarithm_fix & 4294967295L;
        }

        // Correction factor in which 65536 is 1.0; each component times (1 + magnitude_fix /
        // 65536) approaches the unit vector.
        int magnitude_fix = 65536 - (int) scaled_approx;
        int int_input1 = (int) nr1;
        int int_input2 = (int) nr2;
        long px;
        long py;
        int square_adjust;
        // Each pass rescales the components, derives square_adjust from px² + py², and repeats
        // while the correction is still positive.
        do {
            px = int_input1 + (int_input1 * magnitude_fix >> 16) & 4294967295L;
            py = int_input2 + (int_input2 * magnitude_fix >> 16) & 4294967295L;
            square_adjust = -(int) (((px & 4294967295L) * (px & 4294967295L) & 4294967295L)
                    + ((py & 4294967295L) * (py & 4294967295L) & 4294967295L)) / 512 * (65536 + magnitude_fix >> 8) / 65536;
            magnitude_fix += square_adjust;
        }
        while (square_adjust > 0);

        // Calibrate values to required range and sign
        points[0].coordX = sign_x < 0 ? -(int) px : (int) px;
        points[0].coordY = sign_y < 0 ? -(int) py : (int) py;

        long magnitude_int = 65536 + (int) (((px & 4294967295L) * (nr1 & 4294967295L) & 4294967295L)
                + ((py & 4294967295L) * (nr2 & 4294967295L) & 4294967295L)) / 65536 & 4294967295L;

        // Find magnitude of vector
        long magnitude;
        // Undoes the scaling: a right shift rounded by adding half the last dropped bit first, or
        // a left shift when the inputs were shifted down.
        if (logarithm_fix > 0) {
            magnitude = ((magnitude_int & 4294967295L) + (1 << logarithm_fix - 1) & 4294967295L) >> logarithm_fix & 4294967295L;
        } else {
            magnitude = (magnitude_int & 4294967295L) << (-logarithm_fix & 31) & 4294967295L;
        }

        return magnitude;
    }

    /**
     * Uses one-element arrays as out parameters; for a negative value it replaces the unsigned
     * view by its 32-bit negation and flips the sign.
     */
    private static void negateIfNegative(int value, long[] magnitude, int[] sign) {
        if (value < 0) {
            magnitude[0] = 0L - (magnitude[0] & 4294967295L) & 4294967295L;
            sign[0] = -sign[0];
        }
    }

    /**
     * Calculates the bit length of the low 32 bits of a value.
     *
     * @param value The value whose bit length is to be calculated.
     * @return The bit length of value.
     */
    private static int calcIntPart(long value) {
        // E.g. 65536 gives 17 and 0 gives 0; the loop runs at most 32 times.
        int msb = 0;
        while ((value & 4294967295L) > 0L) {
            value = (value & 4294967295L) >> 1 & 4294967295L;
            msb++;
        }
        return msb;
    }

    /**
     * Product in 64 bits, truncated toward zero, e.g. 32768 × 131072 gives 65536 (0.5 × 2 = 1).
     */
    private static int multiplyFixed(int x, int y) {
        long r = ((long) x * (long) y) / 65536;
        return (int) r;
    }

    /**
     * x*y/z in 64 bits; a zero divisor returns the int extreme matching the sign of the int
     * product x*y.
     */
    private static int divideFixed(int x, int y, int z) {
        if (z == 0)
            return (x * y) >= 0 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        long r = ((long) x * (long) y) / z;
        return (int) r;
    }

    /**
     * Determines the orientation of the outline.
     *
     * @return 1 for a positive signed area, 0 for a negative one or an empty path,
     * 2 for a degenerate or too large outline.
     */
    private static int calcPrecision(BezierPath path) {
        IntPoint prev = new IntPoint();
        IntPoint cur = new IntPoint();
        // The shoelace sum wraps in 32 bits through addUnsigned and multiplyUnsigned.
        int sumarea = 0;

        // see if we have outline
        if (path.flaggedCount <= 0)
            return 0;

        // The rectangle's width and height fields hold the maximum x and y, so the test below
        // compares minimum with maximum.
        Rectangle2 rect = computeExtents(path);

        // check for degenerate bounding box
        if (rect.x == rect.width || rect.y == rect.height)
            return 2;

        // check for possible overflow
        if (rect.x < -16777216 ||
                rect.y < -16777216 ||
                rect.width > 16777216 ||
                rect.height > 16777216) {
            return 2;
        }

        // Each shift is the bit length above 14 of the fixed-point x magnitudes combined by OR, or
        // of the y span, or 0, keeping the shifted coordinates small for the products.
        int xshift = MathOps.max(calcIntPart((TypeHelper.toFixed(MathOps.abs(rect.width))
                | TypeHelper.toFixed(MathOps.abs(rect.x))) & 4294967295L) - 14, 0);
        int yshift = MathOps.max(calcIntPart(TypeHelper.toFixedUnsigned(rect.height - rect.y)) - 14, 0);

        double[] xs = path.xs;
        double[] ys = path.ys;
        int first = 0;

        for (int n = 0; n < path.count; n++) {
            int last = path.contourEnds[n] & 65535;
            // Starting prev at the last point adds each contour's closing edge.
            prev.coordX = TypeHelper.toFixed(xs[last]) >> xshift;
            prev.coordY = TypeHelper.toFixed(ys[last]) >> yshift;

            for (int k = first; k <= last; k++) {
                cur.coordX = TypeHelper.toFixed(xs[k]) >> xshift;
                cur.coordY = TypeHelper.toFixed(ys[k]) >> yshift;
                // Adds (y_k - y_prev)(x_k + x_prev); in shifted units the square
                // (0,0),(1,0),(1,1),(0,1) gives 0+0+2+0 = 2, so 1 is returned.
                sumarea = addUnsigned(sumarea, multiplyUnsigned(cur.coordY - prev.coordY, cur.coordX + prev.coordX));
                cur.copyTo(prev);
            }
            first = last + 1;
        }

        if (sumarea > 0)
            return 1;
        else if (sumarea < 0)
            return 0;
        else
            return 2;
    }

    /**
     * Working on the unsigned views and casting back keeps the low 32 bits, the same wraparound as
     * plain int arithmetic.
     */
    private static int addUnsigned(int a, int b) {
        return (int) (((a & 4294967295L) + (long) (b & 4294967295L)));
    }

    private static int multiplyUnsigned(int a, int b) {
        return (int) ((a & 4294967295L) * (b & 4294967295L));
    }

    private static Rectangle2 computeExtents(BezierPath shape) {
        // Only the first flaggedCount points count; an empty path gives an all-zero rectangle.
        Rectangle2 bounding_box = new Rectangle2();
        double min_x;
        double max_x;
        double min_y;
        double max_y;

        double[] vertices_x = shape.xs;
        double[] vertices_y = shape.ys;
        if (shape.flaggedCount == 0) {
            min_x = 0.0f;
            min_y = 0.0f;
            max_x = 0.0f;
            max_y = 0.0f;
        } else {
            min_x = vertices_x[0];
            max_x = min_x;
            min_y = vertices_y[0];
            max_y = min_y;

            for (int i = 1; i < shape.flaggedCount; i++) {
                if (vertices_x[i] < min_x)
                    min_x = vertices_x[i];
                if (vertices_x[i] > max_x)
                    max_x = vertices_x[i];
                if (vertices_y[i] < min_y)
                    min_y = vertices_y[i];
                if (vertices_y[i] > max_y)
                    max_y = vertices_y[i];
            }
        }

        bounding_box.x = min_x;
        bounding_box.y = min_y;
        bounding_box.width = max_x;
        bounding_box.height = max_y;

        return bounding_box;
    }
}
