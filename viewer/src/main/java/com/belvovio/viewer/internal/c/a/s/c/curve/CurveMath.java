/*
 * Static geometry helpers for curves: intersecting two lines, solving quadratic and cubic
 * equations with roots filtered to a range, tolerance checks, sorting short float runs, and
 * splitting quadratic (6 floats) and cubic (8 floats) control-point arrays by de Casteljau's
 * construction, at the midpoint or at a parameter t. Type codes 6 and 8 select the quadratic or
 * cubic splitter. The methods keep no state of their own and work only in the caller's arrays at
 * the given offsets.
 */
package com.belvovio.viewer.internal.c.a.s.c.curve;

public final class CurveMath {
    private CurveMath() {
        throw new Error("This is a non instantiable class");
    }

    public static void intersectLines(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, float[] coordsOut, int off) {
        // With Float.MAX_VALUE as the bound, NaN comes only from exactly parallel lines or
        // infinite parameters.
        intersectLinesBounded(x0, y0, x1, y1, x2, y2, x3, y3, coordsOut, off, Float.MAX_VALUE);
    }

    // Writes the intersection point of the two lines, or NaN when they are parallel
    // or both line parameters exceed the bound.
    public static void intersectLinesBounded(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float[] coordsOut, int off, float bound) {
        // a and b are the direction vectors of the two lines, and det is their 2D cross product,
        // which is zero only for parallel lines.
        float a1 = x2 - x1;
        float a2 = y2 - y1;
        float b1 = x4 - x3;
        float b2 = y4 - y3;
        float det = a1 * b2 - b1 * a2;
        // The test is exact, so nearly parallel lines pass it and give very large parameters,
        // which the bound check can reject.
        if (Math.abs(det) == 0.0F) {
            coordsOut[off++] = Float.NaN;
            coordsOut[off] = Float.NaN;
        } else {
            // ua is the parameter along the first line and ub along the second, whose denominator
            // is -det. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives det 4, ua 0.5 and ub 0.5.
            // The point is taken from the first line, giving (1,0).
            float ua = (b1 * (y1 - y3) - b2 * (x1 - x3)) / det;
            float ub = (a1 * (y3 - y1) - a2 * (x3 - x1)) / (b1 * a2 - a1 * b2);
            float boundAbs = Math.abs(bound);
            if (Math.abs(ua) > boundAbs && Math.abs(ub) > boundAbs) {
                coordsOut[off++] = Float.NaN;
                coordsOut[off] = Float.NaN;
            } else {
                coordsOut[off++] = x1 + ua * a1;
                coordsOut[off] = y1 + ua * a2;
            }
        }

    }

    /**
     * Inclusive band check |b - a| <= tolerance; a NaN difference fails both comparisons, so the
     * result is false.
     */
    public static boolean withinTolerance(float a, float b, float tolerance) {
        float diff = b - a;
        return diff <= tolerance && diff >= -tolerance;
    }

    static boolean withinDoubleTolerance(double a, double b, double tolerance) {
        double diff = b - a;
        return diff <= tolerance && diff >= -tolerance;
    }

    // Returns the number of real roots of a*x^2 + b*x + c written at roots[offset].
    static int solveQuadratic(float a, float b, float c, float[] roots, int offset) {
        // Roots start at roots[offset] and are not sorted, so the array needs room for two. A
        // negative radical yields no root and a zero radical yields one double root.
        int rootSoFar = offset;
        if (a != 0.0F) {
            float radical = b * b - 4.0F * a * c;
            if (radical > 0.0F) {
                radical = (float)Math.sqrt(radical);
                // One root comes from (-b ∓ sqrt)/(2a), using the sign that matches -b, and the
                // other from 2c divided by that same sum, so nearly equal values are never
                // subtracted. Example: for x^2 - 3x + 2 the else branch gives 4/2 = 2 and 4/4 = 1.
                if (b >= 0.0F) {
                    roots[rootSoFar++] = 2.0F * c / (-b - radical);
                    roots[rootSoFar++] = (-b - radical) / (2.0F * a);
                } else {
                    roots[rootSoFar++] = (-b + radical) / (2.0F * a);
                    roots[rootSoFar++] = 2.0F * c / (-b + radical);
                }
            } else if (radical == 0.0F) {
                roots[rootSoFar++] = -b / (2.0F * a);
            }
        } else if (b != 0.0F) {
            roots[rootSoFar++] = -c / b;
        }

        return rootSoFar - offset;
    }

