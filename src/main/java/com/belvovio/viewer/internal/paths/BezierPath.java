/*
 * Stores an outline as parallel per-point arrays with on-curve flags and per-contour end indices,
 * and turns it into a path state. The factories size or omit the arrays, and deepClone copies
 * every array and both counters. createState walks the contours in order and emits a move, lines
 * for on-curve points, cubic segments built from runs of off-curve points, and a closing entry.
 * createState also masks the first flaggedCount flags in place, so it changes the data it reads.
 */
package com.belvovio.viewer.internal.paths;

import com.belvovio.viewer.internal.core.common.graphics.support.segments.AffineMatrix;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Vector2D;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Offset;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.GeometryFactory;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.StateHolder;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Point2D2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayCopier;

public class BezierPath extends GeometryFactory implements DeepCloneable {

    /**
     * Number of points the arrays were sized for by createWithCount; deepClone copies it, but
     * createState does not read it.
     */
    public int count;
    /**
     * For each contour, the low 16 bits hold the inclusive index of its last point, so 0x10005 is
     * read as 5; each contour starts right after the previous contour's end.
     */
    public int[] contourEnds;
    /**
     * Bit 0 set marks an on-curve point; createState clears every other bit in the first
     * flaggedCount entries.
     */
    public byte[] flags;
    /**
     * Number of leading flags entries that createState masks; 0 masks none, and a value above
     * flags.length throws ArrayIndexOutOfBoundsException.
     */
    public int flaggedCount;
    public double[] xs;
    public double[] ys;
    public boolean[] onCurve;
    public boolean[] closed;
    public byte[] kinds;

    private BezierPath() {
    }

    /**
     * Gives the same result as createWithCount(0): zero-length arrays, so createState finds no
     * contours and adds nothing to the base state.
     */
    public static BezierPath createEmpty() {
        BezierPath outline = new BezierPath();
        outline.count = 0;
        outline.contourEnds = new int[outline.count];
        outline.flags = new byte[outline.count];
        outline.flaggedCount = 0;
        outline.xs = new double[outline.count];
        outline.ys = new double[outline.count];
        outline.onCurve = new boolean[outline.count];
        outline.closed = new boolean[outline.count];
        outline.kinds = new byte[outline.count];
        return outline;
    }

    /**
     * Sizes all seven arrays by count, contourEnds included; entries left at 0 make createState
     * treat later contours as empty, and each empty contour still adds a closing entry at (0,0).
     */
    public static BezierPath createWithCount(int count) {
        BezierPath outline = new BezierPath();
        outline.count = count;
        outline.contourEnds = new int[outline.count];
        outline.flags = new byte[outline.count];
        outline.flaggedCount = 0;
        outline.xs = new double[outline.count];
        outline.ys = new double[outline.count];
        outline.onCurve = new boolean[outline.count];
        outline.closed = new boolean[outline.count];
        outline.kinds = new byte[outline.count];
        return outline;
    }

    /**
     * Leaves every array null and both counters at 0; the arrays must be assigned before deepClone
     * or createState, because both read them.
     */
    public static BezierPath createDefault() {
        BezierPath outline = new BezierPath();
        return outline;
    }

    /**
     * Allocates new arrays with the source lengths and copies their contents, so the clone shares
     * no array with this path; every array must be non-null.
     */
    @Override
    public final Object deepClone() {
        BezierPath dest = new BezierPath();
        dest.contourEnds = new int[this.contourEnds.length];
        dest.flags = new byte[this.flags.length];
        dest.xs = new double[this.xs.length];
        dest.ys = new double[this.ys.length];
        dest.kinds = new byte[this.kinds.length];
        dest.onCurve = new boolean[this.onCurve.length];
        dest.closed = new boolean[this.closed.length];
        // Copy lengths are given in bytes: 4 per int, 8 per double, and the plain length for byte
        // and boolean arrays, so 5 xs values copy 40 bytes.
        ArrayCopier.copy(ArrayUtils2.wrap(this.contourEnds), 0, ArrayUtils2.wrap(dest.contourEnds), 0, this.contourEnds.length * 4);
        ArrayCopier.copy(ArrayUtils2.wrap(this.flags), 0, ArrayUtils2.wrap(dest.flags), 0, this.flags.length);
        ArrayCopier.copy(ArrayUtils2.wrap(this.xs), 0, ArrayUtils2.wrap(dest.xs), 0, this.xs.length * 8);
        ArrayCopier.copy(ArrayUtils2.wrap(this.ys), 0, ArrayUtils2.wrap(dest.ys), 0, this.ys.length * 8);
        ArrayCopier.copy(ArrayUtils2.wrap(this.kinds), 0, ArrayUtils2.wrap(dest.kinds), 0, this.kinds.length);
        ArrayCopier.copy(ArrayUtils2.wrap(this.onCurve), 0, ArrayUtils2.wrap(dest.onCurve), 0, this.onCurve.length);
        ArrayCopier.copy(ArrayUtils2.wrap(this.closed), 0, ArrayUtils2.wrap(dest.closed), 0, this.closed.length);
        dest.flaggedCount = this.flaggedCount;
        dest.count = this.count;
        return dest;
    }

