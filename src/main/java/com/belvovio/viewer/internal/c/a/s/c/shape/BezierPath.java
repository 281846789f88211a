/*
 * Holds a path whose quadratic segments are rewritten as cubics on construction and after every
 * append, and exposes it as two parallel arrays. getPoints gives x,y pairs, and getPointTypes
 * gives one type byte per point with close and subpath-end flags ORed in. The subpath-end flags
 * come from endIndices, a set of 0-based point positions filled by markSubpathEnd and addEndIndex
 * and emptied by reset. flatten, transformPoints, closeSubpaths and convertQuadsToCubics (when it
 * finds a quadratic) read the segment list or arrays, reset the path and replay it, so they also
 * drop the end marks. computeBounds flattens a deep clone into line segments and scans its points
 * for their extent.
 */
package com.belvovio.viewer.internal.c.a.s.c.shape;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.graphics.platform.system.drawing.holders.Holder;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.snapping.PathSnapper;
import com.belvovio.viewer.internal.graphics.platform.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BezierPath extends PathShape implements DeepCloneable, Shape, Cloneable {
    /**
     * Holds 0-based point positions, counted as countPoints counts, whose type byte gets the 0x20
     * flag in getPointTypes. Duplicates collapse because this is a set. Only positions below the
     * current point count land in the returned array.
     */
    HashSet<Integer> endIndices = new HashSet<>();

    public BezierPath() {
    }

    public BezierPath(GeneralPath gp) {
        super(gp);
        this.convertQuadsToCubics();
    }

    public BezierPath(Shape s) {
        super(s);
        // The end marks of a BezierPath source are copied into a new set before conversion. If the
        // source still holds quadratics, the reset inside convertQuadsToCubics clears them again.
        if (s instanceof BezierPath) {
            this.endIndices = new HashSet<>(((BezierPath) s).endIndices);
        }
        this.convertQuadsToCubics();
    }

    // One entry per point; 0x80 marks a closing point, 0x20 marks a subpath end
    public byte[] getPointTypes() {
        // Starts at 20 entries. Whenever fewer than four free slots remain, capacity grows by its
        // current length capped at 500 (20, 40, 80, 160, 320, 640, 1140, ...), so the three
        // entries of a cubic always fit.
        byte[] pointTypes = new byte[20];
        int pointIndex = 0;
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        while (!iterator.isDone()) {
            byte type = (byte) iterator.currentSegment(new float[6]);

            if (pointIndex + 3 >= pointTypes.length) {
                int increment = pointTypes.length;
                if (increment > 500) {
                    increment = 500;
                }

                pointTypes = Arrays.copyOf(pointTypes, pointTypes.length + increment);
            }

            // A move or line adds one entry, a quadratic two and a cubic three, each holding the
            // segment type, so a cubic's control points are typed 3 as well as its end point; a
            // close adds no point of its own.
            switch (type) {
                case 0:
                case 1:
                    pointTypes[pointIndex++] = type;
                    break;
                case 2:
                    pointTypes[pointIndex++] = type;
                    pointTypes[pointIndex++] = type;
                    break;
                case 3:
                    pointTypes[pointIndex++] = type;
                    pointTypes[pointIndex++] = type;
                    pointTypes[pointIndex++] = type;
                    break;
                case 4:
                    // The close flag lands on the point written last, e.g. a cubic end typed 3
                    // becomes 0x83.
                    pointTypes[pointIndex - 1] = (byte) (pointTypes[pointIndex - 1] | 128);
            }

            iterator.next();
        }

        // End marks are applied after the scan because they refer to final point positions; e.g.
        // endIndices {4} with a line-to at position 4 turns entry 4 from 1 into 0x21.
        Iterator<Integer> endIndexIterator = this.endIndices.iterator();

        while (endIndexIterator.hasNext()) {
            int endIndex = endIndexIterator.next();
            pointTypes[endIndex] = (byte) (pointTypes[endIndex] | 32);
        }

        // Trims the spare capacity so the length equals countPoints().
        return Arrays.copyOf(pointTypes, pointIndex);
    }

    /**
     * Returns every point's x,y pair in path order, matching getPointTypes entry for entry. A
     * close contributes no coordinates, so the length is always twice countPoints().
     */
    public float[] getPoints() {
        float[] coordinates = new float[6];
        float[] points = new float[20];
        int pointIndex = 0;
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        while (!iterator.isDone()) {
            byte type = (byte) iterator.currentSegment(coordinates);

            // Same growth rule as getPointTypes, with room for the six floats of a cubic.
            if (pointIndex + 6 >= points.length) {
                int increment = points.length;
                if (increment > 500) {
                    increment = 500;
                }

                points = Arrays.copyOf(points, points.length + increment);
            }

            switch (type) {
                case 0:
                    points[pointIndex++] = coordinates[0];
                    points[pointIndex++] = coordinates[1];
                    break;
                case 1:
                    points[pointIndex++] = coordinates[0];
                    points[pointIndex++] = coordinates[1];
                    break;
                case 2:
                    points[pointIndex++] = coordinates[0];
                    points[pointIndex++] = coordinates[1];
                    points[pointIndex++] = coordinates[2];
                    points[pointIndex++] = coordinates[3];
                    break;
                case 3:
                    points[pointIndex++] = coordinates[0];
                    points[pointIndex++] = coordinates[1];
                    points[pointIndex++] = coordinates[2];
                    points[pointIndex++] = coordinates[3];
                    points[pointIndex++] = coordinates[4];
                    points[pointIndex++] = coordinates[5];
                // The cubic case falls through into this empty branch, which only ends the switch.
                case 4:
                default:
                    break;
            }

            iterator.next();
        }

        float[] result = Arrays.copyOf(points, pointIndex);
        return result;
    }

    /**
     * Counts points the way getPointTypes does (one per move or line, two per quadratic, three per
     * cubic, none per close) without building any arrays.
     */
    public int countPoints() {
        int pointCount = 0;
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        while (!iterator.isDone()) {
            byte type = (byte) iterator.currentSegment(new float[6]);
            switch (type) {
                case 0:
                    ++pointCount;
                    break;
                case 1:
                    ++pointCount;
                    break;
                case 2:
                    pointCount += 2;
                    break;
                case 3:
                    pointCount += 3;
            }

            iterator.next();
        }

        return pointCount;
    }

    /**
     * Number of floats, twice the point count, obtained by building the full point array.
     */
    public int getCoordinateCount() {
        float[] points = this.getPoints();
        return points.length;
    }

    /**
     * Reports whether the last segment is a close. An empty path keeps the -1 start value and
     * counts as closed.
     */
    public boolean isClosed() {
        byte segmentType = -1;
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        while (!iterator.isDone()) {
            float[] coordinates = new float[6];
            segmentType = (byte) iterator.currentSegment(coordinates);
            iterator.next();
        }

        if (segmentType == -1) {
            return true;
        } else {
            return segmentType == 4;
        }
    }

    public int getPointCount() {

        return this.getCoordinateCount() / 2;
    }

    /**
     * Connects the new shape to the current end only while the last segment is not a close, so
     * appending to an empty path never connects.
     */
    public void appendShape(Shape s) {
        this.append(s, !this.isClosed());
    }

    @Override
    public void append(Shape s, boolean connect) {
        super.append(s, connect);
        // Re-run after every append so quadratics brought in by s are rewritten as cubics.
        this.convertQuadsToCubics();
    }

    @Override
    public Object deepClone() {
        // The copy constructor gives the clone its own copy of the end-index set.
        return new BezierPath(this);
    }

    // Recursively subdivides a cubic curve, adding end points to output; fails past 15 levels
    static boolean flattenCurve(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, float tolerance, int recursionLevel, List<FloatPoint> output) {
        boolean isFlat = false;
        float dist1X = x2 - x1;
        float dist1Y = y2 - y1;
        float dist2X = x3 - x1;
        float dist2Y = y3 - y1;
        float dist3X = x4 - x1;
        float dist3Y = y4 - y1;
        float dist4X = x4 - x3;
        float dist4Y = y4 - y3;
        // The tolerance is compared with squared distances, so 25 admits deviations of up to 5
        // units.
        float tolerance2 = tolerance;
        float chordLengthSquared = dist3X * dist3X + dist3Y * dist3Y;
        // When the chord from start to end is shorter than sqrt(tolerance), the curve counts as
        // flat only if both control points also lie within that radius of the start.
        if (chordLengthSquared < tolerance2) {
            if (dist1X * dist1X + dist1Y * dist1Y < tolerance2 && dist2X * dist2X + dist2Y * dist2Y < tolerance2) {
                isFlat = true;
            } else {
                isFlat = false;
            }
        } else {
            // Scaling by the squared chord length lets the tests below compare squared cross and
            // dot products directly: cp*cp > tolerance*chord² holds exactly when a control point
            // lies farther than sqrt(tolerance) from the chord line.
            float chordLengthSquared2 = tolerance2 * chordLengthSquared;
            float dpP1 = dist1X * dist3X + dist1Y * dist3Y;
            float cpPr1P1 = dist1Y * dist3X - dist1X * dist3Y;
            float dpP2 = dist2X * dist3X + dist2Y * dist3Y;
            float cpPr1P2 = dist2Y * dist3X - dist2X * dist3Y;
            float dpP3 = dist4X * dist3X + dist4Y * dist3Y;
            if (cpPr1P1 * cpPr1P1 > chordLengthSquared2) {
                isFlat = false;
            } else if (cpPr1P2 * cpPr1P2 > chordLengthSquared2) {
                isFlat = false;
            } else if (dpP1 < 0.0F && dpP1 * dpP1 > chordLengthSquared2) {
                isFlat = false;
            } else if (dpP3 < 0.0F && dpP3 * dpP3 > chordLengthSquared2) {
                isFlat = false;
            } else if (dpP1 >= dpP2) {
                isFlat = false;
            } else {
                isFlat = true;
            }
        }

        if (isFlat) {
            // Only the end point is emitted; the start is already in the output from the caller or
            // from the preceding half.
            output.add(new FloatPoint(x4, y4));
            return true;
        } else if (recursionLevel >= 15) {
            return false;
        } else {
            // Splits the curve at t = 0.5 (de Casteljau). The left half uses the start, the
            // midpoint of p1p2, (p1+2p2+p3)/4 and the curve point (p1+3p2+3p3+p4)/8, and the right
            // half mirrors it; e.g. (0,0),(0,8),(8,8),(8,0) gives the center (4,6).
            float q1x6 = (x1 + x2) * 0.5F;
            float q1y6 = (y1 + y2) * 0.5F;
            float q1x7 = (x1 + 2.0F * x2 + x3) * 0.25F;
            float q1y7 = (y1 + 2.0F * y2 + y3) * 0.25F;
            float q2x = (x2 + 2.0F * x3 + x4) * 0.25F;
            float q2y = (y2 + 2.0F * y3 + y4) * 0.25F;
            float q2x3 = (x3 + x4) * 0.5F;
            float q2y3 = (y3 + y4) * 0.5F;
            float centerX = (q1x7 + q2x) * 0.5F;
            float centerY = (q1y7 + q2y) * 0.5F;
            // The left half goes first so points reach the output in path order. A failure in
            // either half stops at once, leaving a partial list that the caller discards.
            boolean leftFlat = flattenCurve(x1, y1, q1x6, q1y6, q1x7, q1y7, centerX, centerY, tolerance, recursionLevel + 1, output);
            if (!leftFlat) {
                return false;
            } else {
                boolean rightFlat = flattenCurve(centerX, centerY, q2x, q2y, q2x3, q2y3, x4, y4, tolerance, recursionLevel + 1, output);
                if (!rightFlat) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * index is the position of a cubic's first control point: the point before it is the curve
     * start, and index+1 and index+2 hold the second control point and the end. Returns false,
     * adding nothing to the output lists, when those neighbours fall outside points or flattening
     * exceeds the depth limit.
     */
    private static boolean appendFlattened(float[] points, int index, float tolerance, List<FloatPoint> outPoints, List<Byte> outTypes) {
        if (index > 0 && index + 2 < points.length / 2) {
            FloatPoint pt0 = new FloatPoint(points[(index - 1) * 2], points[(index - 1) * 2 + 1]);
            FloatPoint pt1 = new FloatPoint(points[index * 2], points[index * 2 + 1]);
            FloatPoint pt2 = new FloatPoint(points[(index + 1) * 2], points[(index + 1) * 2 + 1]);
            FloatPoint pt3 = new FloatPoint(points[(index + 2) * 2], points[(index + 2) * 2 + 1]);
            List<FloatPoint> snippet = new ArrayList<>();
            boolean status = flattenCurve(pt0.getX(), pt0.getY(), pt1.getX(), pt1.getY(), pt2.getX(), pt2.getY(), pt3.getX(), pt3.getY(), tolerance, 0, snippet);
            if (!status) {
                snippet.clear();
                return false;
            } else {
                byte nextType = 1;
                // Every flattened point, the end included, is added as a line-to (type 1); the
                // caller then puts the flags on the last one.
                if (snippet.size() > 0) {
                    outPoints.add(snippet.get(0));
                    outTypes.add(Byte.valueOf((byte) 1));
                    nextType = 1;
                }

                for (int k = 1; k < snippet.size(); ++k) {
                    outPoints.add(snippet.get(k));
                    outTypes.add(Byte.valueOf(nextType));
                }

                snippet.clear();
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Replaces each cubic with line-tos lying within sqrt(|approximationPrecision|) of the curve,
     * then rebuilds the path from the collected points. Returns true on every path, including
     * after the fallback below.
     */
    public boolean flatten(TransformMatrix matrix, float approximationPrecision) {
        List<FloatPoint> outPoints = new ArrayList<>();
        List<Byte> outTypes = new ArrayList<>();
        if (matrix != null) {
            Rectangle2D rect = this.getBounds2D();
            this.reset();
            Shape transformed = matrix.getTransform().createTransformedShape(rect);
            this.appendShape(transformed);
        }

        // Without cubics nothing is rebuilt here, so the end-index set is kept.
        if (!this.hasCubicCurve()) {
            return true;
        } else {
            float[] fpoints = this.getPoints();
            byte[] types = this.getPointTypes();

            int i;
            for (i = 0; i < fpoints.length / 2; ++i) {
                FloatPoint point = new FloatPoint(fpoints[i * 2], fpoints[i * 2 + 1]);
                byte pointType = types[i];
                // Low bits 3 mark a cubic point even when close or end flags are ORed in. The
                // first such point met is always a first control point, because the loop skips the
                // other two after each success.
                if ((pointType & 3) == 3) {
                    boolean status = appendFlattened(fpoints, i, Math.abs(approximationPrecision), outPoints, outTypes);
                    if (status) {
                        // Carries the close and end flags of the cubic end point over to the last
                        // line-to.
                        outTypes.set(outTypes.size() - 1, Byte.valueOf((byte) (1 | (types[i + 2] & 0xA0))));
                        // Skips the second control point and the end, which appendFlattened has
                        // already consumed.
                        i += 2;
                    } else {
                        // Flattening failed: fall back to a degenerate path at the origin
                        FloatPoint origin = new FloatPoint(0.0F, 0.0F);
                        outPoints = new ArrayList<>();
                        outTypes = new ArrayList<>();
                        outPoints.add(origin);
                        outTypes.add(Byte.valueOf((byte) 0));
                        outPoints.add(origin);
                        outTypes.add(Byte.valueOf((byte) 1));
                        outPoints.add(origin);
                        outTypes.add(Byte.valueOf((byte) 1));
                        outPoints.add(origin);
                        outTypes.add(Byte.valueOf((byte) 1));
                        break;
                    }
                } else {
                    // Non-cubic points are copied together with their type bytes, flags included.
                    outPoints.add(point);
                    outTypes.add(Byte.valueOf(pointType));
                }
            }

            // reset also empties endIndices, so the 0x20 flags survive only as type bytes that
            // select lineTo below.
            this.reset();

            for (i = 0; i < outTypes.size(); ++i) {
                // Masked to 0..255 because flagged bytes such as 0x81 are negative as Java bytes.
                // Only 0, 1, 4, 0x21, 0x81 and 0xA1 are accepted; any other flag combination
                // throws.
                int type = (Byte) outTypes.get(i) & 255;
                switch (type) {
                    case 0:
                        this.moveTo(((FloatPoint) outPoints.get(i)).getX(), ((FloatPoint) outPoints.get(i)).getY());
                        break;
                    case 1:
                    case 33:
                        this.lineTo(((FloatPoint) outPoints.get(i)).getX(), ((FloatPoint) outPoints.get(i)).getY());
                        break;
                    case 4:
                        this.closePath();
                        break;
                    case 129:
                    case 161:
                        this.lineTo(((FloatPoint) outPoints.get(i)).getX(), ((FloatPoint) outPoints.get(i)).getY());
                        this.closePath();
                        break;
                    default:
                        throw new IllegalStateException("Invalid path point type=" + type);
                }
            }

            return true;
        }
    }

    /**
     * Stops at the first cubic segment; quadratics do not count.
     */
    public boolean hasCubicCurve() {
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        while (!iterator.isDone()) {
            float[] coordinates = new float[6];
            byte segmentType = (byte) iterator.currentSegment(coordinates);
            if (segmentType == 3) {
                return true;
            }

            iterator.next();
        }

        return false;
    }

    /**
     * Writes the extent of the path's flattened points into bounds.value, widened by the pen.
     * Returns false only when bounds.value is null.
     */
    public boolean computeBounds(Holder<RectangleF2> bounds, TransformMatrix matrix, Pen pen) {
        RectangleF2 result = bounds.value;
        BezierPath bezierPath = null;
        if (result == null) {
            return false;
        } else {
            // The null local is passed as the transform. An iterator that is done at once means
            // the path has no segments, which gives a zero rectangle at the origin.
            boolean isFilled = this.getPathIterator((AffineTransform) bezierPath).isDone();
            if (isFilled) {
                result.setX(0.0F);
                result.setY(0.0F);
                result.setWidth(0.0F);
                result.setHeight(0.0F);
                return true;
            } else {
                // Flattens a deep clone so this path keeps its curves. Tolerance 25 lets segments
                // stray up to 5 units from the curve, so the box fits the polyline rather than the
                // exact curve.
                bezierPath = (BezierPath) this.deepClone();
                boolean status = bezierPath.flatten(matrix, 25.0F);
                if (status) {
                    float[] points = bezierPath.getPoints();
                    FloatPoint firstPoint = new FloatPoint(points[0], points[1]);
                    result.setX(firstPoint.getX());
                    result.setY(firstPoint.getY());
                    // A single point gives a zero-size rectangle at that point, with no pen
                    // widening.
                    if (bezierPath.getPointCount() == 1) {
                        result.setWidth(0.0F);
                        result.setHeight(0.0F);
                        return true;
                    } else {
                        // During the scan, width and height hold the running maximum x and y, and
                        // they become extents afterwards; e.g. points (2,3),(10,7),(5,1) give x 2,
                        // y 1 and maxima 10 and 7, so width 8 and height 6.
                        result.setWidth(firstPoint.getX());
                        result.setHeight(firstPoint.getY());

                        for (int i = 1; i < points.length / 2; ++i) {
                            FloatPoint point = new FloatPoint(points[i * 2], points[i * 2 + 1]);
                            if (point.getX() < result.getX()) {
                                result.setX(point.getX());
                            }

                            if (point.getY() < result.getY()) {
                                result.setY(point.getY());
                            }

                            if (point.getX() > result.getWidth()) {
                                result.setWidth(point.getX());
                            }

                            if (point.getY() > result.getHeight()) {
                                result.setHeight(point.getY());
                            }
                        }

                        result.setWidth(result.getWidth() - result.getX());
                        result.setHeight(result.getHeight() - result.getY());
                        if (pen != null) {
                            // The pen width is taken as at least 1, and half of it is added on
                            // each side; with width 0.5 the box above becomes x 1.5, y 0.5, width
                            // 9, height 7.
                            float pw = pen.getWidth() < 1.0F ? 1.0F : pen.getWidth();
                            float d = pw / 2.0F;
                            result.setX(result.getX() - d);
                            result.setY(result.getY() - d);
                            result.setWidth(result.getWidth() + pw);
                            result.setHeight(result.getHeight() + pw);
                        }
                    }
                }

                return true;
            }
        }
    }

    /**
     * Computes float bounds into a scratch rectangle and copies them into bounds.value with int
     * casts, which truncate toward zero: x -1.5 becomes -1 and width 9.7 becomes 9. Returns false
     * when bounds.value is null.
     */
    public boolean computeIntBounds(Holder<IntRect> bounds, TransformMatrix matrix, Pen pen) {
        RectangleF2 rectF = new RectangleF2();
        BezierPath bezierPath = this;
        IntRect result = bounds.value;
        if (bezierPath != null && result != null) {
            boolean status = bezierPath.computeBounds(new Holder<RectangleF2>(rectF), matrix, pen);
            if (!status) {
                return false;
            } else {
                result.setX((int) rectF.getX());
                result.setY((int) rectF.getY());
                result.setWidth((int) rectF.getWidth());
                result.setHeight((int) rectF.getHeight());
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public PathIterator getPathIterator(AffineTransform at, double flatness) {
        // flatness is passed as the snapping parameter to both PathSnapper stages. The first stage
        // snaps the path iterated under at with hysteresis; the second snaps a CrossPaintContext
        // over that result, centered. The final iterator is requested untransformed because at was
        // already applied in the first stage.
        Shape snapped = PathSnapper.snapHysteresis(this.getPathIterator(at), flatness);
        snapped = PathSnapper.snapCentered(new CrossPaintContext(snapped.getPathIterator((AffineTransform) null), flatness), flatness);
        return snapped.getPathIterator((AffineTransform) null);
    }

    @Override
    public void reset() {
        super.reset();
        // Winding rule 0 is the even-odd value of PathIterator. Clearing the end marks means every
        // rebuilding method starts with no subpath ends.
        this.setWindingRule(normalizeIndex(0));
        this.endIndices.clear();
    }

    /**
     * Returns its argument unchanged for every input.
     */
    public static int normalizeIndex(int index) {
        return index == 0 ? 0 : (index == 1 ? 1 : index);
    }

    /**
     * offset is a float index into getPoints() and length a float count, so length/2 points are
     * transformed in place; e.g. offset 4 with length 6 moves points 2 to 4 and leaves the rest.
     * The path is then replayed from the recorded segment types, each of which takes its
     * coordinates from the array in order.
     */
    public void transformPoints(AffineTransform transform, int offset, int length) {
        float[] points = this.getPoints();
        List<Byte> types = new ArrayList<>();
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        int h;
        while (!iterator.isDone()) {
            h = (byte) iterator.currentSegment(new float[6]);
            types.add((byte) h);
            iterator.next();
        }

        transform.transform(points, offset, points, offset, length / 2);
        this.reset();
        h = 0;
        Iterator<Byte> typeIt = types.iterator();

        while (true) {
            while (typeIt.hasNext()) {
                byte type = typeIt.next();
                switch (type) {
                    case 0:
                        // Java evaluates arguments left to right, so each points[h++] pair reads x
                        // and then y.
                        this.moveTo(points[h++], points[h++]);
                        break;
                    case 1:
                        this.lineTo(points[h++], points[h++]);
                        break;
                    case 2:
                        this.quadTo(points[h++], points[h++], points[h++], points[h++]);
                        break;
                    case 3:
                        this.curveTo(points[h++], points[h++], points[h++], points[h++], points[h++], points[h++]);
                        break;
                    case 4:
                        this.closePath();
                        break;
                    default:
                        throw new IllegalStateException("Invalid path point type=" + type);
                }
            }

            return;
        }
    }

    /**
     * Marks the last point currently in the path as a subpath end. On an empty path nothing is
     * recorded.
     */
    public void markSubpathEnd() {
        int pointCount = this.countPoints();
        this.addEndIndex(pointCount);
    }

    /**
     * Takes a 1-based count and stores position index-1, ignoring zero and negative values; e.g.
     * after 7 points, addEndIndex(7) flags point 6.
     */
    public void addEndIndex(int index) {
        if (index > 0) {
            this.endIndices.add(index - 1);
        }

    }

    // Inserts a close before every move-to that does not follow one
    public void closeSubpaths() {
        float[] points = this.getPoints();
        List<Byte> types = new ArrayList<>();
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        while (!iterator.isDone()) {
            byte type = (byte) iterator.currentSegment(new float[6]);
            types.add(Byte.valueOf(type));
            iterator.next();
        }

        // Inserting at k shifts the move-to to k+1, whose predecessor is then the new close, so
        // each move gets at most one close. Because k starts at 1, the first move gets none, and
        // the last subpath is left open.
        for (int k = 1; k < types.size(); ++k) {
            if ((Byte) types.get(k) == 0 && (Byte) types.get(k - 1) != 4) {
                types.add(k, Byte.valueOf((byte) 4));
            }
        }

        // Closes carry no coordinates, so the unchanged point array still lines up with the longer
        // type list.
        this.reset();
        int p = 0;

        for (int k = 0; k < types.size(); ++k) {
            switch ((Byte) types.get(k)) {
                case 0:
                    this.moveTo(points[p++], points[p++]);
                    break;
                case 1:
                    this.lineTo(points[p++], points[p++]);
                    break;
                case 2:
                    this.quadTo(points[p++], points[p++], points[p++], points[p++]);
                    break;
                case 3:
                    this.curveTo(points[p++], points[p++], points[p++], points[p++], points[p++], points[p++]);
                    break;
                case 4:
                    this.closePath();
            }
        }

    }

    /**
     * Returns the last stored point pair. A trailing close adds none, so for a closed subpath this
     * is its last drawn point, not the point the close returns to. Throws ArgumentException2 on an
     * empty path.
     */
    public FloatPoint getLastPoint() {
        float[] points = this.getPoints();
        if (points.length == 0) {
            throw new ArgumentException2("Invalid parameter used.");
        } else {
            return new FloatPoint(points[points.length - 2], points[points.length - 1]);
        }
    }

    // Rebuilds the path with quadratic segments turned into cubic ones
    private void convertQuadsToCubics() {
        List<Byte> types = new ArrayList<>();
        boolean alreadyCubics = true;
        PathIterator iterator = this.getPathIterator((AffineTransform) null);

        byte type;
        for (; !iterator.isDone(); iterator.next()) {
            type = (byte) iterator.currentSegment(new float[6]);
            types.add(type);
            if (type == 2) {
                alreadyCubics = false;
            }
        }

        // Paths without quadratics are left untouched, so their end marks and their line-tos back
        // to the start survive.
        if (alreadyCubics) {
        } else {
            float[] coords = this.getPoints();
            this.reset();
            int c = 0;
            float lastMovetoX = 0.0F;
            float lastMovetoY = 0.0F;


            for (int i = 0; i < types.size(); ++i) {
                type = (Byte) types.get(i);
                switch (type) {
                    case 0:
                        lastMovetoX = coords[c++];
                        lastMovetoY = coords[c++];
                        this.moveTo(lastMovetoX, lastMovetoY);
                        break;
                    case 1:
                        float tox = coords[c++];
                        float toy = coords[c++];
                        // Only when quadratics are present, a line-to that lands exactly on the
                        // last move-to is dropped. A close takes its place unless the line-to
                        // directly follows the move or a close comes next; e.g. move(0,0)
                        // line(5,0) line(0,0) becomes move(0,0) line(5,0) close.
                        if (tox != lastMovetoX || toy != lastMovetoY) {
                            this.lineTo(tox, toy);
                            break;
                        }
                        if (i > 0 && (Byte) types.get(i - 1) != 0 && (i + 1 >= types.size() || (Byte) types.get(i + 1) != 4)) {
                            this.closePath();
                        }
                        break;
                    case 2:
                        // The current point is the last coordinate pair read, so a quadratic needs
                        // a segment before it.
                        float curx = coords[c - 2];
                        float cury = coords[c - 1];
                        float cpx = coords[c++];
                        float cpy = coords[c++];
                        float easterEggX = coords[c++];
                        float easterEggY = coords[c++];
                        // Degree elevation: cp1 = P0 + 2/3(Q - P0) and cp2 = cp1 + 1/3(P2 - P0),
                        // which equals P2 + 2/3(Q - P2). For example, P0 (0,0), Q (3,6), P2 (6,0)
                        // give cp1 (2,4) and cp2 (4,4), which trace the same curve.
                        float cp1x = curx + 0.6666667F * (cpx - curx);
                        float cp1y = cury + 0.6666667F * (cpy - cury);
                        float cp2x = cp1x + 0.33333334F * (easterEggX - curx);
                        float cp2y = cp1y + 0.33333334F * (easterEggY - cury);
                        this.curveTo(cp1x, cp1y, cp2x, cp2y, easterEggX, easterEggY);
                        break;
                    case 3:
                        this.curveTo(coords[c++], coords[c++], coords[c++], coords[c++], coords[c++], coords[c++]);
                        break;
                    case 4:
                        this.closePath();
                }
            }

        }
    }

    /**
     * Returns the live set, so changes made through it show up in the next getPointTypes call.
     */
    public HashSet<Integer> getEndIndices() {
        return this.endIndices;
    }
}