    // Solves a*x^3 + b*x^2 + c*x + d = 0 and keeps only roots in [min, max).
    public static int solveCubic(float a, float b, float c, float d, float[] roots, int offset, float min, float max) {
        // filterRoots returns an end index, so subtracting offset turns it into a count.
        if (a == 0.0F) {
            return filterRoots(roots, offset, solveQuadratic(b, c, d, roots, offset), min, max) - offset;
        } else {
            b /= a;
            c /= a;
            d /= a;
            double b2 = b * b;
            // Substituting x = y - b/3 gives y^3 + 3p*y + 2q = 0, with 0.0740... being 2/27, and
            // d2 = q^2 + p^3 is its discriminant.
            double q = 0.5 * (0.07407407407407407 * b * b2 - 0.3333333333333333 * b * c + d);
            double p = 0.3333333333333333 * (-0.3333333333333333 * b2 + c);
            double p3 = p * p * p;
            double d2 = q * q + p3;
            int cRoots = 0;
            // A negative d2 means three distinct real roots, found by the trigonometric method
            // with pi/3 as the offset. A negative d2 also forces p below zero, so both square
            // roots are real and the acos argument stays in [-1, 1].
            if (d2 < 0.0) {
                double phi = 0.3333333333333333 * Math.acos(-q / Math.sqrt(-p3));
                double t = 2.0 * Math.sqrt(-p);
                roots[offset + cRoots++] = (float)(t * Math.cos(phi));
                roots[offset + cRoots++] = (float)(-t * Math.cos(phi + 1.0471975511965976));
                roots[offset + cRoots++] = (float)(-t * Math.cos(phi - 1.0471975511965976));
            } else {
                // Cardano's formula gives the single real root u + v. When d2 is within 1e-8 of
                // zero, the repeated root -root/2 is added, still in depressed terms because the
                // shift below comes later.
                double sqrt_D = Math.sqrt(d2);
                double u = Math.cbrt(sqrt_D - q);
                double v = -Math.cbrt(sqrt_D + q);
                roots[offset + cRoots++] = (float)(u + v);
                if (withinDoubleTolerance(d2, 0.0, 1.0E-8)) {
                    roots[offset + cRoots++] = -(roots[offset] / 2.0F);
                }
            }

            // Undoes the substitution for every root. Example: x^3 - 6x^2 + 11x - 6 gives q 0, p
            // -1/3, d2 -1/27, phi pi/6 and depressed roots 1, 0, -1, which shift by +2 to 3, 2, 1.
            float sub = 0.33333334F * b;

            for (int i = 0; i < cRoots; ++i) {
                roots[offset + i] -= sub;
            }

            return filterRoots(roots, offset, cRoots, min, max) - offset;
        }
    }

    // Compacts the roots lying in [min, max) to the front and returns the index after the last kept one.
    public static int filterRoots(float[] roots, int offset, int numRoots, float min, float max) {
        // Works in place: index never passes i, so a kept value only moves into a slot that has
        // already been read. The range is half-open, and NaN roots fail both tests and are
        // dropped.
        int index = offset;
        int end = offset + numRoots;

        for (int i = offset; i < end; ++i) {
            if (roots[i] >= min && roots[i] < max) {
                roots[index++] = roots[i];
            }
        }

        return index;
    }

