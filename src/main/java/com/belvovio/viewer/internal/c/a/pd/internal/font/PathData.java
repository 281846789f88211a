/*
 * Holds a glyph outline as parallel point arrays (xs, ys, flags) plus contour end indices, and
 * turns it into a list of drawing entries. Contours are read as consecutive runs of points, each
 * ending at its entry in contourEnds. toGraphicsPath walks the contours in order: it starts each
 * contour at an on-curve node, adds straight entries between on-curve points and curve entries for
 * runs of off-curve points, then closes back to the start node. It also reduces the stored flags
 * in place. deepClone gives the clone its own arrays, with a null tags staying null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BlockBuffer;

class PathData extends PathBase implements com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable {

    /**
     * Instances come only from createEmpty, create or deepClone; the constructor leaves every
     * field at its default.
     */
    private PathData() {
    }

    /**
     * Every array has length zero and size and count are 0, so toGraphicsPath on this instance
     * adds nothing to the Block from the base class.
     */
    public static PathData createEmpty() {
        PathData pathData = new PathData();
        pathData.count = 0;
        pathData.contourEnds = new int[pathData.count];
        pathData.flags = new byte[pathData.count];
        pathData.size = 0;
        pathData.xs = new double[pathData.count];
        pathData.ys = new double[pathData.count];
        pathData.closedFlags = new boolean[pathData.count];
        pathData.smoothFlags = new boolean[pathData.count];
        pathData.tags = new byte[pathData.count];
        return pathData;
    }

    /**
     * The arrays stay null and the counts stay 0; the caller must assign the arrays before calling
     * deepClone or toGraphicsPath, because both read their lengths.
     */
    public static PathData create() {
        return new PathData();
    }

    /**
     * Number of leading flags that toGraphicsPath reduces to bit 0; it is kept separately from the
     * array lengths.
     */
    public int size;
    /**
     * Used as the length of every array in createEmpty; deepClone copies it unchanged.
     */
    public int count;
    /**
     * Index of each contour's last point, read as an unsigned 16-bit value through & 0xFFFF; the
     * next contour starts at the following index.
     */
    public int[] contourEnds;
    /**
     * Per-point flags; toGraphicsPath treats bit 0 set as on-curve and bit 0 clear as off-curve.
     */
    public byte[] flags;
    /**
     * X coordinates, indexed like flags; ys holds the matching Y coordinates.
     */
    public double[] xs;
    public double[] ys;
    /**
     * Only copied by deepClone in this class, and the only array there that may be null.
     */
    public byte[] tags;
    /**
     * closedFlags and smoothFlags are only copied by deepClone here.
     */
    public boolean[] closedFlags;
    public boolean[] smoothFlags;

    @Override
    public Object deepClone() {
        PathData clone = new PathData();
        // Each array is allocated at the source's length and then filled by blockCopy, whose count
        // is in bytes, so the calls below scale the lengths by element size.
        clone.contourEnds = new int[this.contourEnds.length];
        clone.flags = new byte[this.flags.length];
        clone.xs = new double[this.xs.length];
        clone.ys = new double[this.ys.length];
        // tags is copied only when it is present; otherwise the clone's tags stays null.
        if (tags != null) {
            clone.tags = new byte[this.tags.length];
            BlockBuffer.blockCopy(
                    ArrayUtil.wrap(tags), 0,
                    ArrayUtil.wrap(clone.tags), 0, this.tags.length
            );
        }
        clone.closedFlags = new boolean[this.closedFlags.length];
        clone.smoothFlags = new boolean[this.smoothFlags.length];
        // int elements are 4 bytes each, so 5 contour ends copy 20 bytes.
        BlockBuffer.blockCopy(
                ArrayUtil.wrap(this.contourEnds), 0,
                ArrayUtil.wrap(clone.contourEnds), 0, this.contourEnds.length * 4
        );
        // byte and boolean arrays copy one byte per element, so their lengths are passed unscaled.
        BlockBuffer.blockCopy(
                ArrayUtil.wrap(this.flags), 0,
                ArrayUtil.wrap(clone.flags), 0, this.flags.length
        );
        // double elements are 8 bytes each, so 3 x coordinates copy 24 bytes; ys uses the same
        // factor.
        BlockBuffer.blockCopy(
                ArrayUtil.wrap(this.xs), 0,
                ArrayUtil.wrap(clone.xs), 0, this.xs.length * 8
        );
        BlockBuffer.blockCopy(
                ArrayUtil.wrap(this.ys), 0,
                ArrayUtil.wrap(clone.ys), 0, this.ys.length * 8
        );
        BlockBuffer.blockCopy(
                ArrayUtil.wrap(this.closedFlags), 0,
                ArrayUtil.wrap(clone.closedFlags), 0, this.closedFlags.length
        );
        BlockBuffer.blockCopy(
                ArrayUtil.wrap(this.smoothFlags), 0,
                ArrayUtil.wrap(clone.smoothFlags), 0, this.smoothFlags.length
        );
        clone.size = this.size;
        clone.count = this.count;

        return clone;
    }

    /**
     * Appends this outline's entries to the points list of the Block that the base class builds,
     * and returns that Block.
     */
    @Override
    public Block toGraphicsPath() {
        Block path = super.toGraphicsPath();
        // Start node of the current contour, reused for the closing entry that ends the contour.
        double firstNodeX = 0, firstNodeY = 0;
        // Index of the previous contour's last point; -1 makes the first contour start at point 0.
        int nearestPreviousPoint = -1;
        for (int indexPoint = 0; indexPoint < this.size; indexPoint++) {
            // Clears every bit except bit 0 in the first size flags, so later tests see only the
            // on-curve bit; the stored flags stay reduced after the call.
            this.flags[indexPoint] &= 0x01;
        }
        for (int indexOfContour = 0; indexOfContour < this.contourEnds.length; indexOfContour++) {
            firstNodeX = 0;
            firstNodeY = 0;
            boolean contourInit = false;
            // A contour runs from the point after the previous contour's end to its own end
            // inclusive; with ends 3 and 7, the contours are points 0..3 and 4..7.
            for (int indexPoint = nearestPreviousPoint + 1;
                 indexPoint <= (this.contourEnds[indexOfContour] & 0xFFFF); indexPoint++) {
                // The first point of a contour produces the start entry; contourInit stops this
                // branch from running again after indexPoint is stepped back.
                if (indexPoint == nearestPreviousPoint + 1 && !contourInit) {
                    // If the first point is off-curve and the last point is on-curve, the last
                    // point becomes the start node, and indexPoint is decremented so that the loop
                    // revisits the first point as an off-curve point.
                    if (((this.flags[indexPoint] & 0xFF) & 0x01) == 0 &&
                            ((this.flags[(this.contourEnds[indexOfContour] & 0xFFFF)] & 0xFF) & 0x01) != 0) { // lateOff-curve point start
                        firstNodeX = this.xs[this.contourEnds[indexOfContour] & 0xFFFF];
                        firstNodeY = this.ys[this.contourEnds[indexOfContour] & 0xFFFF];
                        path.getPoints().add(new OffsetPoint(firstNodeX, firstNodeY));
                        indexPoint--;
                    } else { // on-curve point start
                        // Otherwise the first point is the start node, including when both the
                        // first and the last point are off-curve.
                        firstNodeX = this.xs[indexPoint];
                        firstNodeY = this.ys[indexPoint];
                        path.getPoints().add(new OffsetPoint(firstNodeX, firstNodeY));
                    }
                    contourInit = true;
                } else {
                    if (((this.flags[indexPoint] & 0xFF) & 0x01) == 0) { // off-curve point
                        // point just before the run of off-curve points
                        int previousPoint = indexPoint - 1;
                        // The run starts from the point before it; when the run begins at the
                        // contour's first point after a late start, it starts from the contour's
                        // last point, which is the start node.
                        int nearestOffPrevious = previousPoint == nearestPreviousPoint ? (this.contourEnds[indexOfContour] & 0xFFFF) : previousPoint;
                        int countOff = 0;
                        int nearestExCurve;
                        // Advances indexPoint over consecutive off-curve points and counts them,
                        // so countOff is at least 1. The loop stops at the next on-curve point, or
                        // past the contour end, in which case the contour's first point ends the
                        // run.
                        for (; ; ) {
                            if (indexPoint == (this.contourEnds[indexOfContour] & 0xFFFF) + 1) { // Nearest on-curve after offs is the first point
                                nearestExCurve = nearestPreviousPoint + 1;
                            } else {
                                if (((this.flags[indexPoint] & 0xFF) & 0x01) == 0) {
                                    indexPoint++;
                                    countOff++;
                                    continue;
                                }
                                // Nearest on-curve after offs is indexPoint
                                nearestExCurve = indexPoint;
                            }
                            break;
                        }
                        // After the switch, the outer loop's increment steps past the on-curve
                        // point that ended the run; a run that wrapped to the first point leaves
                        // indexPoint past the end, so the contour loop stops.
                        switch (countOff) {
                            case 0: // Straight line
                                double segmentNodeX = this.xs[nearestExCurve];
                                double segmentNodeY = this.ys[nearestExCurve];
                                path.getPoints().add(new Point2(segmentNodeX, segmentNodeY));
                                break;
                            case 1: // Quadratic Bezier curve
                                // One off-curve point Q between the start P0 and the end P1 gives
                                // controls (P0+2Q)/3 and (2Q+P1)/3, then P1; with x values 0, 3
                                // and 6, the control x values are 2 and 4.
                                double controlPoint = this.xs[previousPoint + 1];
                                segmentNodeX = this.xs[nearestExCurve];
                                segmentNodeY = this.ys[nearestExCurve];

                                path.getPoints().add(new AffineMatrix3(
                                        // 1) Quadratic to cubic Bezier dot1
                                        (this.xs[nearestOffPrevious] + 2 * this.xs[previousPoint + 1]) / 3,
                                        (this.ys[nearestOffPrevious] + 2 * this.ys[previousPoint + 1]) / 3,
                                        // 2) Quadratic to cubic Bezier dot2
                                        (2 * controlPoint + segmentNodeX) / 3, (2 * this.ys[previousPoint + 1] + segmentNodeY) / 3,
                                        // 3) Quadratic to cubic Bezier end
                                        segmentNodeX, segmentNodeY));
                                break;
                            case 2: // Cubic Bezier curve
                                double controlPoint1 = this.xs[previousPoint + 1];
                                double controlPoint2 = this.xs[previousPoint + 2];
                                segmentNodeX = this.xs[nearestExCurve];
                                segmentNodeY = this.ys[nearestExCurve];

                                path.getPoints().add(new AffineMatrix3(
                                        // 1) Quadratic 1 to cubic Bezier dot1
                                        (-this.xs[nearestOffPrevious] + 4 * controlPoint1) / 3,
                                        (-this.ys[nearestOffPrevious] + 4 * (this.ys[previousPoint + 1])) / 3,
                                        // 2) Quadratic 2 to cubic Bezier dot2
                                        (4 * controlPoint2 - (this.xs[nearestExCurve])) / 3,
                                        (4 * (this.ys[previousPoint + 2]) - this.ys[nearestExCurve]) / 3,
                                        // 3) Quadratic 2 to cubic Bezier end
                                        segmentNodeX, this.ys[nearestExCurve]));
                                break;
                            case 3: // Three cubic Bezier curves
                                // Three off-curve points C1, C2 and C3 are split at the midpoints
                                // (C1+C2)/2 and (C2+C3)/2 into three quadratics, one entry each.
                                // The second control (5·C1+C2)/6 equals (2·C1+M)/3 with
                                // M=(C1+C2)/2, so C1=0 and C2=6 give 1 and M=3.
                                controlPoint1 = this.xs[previousPoint + 1];
                                controlPoint2 = this.xs[previousPoint + 2];
                                double controlPoint3 = this.xs[previousPoint + 3];
                                path.getPoints().add(new AffineMatrix3(
                                        // 1) Quadratic to cubic Bezier dot1
                                        (this.xs[nearestOffPrevious] + 2 * controlPoint1) / 3,
                                        (this.ys[nearestOffPrevious] + 2 * this.ys[previousPoint + 1]) / 3,
                                        // 2) Quadratic to cubic Bezier dot3
                                        (5 * controlPoint1 + controlPoint2) / 6,
                                        (5 * (this.ys[previousPoint + 1]) + this.ys[previousPoint + 2]) / 6,
                                        // 3) Quadratic to cubic Bezier end
                                        (controlPoint1 + controlPoint2) / 2,
                                        (this.ys[previousPoint + 1] + this.ys[previousPoint + 2]) / 2));

                                // The middle quadratic runs from the first midpoint, over C2, to
                                // the second midpoint; (C1+5·C2)/6 is (M1+2·C2)/3.
                                path.getPoints().add(new AffineMatrix3(
                                        // 1) Quadratic to cubic Bezier dot1
                                        (this.xs[previousPoint + 1] + 5 * controlPoint2) / 6,
                                        (this.ys[previousPoint + 1] + 5 * (this.ys[previousPoint + 2])) / 6,
                                        // 2) Quadratic to cubic Bezier dot3
                                        (5 * controlPoint2 + controlPoint3) / 6,
                                        (5 * (this.ys[previousPoint + 2]) + this.ys[previousPoint + 3]) / 6,
                                        // 3) Quadratic to cubic Bezier end
                                        (controlPoint3 + controlPoint2) / 2,
                                        (this.ys[previousPoint + 3] + this.ys[previousPoint + 2]) / 2));

                                controlPoint3 = this.xs[previousPoint + 3];
                                segmentNodeX = this.xs[nearestExCurve];
                                segmentNodeY = this.ys[nearestExCurve];

                                // The last quadratic runs from the second midpoint, over C3, to
                                // the on-curve end point.
                                path.getPoints().add(new AffineMatrix3(
                                        // 1) Quadratic to cubic Bezier dot1
                                        (controlPoint2 + 5 * controlPoint3) / 6,
                                        (this.ys[previousPoint + 2] + 5 * (this.ys[previousPoint + 3])) / 6,
                                        // 2) Quadratic to cubic Bezier dot2
                                        (2 * controlPoint3 + segmentNodeX) / 3,
                                        (2 * this.ys[previousPoint + 3] + segmentNodeY) / 3,
                                        // 3) Quadratic to cubic Bezier end
                                        segmentNodeX, segmentNodeY
                                ));
                                break;
                            default: // All cubic Bezier
                                // Four or more off-curve points use the same midpoint split, one
                                // entry per off-curve point. For countOff 4, lastIndex is
                                // previousPoint+4 and the inner loop runs for previousPoint+2 and
                                // previousPoint+3; with the first and last entries that makes
                                // four.
                                int lastIndex = previousPoint + countOff;
                                controlPoint1 = this.xs[previousPoint + 1];
                                controlPoint2 = this.xs[previousPoint + 2];
                                path.getPoints().add(new AffineMatrix3(
                                        // 1) Quadratic to cubic Bezier dot1
                                        (this.xs[nearestOffPrevious] + 2 * controlPoint1) / 3,
                                        (this.ys[nearestOffPrevious] + 2 * this.ys[previousPoint + 1]) / 3,
                                        // 2) Quadratic to cubic Bezier dot2
                                        (5 * controlPoint1 + controlPoint2) / 6,
                                        (5 * (this.ys[previousPoint + 1]) + this.ys[previousPoint + 2]) / 6,
                                        // 3) Quadratic to cubic Bezier end
                                        (controlPoint1 + controlPoint2) / 2,
                                        (this.ys[previousPoint + 1] + this.ys[previousPoint + 2]) / 2));

                                // Each pass covers the quadratic from the midpoint of count-1 and
                                // count, over count, to the midpoint of count and count+1.
                                for (int count = previousPoint + 2; count <= lastIndex - 1; count++) {
                                    controlPoint1 = this.xs[count - 1];
                                    controlPoint2 = this.xs[count];
                                    path.getPoints().add(new AffineMatrix3(
                                            // 1) Quadratic to cubic Bezier dot1
                                            (controlPoint1
                                                    + 5 * controlPoint2) / 6,
                                            (this.ys[count - 1]
                                                    + 5 * (this.ys[count])) / 6,
                                            // 2) Quadratic to cubic Bezier dot3
                                            (5 * controlPoint2 + (this.xs[count + 1])) / 6,
                                            (5 * (this.ys[count]) + this.ys[count + 1]) / 6,
                                            // 3) Quadratic to cubic Bezier end
                                            (controlPoint2 + (this.xs[count + 1])) / 2,
                                            (this.ys[count] + this.ys[count + 1]) / 2));
                                }
                                // The final quadratic runs from the midpoint of the last two
                                // off-curve points, over lastIndex, to the on-curve end.
                                controlPoint1 = this.xs[lastIndex - 1];
                                controlPoint2 = this.xs[lastIndex];
                                segmentNodeX = this.xs[nearestExCurve];
                                segmentNodeY = this.ys[nearestExCurve];

                                path.getPoints().add(new AffineMatrix3(
                                        // 1) Quadratic to cubic Bezier dot1
                                        (controlPoint1 + 5 * controlPoint2) / 6,
                                        (this.ys[lastIndex - 1] + 5 * (this.ys[lastIndex])) / 6,
                                        // 2) Quadratic to cubic Bezier dot2
                                        (2 * controlPoint2 + segmentNodeX) / 3,
                                        (2 * this.ys[lastIndex] + segmentNodeY) / 3,
                                        // 3) Quadratic to cubic Bezier end
                                        segmentNodeX, segmentNodeY
                                ));
                                break;
                        }
                    } else {
                        // An on-curve point that follows an on-curve point adds a Point2 entry at
                        // its own coordinates.
                        double segmentNodeX = this.xs[indexPoint];
                        double segmentNodeY = this.ys[indexPoint];
                        path.getPoints().add(new Point2(segmentNodeX, segmentNodeY));
                    }
                }
            }
            // The next contour starts right after this end index.
            nearestPreviousPoint = this.contourEnds[indexOfContour] & 0xFFFF;
            // Every contour ends with a Point3 entry at its start node, even a contour whose loop
            // added only that node.
            path.getPoints().add(new Point3(firstNodeX, firstNodeY));
        }
        return path;
    }
}
