/*
 * Holds one glyph's outline as parallel per-point arrays and turns it into a path of start, line,
 * curve and closing elements. toPath walks contourEnds to split the points into contours and uses
 * bit 0 of each flag to tell on-curve from off-curve points. It turns each run of off-curve points
 * into cubic segments by exact quadratic-to-cubic conversion, inserting midpoints between
 * neighbouring off-curve points when the run is three or longer. deepClone copies each non-null
 * array into fresh storage, so the clone can be changed without touching the original, including
 * by toPath's in-place flag masking.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ArrayCopier;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;

class GlyphOutline extends GlyphBase implements DeepCloneable {

    /**
     * Number of points; createEmpty sets it to 0 and deepClone copies it, but toPath takes its
     * bounds from contourEnds instead.
     */
    public int pointCount;
    /**
     * Inclusive index of the last point of each contour, in contour order; toPath reads each entry
     * as unsigned 16-bit through & 0xFFFF and starts the next contour right after it.
     */
    public int[] contourEnds;
    /**
     * Per-point flags; toPath clears every bit but bit 0 of the first flagCount entries in place,
     * and a 0 in bit 0 marks an off-curve point.
     */
    public byte[] flags;
    public int flagCount;
    public double[] xCoords;
    public double[] yCoords;
    public boolean[] xIsShort;
    public boolean[] yIsShort;
    /**
     * May be null; deepClone then leaves the clone's array null too.
     */
    public byte[] instructions;

    private GlyphOutline() {
    }

    /**
     * Every array is allocated at length 0, so toPath on this outline finds no contours and adds
     * nothing beyond what super.toPath() returns.
     */
    public static GlyphOutline createEmpty() {

        GlyphOutline g = new GlyphOutline();
        g.pointCount = 0;
        g.contourEnds = new int[g.pointCount];
        g.flags = new byte[g.pointCount];
        g.flagCount = 0;
        g.xCoords = new double[g.pointCount];
        g.yCoords = new double[g.pointCount];
        g.xIsShort = new boolean[g.pointCount];
        g.yIsShort = new boolean[g.pointCount];
        g.instructions = new byte[g.pointCount];
        return g;
    }

    /**
     * Leaves every array null, so the caller must fill them before calling toPath or deepClone,
     * which both dereference them.
     */
    public static GlyphOutline createNew() {
        GlyphOutline g = new GlyphOutline();
        return g;
    }

    /**
     * Allocates arrays of the same lengths and block-copies into them. The last blockCopy argument
     * is a byte count, which is why int arrays pass length * 4 and double arrays length * 8 while
     * byte and boolean arrays pass their plain length. Every array except instructions must be
     * non-null.
     */
    @Override
    public Object deepClone() {
        GlyphOutline g = new GlyphOutline();
        g.contourEnds = new int[this.contourEnds.length];
        g.flags = new byte[this.flags.length];
        g.xCoords = new double[this.xCoords.length];
        g.yCoords = new double[this.yCoords.length];
        if (this.instructions != null) {
            g.instructions = new byte[this.instructions.length];
            ArrayCopier.blockCopy(Array2.wrap(this.instructions), 0, Array2.wrap(g.instructions),
                    0, this.instructions.length);
        }
        g.xIsShort = new boolean[this.xIsShort.length];
        g.yIsShort = new boolean[this.yIsShort.length];
        ArrayCopier.blockCopy(Array2.wrap(this.contourEnds), 0, Array2.wrap(g.contourEnds), 0,
                this.contourEnds.length * 4);
        ArrayCopier.blockCopy(Array2.wrap(this.flags), 0,
                Array2.wrap(g.flags), 0, this.flags.length);
        ArrayCopier.blockCopy(Array2.wrap(this.xCoords), 0, Array2.wrap(g.xCoords), 0,
                this.xCoords.length * 8);
        ArrayCopier.blockCopy(Array2.wrap(this.yCoords), 0, Array2.wrap(g.yCoords), 0,
                this.yCoords.length * 8);
        ArrayCopier.blockCopy(Array2.wrap(this.xIsShort), 0, Array2.wrap(g.xIsShort), 0,
                this.xIsShort.length);
        ArrayCopier.blockCopy(Array2.wrap(this.yIsShort), 0, Array2.wrap(g.yIsShort), 0,
                this.yIsShort.length);
        g.flagCount = this.flagCount;
        g.pointCount = this.pointCount;
        return g;
    }

    // decodes contour contents, returns path
    @Override
    public ElementGroup toPath() {
        // Appends to the group from super.toPath(). Because flags are masked in place first, a
        // second call gives the same path, but the glyph no longer keeps its other flag bits.
        ElementGroup r = super.toPath();

        // prepare for decoding:
        double x = 0.0d, y = 0.0d;
        // End index of the previous contour; starting at -1 makes the first contour begin at point
        // 0.
        int ce = -1;
        // keep only the on-curve bit of each flag
        for (int i = 0; i < flagCount; i++) {
            flags[i] &= 0x01;
        }

        //decode
        for (int i_contour = 0; i_contour < contourEnds.length; i_contour++) {
            // xf, yf remember where this contour opened so the closing element can return there.
            double xf = 0.0d, yf = 0.0d;
            boolean firstIsOffCurve = false; // assume the glyph is ON the curve for the first point
            for (int i_point = ce + 1; i_point <= (contourEnds[i_contour] & 0xFFFF); i_point++) {
                // The contour's first point is handled once here: it either opens the contour or,
                // in the wrap case below, makes the loop revisit it with firstIsOffCurve set.
                if (i_point == ce + 1 && !firstIsOffCurve) {
                    // Off-curve first point with an on-curve last point: the last point opens the
                    // contour and the first point is then processed as the start of an off-curve
                    // run. If both are off-curve, the first point still opens the contour as if it
                    // were on-curve.
                    if ((flags[i_point] & 0xFF & 1) == 0 && (flags[contourEnds[i_contour] & 0xFFFF] & 0xFF & 1) != 0) {// first point was off-curve, but
                        firstIsOffCurve = true; // last point was on-curve?  Use it
                        xf = x = xCoords[contourEnds[i_contour] & 0xFFFF];
                        yf = y = yCoords[contourEnds[i_contour] & 0xFFFF];
                        r.getElements().add(new PointElement(x, y));
                        // After the decrement, the loop's increment lands back on the same first
                        // point, which now takes the else branch because firstIsOffCurve is true.
                        i_point--; // resume curve at end of contour (process offcurve first)
                    } else {
                        xf = x = xCoords[i_point];
                        yf = y = yCoords[i_point];
                        r.getElements().add(new PointElement(x, y));
                    }
                } else {
                    if ((flags[i_point] & 0xFF & 1) == 0) {
                        // i_before is the point just ahead of the off-curve run, so the run's
                        // points are i_before + 1 onward.
                        int i_before = i_point - 1;
                        // The curve starts at the preceding point. In the wrap case the run begins
                        // at the contour's first point, and the curve starts at the contour's last
                        // point instead, the one emitted as its opening point.
                        int i_startofcurve = (i_point - 1 == ce) ? (contourEnds[i_contour] & 0xFFFF)
                                : (i_point - 1);

                        // how many off-curve points?
                        int offCurveCount = 0;
                        int on_curve_point = 0;

                        // Counts consecutive off-curve points and leaves i_point on the on-curve
                        // point that ends the curve; the for loop's increment then moves past it,
                        // so that point is not emitted a second time.
                        while (true) {
                            if (i_point == (contourEnds[i_contour] & 0xFFFF) + 1) {// ran off the end of the contour
                                // the curve ends on the first point of the contour
                                on_curve_point = ce + 1;
                                break;
                            }
                            // if next point on curve, we have curve
                            if ((flags[i_point] & 0xFF & 1) == 0) {
                                offCurveCount++;
                                i_point++;
                            } else {
                                on_curve_point = i_point;
                                break;
                            }
                        }

                        switch (offCurveCount) {
                            case 0:
                                // add line to
                                r.getElements().add(new PathPoint(xCoords[on_curve_point], yCoords[on_curve_point]));
                                break;
                            // One off-curve point Q between P0 and P1 is an exact quadratic,
                            // rewritten as a cubic with controls (P0 + 2Q)/3 and (2Q + P1)/3. For
                            // P0 (0,0), Q (3,3) and P1 (6,0) that gives (2,2) and (4,2), ending at
                            // (6,0).
                            case 1: {
                                double cub1x = (xCoords[i_startofcurve] + 2 * xCoords[i_before + 1]) / 3;
                                double cub1y = (yCoords[i_startofcurve] + 2 * yCoords[i_before + 1]) / 3;
                                double cub2x = (2 * xCoords[i_before + 1] + xCoords[on_curve_point]) / 3;
                                double cub2y = (2 * yCoords[i_before + 1] + yCoords[on_curve_point]) / 3;
                                double endx = xCoords[on_curve_point];
                                double endy = yCoords[on_curve_point];
                                // add cubic
                                r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                        endy));
                                break;
                            }
                            // Two off-curve points Q1, Q2 between P0 and P3 give one cubic, with
                            // no midpoint inserted, whose controls are (4·Q1 − P0)/3 and (4·Q2 −
                            // P3)/3. For P0 (0,0), Q1 (3,3), Q2 (6,3) and P3 (9,0) they are (4,4)
                            // and (5,4).
                            case 2: {
                                double cub1x = (-xCoords[i_startofcurve] + 4 * xCoords[i_before + 1]) / 3;
                                double cub1y = (-yCoords[i_startofcurve] + 4 * yCoords[i_before + 1]) / 3;
                                double cub2x = (4 * xCoords[i_before + 2] - xCoords[on_curve_point]) / 3;
                                double cub2y = (4 * yCoords[i_before + 2] - yCoords[on_curve_point]) / 3;
                                double endx = xCoords[on_curve_point];
                                double endy = yCoords[on_curve_point];
                                // add cubic from control points and mid-curve.
                                r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                        endy));
                                break;
                            }
                            // Three off-curve points become three cubics split at the midpoints
                            // M12 and M23 between neighbours, each the exact cubic of a quadratic.
                            // The first runs from P0 to M12 with controls (P0 + 2·Q1)/3 and (5·Q1
                            // + Q2)/6; with P0 (0,0), Q1 (0,6) and Q2 (6,6) that is (0,4) and
                            // (1,6), ending at (3,6).
                            case 3: {
                                double cub1x = (xCoords[i_startofcurve] + 2 * xCoords[i_before + 1]) / 3;
                                double cub1y = (yCoords[i_startofcurve] + 2 * yCoords[i_before + 1]) / 3;

                                double cub2x = (5 * xCoords[i_before + 1] + xCoords[i_before + 2]) / 6;
                                double cub2y = (5 * yCoords[i_before + 1] + yCoords[i_before + 2]) / 6;
                                double endx = (xCoords[i_before + 1] + xCoords[i_before + 2]) / 2;
                                double endy = (yCoords[i_before + 1] + yCoords[i_before + 2]) / 2;

                                // add cubic from control points and mid-curve.
                                r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                        endy));

                                // Middle piece from M12 through Q2 to M23: (M12 + 2·Q2)/3
                                // simplifies to (Q1 + 5·Q2)/6, and (2·Q2 + M23)/3 to (5·Q2 +
                                // Q3)/6.
                                cub1x = (xCoords[i_before + 1] + 5 * xCoords[i_before + 2]) / 6;
                                cub1y = (yCoords[i_before + 1] + 5 * yCoords[i_before + 2]) / 6;
                                cub2x = (5 * xCoords[i_before + 2] + xCoords[i_before + 3]) / 6;
                                cub2y = (5 * yCoords[i_before + 2] + yCoords[i_before + 3]) / 6;
                                endx = (xCoords[i_before + 3] + xCoords[i_before + 2]) / 2;
                                endy = (yCoords[i_before + 3] + yCoords[i_before + 2]) / 2;
                                // add cubic from control points and mid-curve.
                                r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                        endy));

                                // Last piece from M23 through Q3 to the on-curve point that ends
                                // the run.
                                cub1x = (xCoords[i_before + 2] + 5 * xCoords[i_before + 3]) / 6;
                                cub1y = (yCoords[i_before + 2] + 5 * yCoords[i_before + 3]) / 6;
                                cub2x = (2 * xCoords[i_before + 3] + xCoords[on_curve_point]) / 3;
                                cub2y = (2 * yCoords[i_before + 3] + yCoords[on_curve_point]) / 3;
                                endx = xCoords[on_curve_point];
                                endy = yCoords[on_curve_point];
                                // add cubic from control points and mid-curve.
                                r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                        endy));
                                break;
                            }
                            // Four or more off-curve points use the same midpoint scheme as case
                            // 3: a first piece, one middle piece per interior off-curve point and
                            // a last piece, so a run of n points yields n cubics.
                            default: {
                                // i_end is the index of the run's last off-curve point.
                                int i_end = i_before + offCurveCount;

                                double cub1x = (xCoords[i_startofcurve] + 2 * xCoords[i_before + 1]) / 3;
                                double cub1y = (yCoords[i_startofcurve] + 2 * yCoords[i_before + 1]) / 3;
                                double cub2x = (5 * xCoords[i_before + 1] + xCoords[i_before + 2]) / 6;
                                double cub2y = (5 * yCoords[i_before + 1] + yCoords[i_before + 2]) / 6;
                                double endx = (xCoords[i_before + 1] + xCoords[i_before + 2]) / 2;
                                double endy = (yCoords[i_before + 1] + yCoords[i_before + 2]) / 2;
                                // add cubic from control points and mid-curve.
                                r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                        endy));

                                // Covers points i_before + 2 through i_end - 1; with four
                                // off-curve points that makes two middle pieces.
                                for (int i = i_before + 2; i <= i_end - 1; i++) {
                                    cub1x = (xCoords[i - 1] + 5 * xCoords[i]) / 6;
                                    cub1y = (yCoords[i - 1] + 5 * yCoords[i]) / 6;
                                    cub2x = (5 * xCoords[i] + xCoords[i + 1]) / 6;
                                    cub2y = (5 * yCoords[i] + yCoords[i + 1]) / 6;
                                    endx = (xCoords[i] + xCoords[i + 1]) / 2;
                                    endy = (yCoords[i] + yCoords[i + 1]) / 2;
                                    // add cubic from control points and mid-curve.
                                    r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                            endy));

                                }

                                cub1x = (xCoords[i_end - 1] + 5 * xCoords[i_end]) / 6;
                                cub1y = (yCoords[i_end - 1] + 5 * yCoords[i_end]) / 6;
                                cub2x = (2 * xCoords[i_end] + xCoords[on_curve_point]) / 3;
                                cub2y = (2 * yCoords[i_end] + yCoords[on_curve_point]) / 3;
                                endx = xCoords[on_curve_point];
                                endy = yCoords[on_curve_point];
                                // add cubic from control points and mid-curve.
                                r.getElements().add(new CurveElement(cub1x, cub1y, cub2x, cub2y, endx,
                                        endy));
                            }
                            break;
                        }

                    } else {
                        // An on-curve point that follows another on-curve point is joined to it by
                        // a straight segment.
                        r.getElements().add(new PathPoint(xCoords[i_point], yCoords[i_point]));
                    }
                }
            }
            // close the contour
            ce = contourEnds[i_contour] & 0xFFFF;
            // Returns to the point saved in xf, yf, which in the wrap case is the contour's last
            // point.
            r.getElements().add(new Point2(xf, yf));
        }

        return r;
    }


}