    public static float distance(float ax, float ay, float bx, float by) {
        float dx = bx - ax;
        float dy = by - ay;
        return (float)Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Any type other than 6 or 8 throws InternalError.
     */
    public static void subdivideByType(float[] src, int srcoff, float[] left, int leftoff, float[] right, int rightoff, int type) {
        switch (type) {
            case 6:
                subdivideQuadHalf(src, srcoff, left, leftoff, right, rightoff);
                break;
            case 8:
                subdivideCubicHalf(src, srcoff, left, leftoff, right, rightoff);
                break;
            default:
                throw new InternalError("Unsupported curve type");
        }

    }

    /**
     * Sorts [off, off+len) in ascending order in place; equal values keep their order because the
     * shift stops at the first element that is not greater.
     */
    public static void insertionSort(float[] array, int off, int len) {
        int end = off + len;

        for (int i = off + 1; i < end; ++i) {
            float el = array[i];

            int j;
            for (j = i - 1; j >= off && array[j] > el; --j) {
                array[j + 1] = array[j];
            }

            array[j + 1] = el;
        }

    }

    /**
     * All source values are read into locals first, so left or right may overlap src. Either
     * output may be null to skip it, and the start point is written before x1 and y1 are reused.
     */
    static void subdivideCubicHalf(float[] src, int srcoff, float[] left, int leftoff, float[] right, int rightoff) {
        float x1 = src[srcoff + 0];
        float y1 = src[srcoff + 1];
        float ctrlx1 = src[srcoff + 2];
        float ctrly1 = src[srcoff + 3];
        float ctrlx2 = src[srcoff + 4];
        float ctrly2 = src[srcoff + 5];
        float x2 = src[srcoff + 6];
        float y2 = src[srcoff + 7];
        float centerx0;
        float centery0;
        if (left != null) {
            left[leftoff + 0] = x1;
            left[leftoff + 1] = y1;
        }

        if (right != null) {
            right[rightoff + 6] = x2;
            right[rightoff + 7] = y2;
        }

        // These are the de Casteljau midpoints; x1/y1 now hold the midpoint of the second control
        // and the end. Example: (0,0),(0,2),(2,2),(2,0) gives (0,1), (2,1), (1,2), then (0.5,1.5),
        // (1.5,1.5) and the curve point (1,1.5), which both halves share.
        centerx0 = (x1 + ctrlx1) / 2.0F;
        centery0 = (y1 + ctrly1) / 2.0F;
        x1 = (x2 + ctrlx2) / 2.0F;
        y1 = (y2 + ctrly2) / 2.0F;
        ctrlx1 = (ctrlx1 + ctrlx2) / 2.0F;
        ctrly1 = (ctrly1 + ctrly2) / 2.0F;
        ctrlx2 = (centerx0 + ctrlx1) / 2.0F;
        ctrly2 = (centery0 + ctrly1) / 2.0F;
        float ctrlx3 = (x1 + ctrlx1) / 2.0F;
        float ctrly3 = (y1 + ctrly1) / 2.0F;
        float centerx = (ctrlx2 + ctrlx3) / 2.0F;
        float centery = (ctrly2 + ctrly3) / 2.0F;
        if (left != null) {
            left[leftoff + 2] = centerx0;
            left[leftoff + 3] = centery0;
            left[leftoff + 4] = ctrlx2;
            left[leftoff + 5] = ctrly2;
            left[leftoff + 6] = centerx;
            left[leftoff + 7] = centery;
        }

        if (right != null) {
            right[rightoff + 0] = centerx;
            right[rightoff + 1] = centery;
            right[rightoff + 2] = ctrlx3;
            right[rightoff + 3] = ctrly3;
            right[rightoff + 4] = x1;
            right[rightoff + 5] = y1;
        }

    }

    /**
     * Same as subdivideCubicHalf, but each midpoint is replaced by interpolation at t, so t = 0.5
     * gives the same result. t is not clamped.
     */
    public static void subdivideCubicAt(float t, float[] src, int srcoff, float[] left, int leftoff, float[] right, int rightoff) {
        float x1 = src[srcoff + 0];
        float y1 = src[srcoff + 1];
        float ctrlx1 = src[srcoff + 2];
        float ctrly1 = src[srcoff + 3];
        float ctrlx2 = src[srcoff + 4];
        float ctrly2 = src[srcoff + 5];
        float x2 = src[srcoff + 6];
        float y2 = src[srcoff + 7];
        float centerx0;
        float centery0;
        if (left != null) {
            left[leftoff + 0] = x1;
            left[leftoff + 1] = y1;
        }

        if (right != null) {
            right[rightoff + 6] = x2;
            right[rightoff + 7] = y2;
        }

        centerx0 = x1 + t * (ctrlx1 - x1);
        centery0 = y1 + t * (ctrly1 - y1);
        x1 = ctrlx2 + t * (x2 - ctrlx2);
        y1 = ctrly2 + t * (y2 - ctrly2);
        ctrlx1 += t * (ctrlx2 - ctrlx1);
        ctrly1 += t * (ctrly2 - ctrly1);
        ctrlx2 = centerx0 + t * (ctrlx1 - centerx0);
        ctrly2 = centery0 + t * (ctrly1 - centery0);
        float ctrlx3 = ctrlx1 + t * (x1 - ctrlx1);
        float ctrly3 = ctrly1 + t * (y1 - ctrly1);
        float centerx = ctrlx2 + t * (ctrlx3 - ctrlx2);
        float centery = ctrly2 + t * (ctrly3 - ctrly2);
        if (left != null) {
            left[leftoff + 2] = centerx0;
            left[leftoff + 3] = centery0;
            left[leftoff + 4] = ctrlx2;
            left[leftoff + 5] = ctrly2;
            left[leftoff + 6] = centerx;
            left[leftoff + 7] = centery;
        }

        if (right != null) {
            right[rightoff + 0] = centerx;
            right[rightoff + 1] = centery;
            right[rightoff + 2] = ctrlx3;
            right[rightoff + 3] = ctrly3;
            right[rightoff + 4] = x1;
            right[rightoff + 5] = y1;
        }

    }

    /**
     * The split point is (P0 + 2*P1 + P2)/4. Example: (0,0),(1,2),(2,0) gives left control
     * (0.5,1), right control (1.5,1) and split point (1,1).
     */
    static void subdivideQuadHalf(float[] src, int srcoff, float[] left, int leftoff, float[] right, int rightoff) {
        float x1 = src[srcoff + 0];
        float y1 = src[srcoff + 1];
        float ctrlx = src[srcoff + 2];
        float ctrly = src[srcoff + 3];
        float x2 = src[srcoff + 4];
        float y2 = src[srcoff + 5];
        float centerx0;
        float centery0;
        if (left != null) {
            left[leftoff + 0] = x1;
            left[leftoff + 1] = y1;
        }

        if (right != null) {
            right[rightoff + 4] = x2;
            right[rightoff + 5] = y2;
        }

        centerx0 = (x1 + ctrlx) / 2.0F;
        centery0 = (y1 + ctrly) / 2.0F;
        x1 = (x2 + ctrlx) / 2.0F;
        y1 = (y2 + ctrly) / 2.0F;
        ctrlx = (centerx0 + x1) / 2.0F;
        ctrly = (centery0 + y1) / 2.0F;
        if (left != null) {
            left[leftoff + 2] = centerx0;
            left[leftoff + 3] = centery0;
            left[leftoff + 4] = ctrlx;
            left[leftoff + 5] = ctrly;
        }

        if (right != null) {
            right[rightoff + 0] = ctrlx;
            right[rightoff + 1] = ctrly;
            right[rightoff + 2] = x1;
            right[rightoff + 3] = y1;
        }

    }

    /**
     * Same as subdivideQuadHalf, with interpolation at t in place of halving.
     */
    static void subdivideQuadAt(float t, float[] src, int srcoff, float[] left, int leftoff, float[] right, int rightoff) {
        float x1 = src[srcoff + 0];
        float y1 = src[srcoff + 1];
        float ctrlx = src[srcoff + 2];
        float ctrly = src[srcoff + 3];
        float x2 = src[srcoff + 4];
        float y2 = src[srcoff + 5];
        float centerx0;
        float centery0;
        if (left != null) {
            left[leftoff + 0] = x1;
            left[leftoff + 1] = y1;
        }

        if (right != null) {
            right[rightoff + 4] = x2;
            right[rightoff + 5] = y2;
        }

        centerx0 = x1 + t * (ctrlx - x1);
        centery0 = y1 + t * (ctrly - y1);
        x1 = ctrlx + t * (x2 - ctrlx);
        y1 = ctrly + t * (y2 - ctrly);
        ctrlx = centerx0 + t * (x1 - centerx0);
        ctrly = centery0 + t * (y1 - centery0);
        if (left != null) {
            left[leftoff + 2] = centerx0;
            left[leftoff + 3] = centery0;
            left[leftoff + 4] = ctrlx;
            left[leftoff + 5] = ctrly;
        }

        if (right != null) {
            right[rightoff + 0] = ctrlx;
            right[rightoff + 1] = ctrly;
            right[rightoff + 2] = x1;
            right[rightoff + 3] = y1;
        }

    }

    /**
     * Unlike subdivideByType, a type other than 6 or 8 writes nothing and throws nothing.
     */
    public static void subdivideAtByType(float t, float[] src, int srcoff, float[] left, int leftoff, float[] right, int rightoff, int type) {
        switch (type) {
            case 6:
                subdivideQuadAt(t, src, srcoff, left, leftoff, right, rightoff);
                break;
            case 8:
                subdivideCubicAt(t, src, srcoff, left, leftoff, right, rightoff);
        }

    }
}