    // Each contour starts with a move, on-curve points become lines, runs of
    // off-curve points become cubic segments, and the contour is closed at its start.
    @Override
    public StateHolder createState() {
        StateHolder path = super.createState();
        double movedX = 0;
        double movedY = 0;
        // Index of the previous contour's last point; the initial -1 makes the first contour start
        // at point 0.
        int lastEnd = -1;
        int j;
        for (j = 0; j < this.flaggedCount; j++) {
            this.flags[j] &= 1;
        }
        for (int i = 0; i < this.contourEnds.length; i++) {
            // Start point of the contour, which the closing entry reuses; it stays (0,0) for a
            // contour with no points.
            double moveToX = 0;
            double moveToY = 0;
            boolean moved = false;

            // Walks this contour's points inclusively; the curve branch advances j itself, and the
            // for-step then moves past the end point that the curve consumed.
            for (j = lastEnd + 1; j <= (this.contourEnds[i] & 0xFFFF); j++) {
                int start = 0, segCount = 0;
                // The first visit of a contour emits the move; setting moved keeps this branch
                // from running again after j is stepped back.
                if (j == lastEnd + 1 && !moved) {
                    moved = true;
                    // If the first point is off-curve and the last point is on-curve, the move
                    // goes to the last point, and j is stepped back so that the for-step revisits
                    // the first point as the start of a curve run.
                    if ((this.flags[j] & 1) == 0
                            && (this.flags[this.contourEnds[i] & 0xFFFF] & 1) != 0) {
                        moveToX = this.xs[this.contourEnds[i] & 0xFFFF];
                        moveToY = this.ys[this.contourEnds[i] & 0xFFFF];
                        Offset currMoveTo = new Offset(moveToX, moveToY);
                        path.getState().add(currMoveTo);
                        --j;
                        continue;
                    }
                    // Otherwise the move goes to the first point, even when both the first and the
                    // last point are off-curve.
                    moveToX = this.xs[j];
                    moveToY = this.ys[j];
                    Offset currMoveTo = new Offset(moveToX, moveToY);
                    path.getState().add(currMoveTo);
                    continue;
                }
                if ((this.flags[j] & 1) != 0) {
                    double currLineToX = this.xs[j];
                    double currLineToY = this.ys[j];
                    Vector2D currLineTo = new Vector2D(currLineToX, currLineToY);
                    path.getState().add(currLineTo);
                    continue;
                }
                // start is the point just before the off-curve run; when the run begins at the
                // contour's first point (start equals lastEnd), previous wraps to the contour's
                // last point, so lastEnd 9 and end 14 give start 9 and previous 14.
                start = j - 1;
                int previous = start == lastEnd ? this.contourEnds[i] & 0xFFFF : start;
                segCount = 0;
                boolean flag = true;
                // Counts consecutive off-curve points in segCount until an on-curve point at j
                // becomes end, or until the walk passes the contour's last point and end wraps to
                // the contour's first point; the bound is tested before flags, so flags is never
                // read past the contour.
                while (flag) {
                    int end;
                    if (j == (this.contourEnds[i] & 0xFFFF) + 1) {
                        end = lastEnd + 1;
                        flag = false;
                    } else if ((this.flags[j] & 1) != 0) {
                        end = j;
                        flag = false;
                    } else {
                        j++;
                        segCount++;
                        continue;
                    }

                    double currLast, current2;
                    // The six AffineMatrix arguments are the two cubic control points followed by
                    // the end point of the segment.
                    switch (segCount) {
                        case 0:
                            currLast = this.xs[end];
                            current2 = this.ys[end];
                            path.getState().add(new Vector2D(currLast, current2));
                            break;
                        // One off-curve point Q between previous and end is raised from a
                        // quadratic to a cubic with controls (previous+2Q)/3 and (2Q+end)/3;
                        // previous (0,0), Q (3,3) and end (6,0) give (2,2) and (4,2).
                        case 1:
                            double currentLast = this.xs[end];
                            double currentLast1 = this.ys[end];
                            path.getState().add(new AffineMatrix(
                                    (this.xs[previous] + 2.0 * this.xs[start + 1]) / 3.0,
                                    (this.ys[previous] + 2.0 * this.ys[start + 1]) / 3.0,
                                    (2.0 * this.xs[start + 1] + this.xs[end]) / 3.0,
                                    (2.0 * this.ys[start + 1] + this.ys[end]) / 3.0,
                                    currentLast, currentLast1));
                            break;
                        // Two off-curve points give one cubic with controls (4*Q1 - previous)/3
                        // and (4*Q2 - end)/3; previous (0,0), Q1 (3,3), Q2 (6,3) and end (9,0)
                        // give (4,4) and (5,4).
                        case 2:
                            currLast = this.xs[end];
                            current2 = this.ys[end];
                            path.getState().add(new AffineMatrix(
                                    (-this.xs[previous] + 4.0 * this.xs[start + 1]) / 3.0,
                                    (-this.ys[previous] + 4.0 * this.ys[start + 1]) / 3.0,
                                    (4.0 * this.xs[start + 2] - this.xs[end]) / 3.0,
                                    (4.0 * this.ys[start + 2] - this.ys[end]) / 3.0,
                                    this.xs[end], this.ys[end]));
                            break;
                        // Three off-curve points give three cubics: the first two end at the
                        // midpoints of Q1,Q2 and of Q2,Q3, and the last ends at end; each inner
                        // control lies one sixth of the way from an off-curve point toward its
                        // neighbour.
                        case 3:
                            path.getState().add(new AffineMatrix(
                                    (this.xs[previous] + 2.0 * this.xs[start + 1]) / 3.0,
                                    (this.ys[previous] + 2.0 * this.ys[start + 1]) / 3.0,
                                    (5.0 * this.xs[start + 1] + this.xs[start + 2]) / 6.0,
                                    (5.0 * this.ys[start + 1] + this.ys[start + 2]) / 6.0,
                                    (this.xs[start + 1] + this.xs[start + 2]) / 2.0,
                                    (this.ys[start + 1] + this.ys[start + 2]) / 2.0));
                            path.getState().add(new AffineMatrix(
                                    (this.xs[start + 1] + 5.0 * this.xs[start + 2]) / 6.0,
                                    (this.ys[start + 1] + 5.0 * this.ys[start + 2]) / 6.0,
                                    (5.0 * this.xs[start + 2] + this.xs[start + 3]) / 6.0,
                                    (5.0 * this.ys[start + 2] + this.ys[start + 3]) / 6.0,
                                    (this.xs[start + 3] + this.xs[start + 2]) / 2.0,
                                    (this.ys[start + 3] + this.ys[start + 2]) / 2.0));
                            currLast = this.xs[end];
                            current2 = this.ys[end];
                            path.getState().add(new AffineMatrix(
                                    (this.xs[start + 2] + 5.0 * this.xs[start + 3]) / 6.0,
                                    (this.ys[start + 2] + 5.0 * this.ys[start + 3]) / 6.0,
                                    (2.0 * this.xs[start + 3] + this.xs[end]) / 3.0,
                                    (2.0 * this.ys[start + 3] + this.ys[end]) / 3.0,
                                    currLast, current2));
                            break;
                        // Four or more off-curve points follow the case 3 scheme, with one cubic
                        // per off-curve point, each ending at the midpoint after it except the
                        // last, which ends at end; five points give five cubics.
                        default: {
                            int last = start + segCount;
                            path.getState().add(new AffineMatrix(
                                    (this.xs[previous] + 2.0 * this.xs[start + 1]) / 3.0,
                                    (this.ys[previous] + 2.0 * this.ys[start + 1]) / 3.0,
                                    (5.0 * this.xs[start + 1] + this.xs[start + 2]) / 6.0,
                                    (5.0 * this.ys[start + 1] + this.ys[start + 2]) / 6.0,
                                    (this.xs[start + 1] + this.xs[start + 2]) / 2.0,
                                    (this.ys[start + 1] + this.ys[start + 2]) / 2.0));
                            // Each middle segment, for k from start+2 to last-1, ends at the
                            // midpoint of points k and k+1.
                            for (int k = start + 2; k <= last - 1; k++) {
                                path.getState().add(new AffineMatrix(
                                        (this.xs[k - 1] + 5.0 * this.xs[k]) / 6.0,
                                        (this.ys[k - 1] + 5.0 * this.ys[k]) / 6.0,
                                        (5.0 * this.xs[k] + this.xs[k + 1]) / 6.0,
                                        (5.0 * this.ys[k] + this.ys[k + 1]) / 6.0,
                                        (this.xs[k] + this.xs[k + 1]) / 2.0,
                                        (this.ys[k] + this.ys[k + 1]) / 2.0));
                            }
                            currLast = this.xs[end];
                            current2 = this.ys[end];
                            path.getState().add(new AffineMatrix(
                                    (this.xs[last - 1] + 5.0 * this.xs[last]) / 6.0,
                                    (this.ys[last - 1] + 5.0 * this.ys[last]) / 6.0,
                                    (2.0 * this.xs[last] + this.xs[end]) / 3.0,
                                    (2.0 * this.ys[last] + this.ys[end]) / 3.0,
                                    currLast, current2));
                            break;
                        }
                    }
                }
            }

            // Later contours start right after this index, so a following end that is not above it
            // gives an empty contour.
            lastEnd = this.contourEnds[i] & 0xFFFF;
            Point2D2 lastMoveTo = new Point2D2(moveToX, moveToY);
            path.getState().add(lastMoveTo);
        }
        return path;
    }
}
