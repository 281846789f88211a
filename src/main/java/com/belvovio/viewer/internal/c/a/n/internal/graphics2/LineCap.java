/*
 * Models a line-end cap: an optional start outline and end outline in units of one pen width, plus
 * style integers, a length and a scale. Drawing enters through applyCaps or applyCapsInto, which
 * both go to applyCapsTo; it picks anchor and aim points from a Line2D or a linearized GeneralPath
 * and calls the pen's own caps. renderCap and computeCapTransform both go to buildCapTransform,
 * which either draws on a Graphics2 or only returns the placement matrix. buildCapPaths shortens a
 * polyline to fit a cap: trimPath drops a short tail, measureSpan finds where the placed outline
 * crosses the line, and the line is cut there. Cloning runs tryClone, cloneInto, then cloneByKind,
 * deep copying both paths.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.core.drawing.engine.internal.flags.Ref;
import com.belvovio.viewer.internal.core.drawing.engine.internal.geometry.MatrixUtils;
import com.belvovio.viewer.internal.core.drawing.engine.internal.geometry.PointMath;
import com.belvovio.viewer.internal.core.drawing.engine.internal.geometry.ShapeUtils;
import com.belvovio.viewer.internal.core.drawing.engine.internal.geometry.ShapeWrapper;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Graphics2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Pen;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.core.drawing.engine.internal.transforms.TransformFactory;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * Every instance owns its two outline paths; copyFields deep clones them, so a clone can be
 * disposed without affecting its source.
 */
public class LineCap implements DeepCloneable, Disposable {
    protected int marker;
    /**
     * Chooses the clone type in cloneByKind: 0 gives a plain LineCap, 1 an ArrowCap, and any other
     * value throws.
     */
    protected int kind;
    protected float scale;
    protected int lineStyle;
    protected int lineWeight;
    protected int flags;
    /**
     * Cap length in pen-width units; buildCapPaths multiplies it by the width, floored at 1, to
     * get how far back from the line end the second result ends.
     */
    protected float length;
    /**
     * Outline used by buildCapTransform when endPath is null; its contours are unioned and filled
     * with the pen's brush.
     */
    protected GraphicsPath startPath;
    /**
     * When present, buildCapTransform uses it instead of startPath, scales it by a cap-free copy
     * of the pen's width and draws it with that pen.
     */
    protected GraphicsPath endPath;
    /**
     * Guards release so the paths are released on the first call only.
     */
    private boolean disposed = false;

    /**
     * Fields keep Java defaults here, so scale starts at 0 rather than the 1 that reset sets.
     */
    LineCap() {
    }

    public float getLength() {
        return this.length;
    }

    public float getScale() {
        return this.scale;
    }

    @Override
    public Object deepClone() {
        Ref<LineCap> result = new Ref<>(null);
        if (!tryClone(result))
            throw new ArgumentException();
        return cloneByKind(result.value);
    }

    @Override
    public void dispose() {
        release(true);
    }

    protected void release(boolean releaseManaged) {
        // Later calls do nothing because disposed stays true once both paths are released.
        if (!disposed) {
            releaseHandles();
            disposed = true;
        }
    }

    /**
     * Restores default values; kind is not touched, and scale returns to 1.
     */
    protected void reset() {
        this.marker = 0;
        this.lineStyle = 0;
        this.lineWeight = 0;
        this.flags = 0;
        this.length = 0;
        this.scale = 1;
        this.startPath = null;
        this.endPath = null;
    }

    /**
     * Returns false and copies nothing if either side is null, so a failed copy leaves the target
     * as it was.
     */
    protected static boolean copyFields(LineCap source, LineCap target) {
        if (source == null || target == null) {
            return false;
        }
        target.marker = source.marker;
        target.lineStyle = source.lineStyle;
        target.lineWeight = source.lineWeight;
        target.flags = source.flags;
        target.length = source.length;
        target.scale = source.scale;
        target.kind = source.kind;
        target.startPath = source.startPath != null ? (GraphicsPath) source.startPath.deepClone() : null;
        target.endPath = source.endPath != null ? (GraphicsPath) source.endPath.deepClone() : null;
        return true;
    }

    public GraphicsPath getStartPath() {
        return this.startPath;
    }

    protected GraphicsPath getEndPath() {
        return this.endPath;
    }

    // Returns the nearest and farthest distances from the line end at which the placed cap outline crosses the line.
    private static float[] measureSpan(GraphicsPath pathInfo, GraphicsPath originalEndPath, float width, Ref<Boolean> isCrossClosed, Ref<Boolean> isInRange) {
        // Returns {0, 0} for null input, a line with fewer than two points or an empty outline;
        // buildCapPaths treats a far distance of 0 as no cut.
        float[] distances = new float[]{0, 0};
        if (pathInfo == null || originalEndPath == null || pathInfo.getPointCount() < 2 || originalEndPath.getPointCount() < 1) {
            return distances;
        }

        GraphicsPath clonedPath = (GraphicsPath) pathInfo.deepClone();
        FloatPoint[] points = clonedPath.getPoints();
        // The last segment, point0 to point1, gives the line's direction at its end, where the cap
        // is placed.
        FloatPoint point0 = points[points.length - 2];
        FloatPoint point1 = points[points.length - 1];

        Matrix2 matrix2 = new Matrix2();
        // The outline is turned by -90 degrees plus the angle of the last segment, then moved to
        // the end point, so it sits where the cap is drawn.
        matrix2.rotate(-90);
        {
            double angle = PointMath.angleOf(point0, point1);
            matrix2.rotate((float) Math.toDegrees(angle));
        }

        GraphicsPath pathToAnalyze2 = (GraphicsPath) originalEndPath.deepClone();
        pathToAnalyze2.transform(matrix2);

        Matrix2 translateMatrix = new Matrix2();
        translateMatrix.translate(point1.getX(), point1.getY());
        // Translation is applied after rotation, so the outline turns about its own origin before
        // being moved to point1.
        pathToAnalyze2.transform(translateMatrix);

        int endCutID = -1;
        int endTouchID = -1;
        boolean isExcluded = false;
        // Walks segments from the line end back to the start; endCutID keeps the smallest index of
        // a segment whose band the outline overlaps, and endTouchID keeps the largest.
        for (int i = points.length - 1; i > 0; i--) {
            GraphicsPath currentPathSegment = (GraphicsPath) pathToAnalyze2.deepClone();
            // Below 1.5 the bare outline is tested; at wider widths it is widened by a pen of that
            // width, so the stroke thickness also counts.
            if (width >= 1.5f) {
                Pen tempPen = new Pen(ArgbColor.buttonShadow(), width);
                currentPathSegment.widen(tempPen);
            }

            double angle = PointMath.angleOf(points[i - 1], points[i]);

            Matrix2 matrix3 = new Matrix2();
            // Rotating both the outline and the segment by minus the segment's angle makes the
            // segment horizontal, so its band can be an axis-aligned rectangle.
            matrix3.rotate(-(float) Math.toDegrees(angle));

            currentPathSegment.transform(matrix3);

            GraphicsPath bounds = new GraphicsPath();
            bounds.addLine(points[i - 1], points[i]);
            bounds.flatten();

            bounds.transform(matrix3);

            Rectangle2 bounds2;
            // The leftmost rotated end supplies x so the rectangle width is never negative; the
            // band reaches width/2 above and below the segment.
            if (bounds.getPoints()[1].getX() >= bounds.getPoints()[0].getX()) {
                bounds2 = new Rectangle2(bounds.getPoints()[0].getX(), bounds.getPoints()[0].getY() - width / 2F, bounds.getPoints()[1].getX() - bounds.getPoints()[0].getX(), width);
            } else {
                bounds2 = new Rectangle2(bounds.getPoints()[1].getX(), bounds.getPoints()[1].getY() - width / 2F, bounds.getPoints()[0].getX() - bounds.getPoints()[1].getX(), width);
            }

            // A cheap bounding-box check comes before the exact shape-versus-rectangle test.
            if (currentPathSegment.getBoundingBox().intersectsWith(bounds2)) {
                if (currentPathSegment.intersects(bounds2.getX(), bounds2.getY(), bounds2.getWidth(), bounds2.getHeight())) {
                    if (endCutID == -1 || endCutID > i) {
                        endCutID = i;
                    }
                    if (endTouchID == -1 || endTouchID < i) {
                        endTouchID = i;
                    }
                }
            }
            // A single band not inside the outline's bounds sets isExcluded, so isInRange comes
            // back true only when every band was inside.
            if (!currentPathSegment.getBounds().contains(bounds2.getX(), bounds2.getY(), bounds2.getWidth(), bounds2.getHeight())) {
                isExcluded = true;
            }
        }

        isInRange.value = !isExcluded;

        FloatPoint[] pathToAnalyze;
        GraphicsPath pageEndPath = (GraphicsPath) pathToAnalyze2.deepClone();
        pageEndPath.linearize();
        pathToAnalyze = pageEndPath.getPoints();

        boolean noIntersection = endCutID == -1 && endTouchID == -1;

        int endCutID1 = -1;
        int endTouchID1 = -1;
        // Second pass, on exact crossings between outline edges and line segments: isCrossClosed
        // is set only when the crossing lies on both segments, while the index range widens for
        // every non-null intersectSegments result.
        for (int i = points.length - 1; i > 0; i--) {
            for (int j = pathToAnalyze.length - 1; j > 0; j--) {
                FloatPoint intersectsPoint = PointMath.intersectSegments(pathToAnalyze[j], pathToAnalyze[j - 1], points[i], points[i - 1]);
                if (intersectsPoint != null) {
                    if (PointMath.onSegment(pathToAnalyze[j], pathToAnalyze[j - 1], intersectsPoint) && PointMath.onSegment(points[i], points[i - 1], intersectsPoint)) {
                        isCrossClosed.value = true;
                    }

                    if (endCutID1 == -1 || endCutID1 > i) {
                        endCutID1 = i;
                    }
                    if (endTouchID1 == -1 || endTouchID1 < i) {
                        endTouchID1 = i;
                    }
                }
            }
        }

        // Neither pass found contact, so the cap does not reach the line and no cut is made.
        if (noIntersection && endCutID1 == -1 && endTouchID1 == -1) {
            return distances;
        }

        float maxDistance = 0;
        float minDistance = 0;
        float minDistanceToConnectPoint = -1;
        // Band-test indexes are preferred; indexes from the exact crossings are used only when the
        // band test found nothing.
        if (noIntersection) {
            endCutID = endCutID1;
            endTouchID = endTouchID1;
        }

        int operationsCounter = 0;
        // Measures, along segment endTouchID (the hit segment nearest the line end), each crossing
        // that lies on an outline edge, keeping the nearest and farthest distance from the line
        // end.
        for (int j = pathToAnalyze.length - 1; j > 0; j--) {
            FloatPoint intersectsTest = PointMath.intersectSegments(pathToAnalyze[j], pathToAnalyze[j - 1], points[endTouchID], points[endTouchID - 1]);
            if (intersectsTest != null) {

                float distance = PointMath.distance(intersectsTest, point1);

                if (PointMath.onSegment(pathToAnalyze[j], pathToAnalyze[j - 1], intersectsTest)) {
                    if (distance > maxDistance) {
                        maxDistance = distance;
                    }
                    if (distance < minDistanceToConnectPoint || minDistanceToConnectPoint == -1) {
                        minDistanceToConnectPoint = distance;
                    }
                    operationsCounter++;
                }
            }
        }

        // If no crossing lies on an outline edge, the near distance stays -1 and the far distance
        // stays 0.
        distances[0] = minDistanceToConnectPoint;
        distances[1] = maxDistance;

        return distances;
    }

    /**
     * Drops the final point when the last segment is shorter than width, so the cap is not aimed
     * by a tiny tail; a last segment of at least width leaves the path unchanged. trimPath
     * rewrites info in place.
     */
    private static void trimPath(GraphicsPath info, float width) {
        byte[] sourcePathTypes = info.getPointTypes();
        FloatPoint[] sourcePathPoints = info.getPoints();
        if (PointMath.distance(sourcePathPoints[sourcePathPoints.length - 1], sourcePathPoints[sourcePathPoints.length - 2]) >= width) {
            return;
        }
        byte[] pathTypes = null;
        FloatPoint[] pathPoints = null;

        // When the last point type is 3, the last three points are rebuilt as a curve and
        // flattened with tolerance width. The flattened points, minus their final one, replace
        // those three points; for example, 5 source points and 6 flattened points give 2 + 5 = 7.
        if (sourcePathTypes[sourcePathTypes.length - 1] == 3) {
            GraphicsPath pathInfo = new GraphicsPath();
            pathInfo.addCurve(new FloatPoint[]{
                    sourcePathPoints[sourcePathPoints.length - 3],
                    sourcePathPoints[sourcePathPoints.length - 2],
                    sourcePathPoints[sourcePathPoints.length - 1]
            });
            pathInfo.flattenCurve(new Matrix2(), width);
            byte[] pathInfoTypes = pathInfo.getPointTypes();
            FloatPoint[] pathInfoPoints = pathInfo.getPoints();
            pathTypes = new byte[sourcePathTypes.length - 3 + pathInfoTypes.length - 1];
            pathPoints = new FloatPoint[sourcePathPoints.length - 3 + pathInfoPoints.length - 1];

            for (int k = 0; k < pathTypes.length; k++) {
                if (k < sourcePathTypes.length - 3) {
                    pathTypes[k] = sourcePathTypes[k];
                    pathPoints[k] = sourcePathPoints[k];
                } else {
                    pathTypes[k] = pathInfoTypes[k - (sourcePathTypes.length - 3)];
                    pathPoints[k] = pathInfoPoints[k - (sourcePathPoints.length - 3)];
                }
            }
        } else {
            // Otherwise only the last point and its type are removed.
            pathTypes = new byte[sourcePathTypes.length - 1];
            pathPoints = new FloatPoint[sourcePathPoints.length - 1];

            for (int m = 0; m < pathTypes.length; m++) {
                pathTypes[m] = sourcePathTypes[m];
                pathPoints[m] = sourcePathPoints[m];
            }
        }
        if (info.getNativePath().isEmpty()) {
            pathTypes[pathTypes.length - 1] |= 0x80;
        }
        info.setPathData(pathPoints, pathTypes);
    }

    /**
     * Returns two paths: the line cut where the cap outline meets it, and a copy whose final point
     * lies capLET back from the original end, or an empty path when the cap covers the whole line.
     * For a null cap or a line with fewer than two points, both slots hold the same clone, so
     * changing one changes the other.
     */
    public static GraphicsPath[] buildCapPaths(GraphicsPath lineInfo, float width, LineCap cap, boolean triangleDegree) {
        GraphicsPath capInfo = null;

        if (cap == null) {
            GraphicsPath aligned = (GraphicsPath) lineInfo.deepClone();
            return new GraphicsPath[]{aligned, aligned};
        }
        float capScale = cap.getLength();
        if (lineInfo.getNativePath().isEmpty() || lineInfo.getNativePath().getPointCount() < 2) {
            if (capInfo == null) {
                capInfo = (GraphicsPath) lineInfo.deepClone();
            }
            return new GraphicsPath[]{capInfo, capInfo};
        }
        // A two-point line is never trimmed, so both of its ends survive; trimming changes the
        // caller's lineInfo.
        if (lineInfo.getPoints().length > 2) {
            trimPath(lineInfo, width);
        }
        if (capInfo == null) {
            capInfo = (GraphicsPath) lineInfo.deepClone();
        }
        capInfo.linearize();
        new Pen(ArgbColor.buttonShadow());
        int amount = triangleDegree ? 0 : 1;
        Matrix2[] transforms = new Matrix2[]{new Matrix2(), new Matrix2()};
        // Only one of the two cap slots is filled, chosen by triangleDegree.
        applyCapsInto(new Pen(ArgbColor.buttonShadow()), capInfo, triangleDegree ? cap : null, triangleDegree ? null : cap, transforms);
        GraphicsPath cap1 = cap.getStartPath();
        GraphicsPath cap2 = cap.getEndPath();
        float[] distances = new float[]{0, 0};
        // For example, length 2 with width 3 gives 6, and with width 0.5 gives 2, because the
        // width is floored at 1.
        float capLET = capScale * (width > 1.0F ? width : 1.0F);
        GraphicsPath capPath = null;
        Ref<Boolean> isCrossClosed = new Ref<>(false);
        Ref<Boolean> isInRange = new Ref<>(false);
        if (cap1 != null) {
            capPath = (GraphicsPath) cap1.deepClone();
            // The start outline is scaled by width when width exceeds 1 before it is measured; the
            // end outline is measured at its own size.
            if (width > 1) {
                Matrix2 transformMatrix = new Matrix2();
                transformMatrix.scale(width, width);
                capPath.transform(transformMatrix);
            }
            if (triangleDegree) {
                capInfo.reset();
            }
            distances = measureSpan(capInfo, capPath, width, isCrossClosed, isInRange);
        } else if (cap2 != null) {
            capPath = (GraphicsPath) cap2.deepClone();
            if (triangleDegree) {
                capInfo.reset();
            }
            distances = measureSpan(capInfo, capPath, width, isCrossClosed, isInRange);
        } else if (triangleDegree) {
            capInfo.reset();
        }
        FloatPoint[] pathInfoPoints = capInfo.getPoints();
        byte[] pathInfoTypes = capInfo.getPointTypes();
        FloatPoint lastPoint0 = pathInfoPoints[pathInfoPoints.length - 1];
        int p1ID = pathInfoPoints.length - 2;
        boolean isLine = false;
        // Searches back from the end for the first point at least distances[1] from the last
        // point, keeps points up to it and appends the original last point. For example, with
        // points at x = 0, 5, 10 and a far distance of 3, x = 10 gives -3 and x = 5 gives 2, so
        // the result is 0, 5, 10 and p1ID = 1.
        if (distances[1] > 0) {
            float distanceFromBase = 0;
            for (int i = pathInfoPoints.length - 1; i >= 0; i--) {
                distanceFromBase = PointMath.distance(pathInfoPoints[i], capInfo.getLastPoint());
                distanceFromBase -= distances[1];
                if (distanceFromBase >= 0) {
                    byte[] lastPointData0 = new byte[i + 2];
                    FloatPoint[] lastPointsData0 = new FloatPoint[i + 2];
                    for (int j = 0; j <= i; j++) {
                        lastPointsData0[j] = pathInfoPoints[j];
                        lastPointData0[j] = pathInfoTypes[j];
                    }
                    lastPointsData0[i + 1] = lastPoint0;
                    lastPointData0[i + 1] |= 1;
                    p1ID = i;
                    capInfo = new GraphicsPath(lastPointsData0, lastPointData0);
                    break;
                }
            }
            // no point lies far enough from the line end, so the cap covers the whole line
            isLine = distanceFromBase < 0;
            // isLine is cleared again when some segment band was not fully inside the outline, and
            // either a closed start outline is in use or no exact crossing was found.
            if (isLine && !isInRange.value && (capPath.isClosed() && cap1 != null || !isCrossClosed.value)) {
                isLine = false;
            }
        }
        FloatPoint p1CopyPoint = lastPoint0;
        GraphicsPath clonedInfo1 = (GraphicsPath) capInfo.deepClone();
        if (capLET >= 0) {
            // The new end is placed capLET back from the original last point along segment p1ID.
            // For example, with p1ID at (0,0) and the end at (10,0), capLET 4 gives (6,0), and
            // capLET 12 gives (-2,0).
            float capHer0 = PointMath.distance(p1CopyPoint, pathInfoPoints[p1ID]);
            byte[] lastPointData1 = new byte[p1ID + 2];
            FloatPoint[] lastPointsData1 = new FloatPoint[p1ID + 2];
            for (int i = 0; i <= p1ID; i++) {
                lastPointsData1[i] = pathInfoPoints[i];
                lastPointData1[i] = pathInfoTypes[i];
            }

            if (capLET <= capHer0) {
                double angle = PointMath.angleOf(pathInfoPoints[p1ID], p1CopyPoint);
                lastPointsData1[p1ID + 1] = PointMath.offsetPoint(pathInfoPoints[p1ID], angle, capHer0 - capLET);
            } else {
                double angle = PointMath.angleOf(p1CopyPoint, pathInfoPoints[p1ID]);
                lastPointsData1[p1ID + 1] = PointMath.offsetPoint(pathInfoPoints[p1ID], angle, capLET - capHer0);
            }
            lastPointData1[p1ID + 1] |= 1;
            capInfo = new GraphicsPath(lastPointsData1, lastPointData1);

        } else {
            // A negative capLET instead extends the cut line past its last point by |capLET| in
            // the direction of its final segment.
            FloatPoint[] clonedPoints = clonedInfo1.getPoints();
            FloatPoint leftCapEdgePoint = clonedPoints[clonedPoints.length - 2];
            FloatPoint rightCapEdgePoint = clonedPoints[clonedPoints.length - 1];
            double angle = PointMath.angleOf(leftCapEdgePoint, rightCapEdgePoint);
            capInfo.addLine(rightCapEdgePoint, PointMath.offsetPoint(rightCapEdgePoint, angle, Math.abs(capLET)));
        }
        if (triangleDegree) {
            capInfo.reset();
        }
        if (triangleDegree) {
            clonedInfo1.reset();
        }
        return new GraphicsPath[]{clonedInfo1, (!isLine) ? capInfo : new GraphicsPath()};
    }

    /**
     * Draws each requested cap using the pen's own start and end caps; the LineCap arguments only
     * decide which ends are processed.
     */
    public static void applyCaps(Graphics2 graphics, Pen p1, LineCap p1StartCap, LineCap p1EndCap, Shape re1) {
        applyCapsTo(graphics, p1, re1, p1StartCap, p1EndCap, new Matrix2[]{null, null}, false);
    }

    /**
     * Draws nothing; writes placement matrices into capsTransforms[0] and [1] and leaves the slot
     * of an absent cap as it was.
     */
    static void applyCapsInto(Pen pen, Shape shape, LineCap startCap, LineCap endCap, Matrix2[] capsTransforms) {
        applyCapsTo(null, pen, shape, startCap, endCap, capsTransforms, true);
    }

    private static void applyCapsTo(Graphics2 graphics, Pen p1, Shape re1, LineCap p1StartCap, LineCap p1EndCap,
                                    Matrix2[] capsTransforms, boolean computeOnly) {
        // Only Line2D and GeneralPath shapes are handled; any other shape, or the absence of both
        // caps, does nothing.
        if ((p1EndCap != null || p1StartCap != null) && (re1 instanceof GeneralPath || re1 instanceof Line2D)) {
            if (re1 instanceof Line2D) {
                float x0 = (float) ((Line2D) re1).getP1().getX();
                float y0 = (float) ((Line2D) re1).getP1().getY();
                float x1 = (float) ((Line2D) re1).getP2().getX();
                float y1 = (float) ((Line2D) re1).getP2().getY();

                if (p1StartCap != null) {
                    if (computeOnly) {
                        // The start cap is anchored at P1 and aimed using P2; the end cap is
                        // anchored at P2 and aimed back using P1.
                        capsTransforms[0] = p1.getStartCap().computeCapTransform(p1, x0, y0, x1, y1);
                    } else {
                        p1.getStartCap().renderCap(graphics, p1, x0, y0, x1, y1);
                    }
                }

                if (p1EndCap != null) {
                    if (computeOnly) {
                        capsTransforms[1] = p1.getEndCap().computeCapTransform(p1, x1, y1, x0, y0);
                    } else {
                        p1.getEndCap().renderCap(graphics, p1, x1, y1, x0, y0);
                    }
                }
            } else if (re1 instanceof GeneralPath) {
                ShapeWrapper re2 = ShapeUtils.createWrapper(re1);
                // Paths with fewer than two points have no direction to aim a cap, so nothing is
                // drawn.
                if (re2.isEmpty() || re2.getPointCount() < 2) {
                    return;
                }

                float x0 = re2.getFirstPoint().getX();
                float y0 = re2.getFirstPoint().getY();
                float[] coords = re2.getCoords();
                float x1 = coords[0];
                float y1 = coords[1];

                GraphicsPath pathInfo = new GraphicsPath();
                pathInfo.getNativePath().setShape(re1);
                pathInfo.linearize();

                FloatPoint[] pathInfoPoints = pathInfo.getPoints();
                // The end cap is aimed from the second-to-last linearized point, and the start cap
                // from the second linearized point, so curves are aimed by their flattened ends.
                float x2 = pathInfoPoints[pathInfo.getPointCount() - 2].getX();
                float y2 = pathInfoPoints[pathInfo.getPointCount() - 2].getY();
                float x3 = pathInfoPoints[1].getX();
                float y3 = pathInfoPoints[1].getY();

                if (p1StartCap != null) {
                    if (computeOnly) {
                        capsTransforms[0] = p1.getStartCap().computeCapTransform(p1, x0, y0, x3, y3);
                    } else {
                        p1.getStartCap().renderCap(graphics, p1, x0, y0, x3, y3);
                    }
                }

                if (p1EndCap != null) {
                    if (computeOnly) {
                        capsTransforms[1] = p1.getEndCap().computeCapTransform(p1, x1, y1, x2, y2);
                    } else {
                        p1.getEndCap().renderCap(graphics, p1, x1, y1, x2, y2);
                    }
                }
            }
        }
    }

    private boolean cloneInto(Ref<LineCap> result) {
        if (result == null) {
            return false;
        }
        LineCap clone = new LineCap();
        LineCap.copyFields(this, clone);
        result.value = clone;
        return true;
    }

    /**
     * Disposes each path that is present and clears the field, so a second call finds nulls; it
     * returns true in every case.
     */
    private boolean disposePaths() {
        if (this.startPath != null) {
            this.startPath.dispose();
            this.startPath = null;
        }
        if (this.endPath != null) {
            this.endPath.dispose();
            this.endPath = null;
        }
        return true;
    }

    /**
     * Returns radians measured from the -y direction toward +x, pointing from (x,y) to (cx,cy).
     * For example, with a start at (0,0): (10,0) gives PI/2, (0,10) gives PI, (0,-10) gives 2*PI,
     * and (10,10) gives atan(1) + PI/2 = 3*PI/4. Equal points give 2*PI.
     */
    public static double angleBetween(float x, float y, float cx, float cy ) {
        float fpAngle = 0;
        double deltaAngle = 0;
        double res = 0;
        if(x == cx)
        {
            deltaAngle = (y < cy) ? Math.PI : Math.PI * 2;
        }
        else if(y == cy)
        {
            deltaAngle = (x < cx) ? (Math.PI / 2) : -(Math.PI / 2);
        }
        else if(y < cy)
        {
            fpAngle = cy - y;
            fpAngle /= (cx - x);
            deltaAngle = (x < cx) ? (Math.PI / 2) : -(Math.PI / 2);
        }
        else
        {
            fpAngle = cx - x;
            fpAngle /= (y - cy);
        }
        res = Math.atan(fpAngle) + deltaAngle;
        return res;
    }

    /**
     * Returns false for a null graphics or pen; otherwise buildCapTransform returns a matrix, so
     * the result is true.
     */
    public boolean renderCap(Graphics2 graphics, Pen pen, float startX, float startY,
            float endX, float endY) {
        if (graphics == null || pen == null) {
            return false;
        }
        return buildCapTransform(graphics, pen, this, startX, startY, endX, endY, false) != null;
    }

    Matrix2 computeCapTransform(Pen pen, float startX, float startY, float endX, float endY) {
        if (pen == null) {
            return null;
        }
        return buildCapTransform(null, pen, this, startX, startY, endX, endY, true);
    }

    /**
     * Adds each subpath to one Area, so overlapping contours are filled as a single region.
     */
    private static GraphicsPath unionOutline(GraphicsPath path) {
        GraphicsPath[] sub = path.getSubpaths(false);
        Area capGeometry = new Area();
        for (GraphicsPath contour : sub) {
            capGeometry.add(new Area(ShapeUtils.toShape(contour)));
        }
        return ShapeUtils.fromArea(capGeometry);
    }

    /**
     * Translates to the start point and rotates by angleBetween, on the graphics when drawing and
     * always on the returned matrix, then scales the chosen outline and records the same scale in
     * the matrix. With a null cap, only the placement is returned.
     */
    private static Matrix2 buildCapTransform(Graphics2 graphics, Pen pen, LineCap cap, float startX, float startY, float endX,
            float endY, boolean computeOnly) {
        if ((graphics == null && !computeOnly) || pen == null) {
            return null;
        }
        float strokeWidth = pen.getEffectiveWidth();
        double angle = angleBetween(startX, startY, endX, endY);
        Matrix2 computedTransform = new Matrix2();
        // In compute-only mode the font scale factors are taken as 1 and the graphics is never
        // touched.
        float[] storedFontScale = computeOnly ? new float[] { 1, 1 }
                : MatrixUtils.getScaleFactors(graphics.getFont());
        // The saved state is put back in the finally block, so the translate and rotate on the
        // graphics do not outlive the call, even if drawing throws.
        RenderState savedState = computeOnly ? null : graphics.getStringFormat();
        try {
            new Matrix2();
            float uniformDevScale = 1;
            if (!computeOnly) {
                uniformDevScale = MatrixUtils
                        .getUniformScale(new Matrix2(TransformFactory
                                .createTransform(graphics.getFont().getNativeTransform(), graphics.getHintMode(), graphics.getScale())).getElements());
                graphics.translate(startX, startY);
                graphics.rotate((float) Math.toDegrees(angle));
            }
            computedTransform.translate(startX, startY);
            computedTransform.rotate((float) Math.toDegrees(angle));
            if (cap == null) {
                return computedTransform;
            }
            if (cap.endPath != null) {
                Pen endPen = pen.cloneResetCaps();
                float endWidth = endPen.getEffectiveWidth();
                Matrix2 scaleMatrix = new Matrix2();
                scaleMatrix.scale(endWidth, endWidth);
                GraphicsPath scaledEndPath = (GraphicsPath) cap.endPath.deepClone();
                scaledEndPath.transform(scaleMatrix);
                if (!computeOnly && endWidth > 0) {
                    graphics.applyPath(endPen, scaledEndPath);
                }
                computedTransform.scale(endWidth, endWidth);
            } else if (storedFontScale.length == 2 && cap.startPath != null) {
                GraphicsPath transformedPath = unionOutline((GraphicsPath) cap.startPath.deepClone());
                Matrix2 transformMatrix = new Matrix2();
                float s1 = storedFontScale[0];
                float s2 = storedFontScale[1];
                s1 = Math.abs(s1);
                s2 = Math.abs(s2);
                float diffScaleX = 1;
                float diffScaleY = 1;
                if (s1 != s2) {
                    if (s1 < s2) {
                        diffScaleY = s2 / s1;
                        transformMatrix.scale(diffScaleX, diffScaleY);
                    } else if (s1 > s2) {
                        diffScaleX = s1 / s2;
                        transformMatrix.scale(diffScaleX, diffScaleY);
                    }

                }
                transformMatrix.scale(1 / s1, 1 / s2);
                transformMatrix.scale(2.0F, 2.0F);
                // Wider strokes are sized to the stroke width, with at least 2 device units per
                // axis. For example, s1 = s2 = 0.1 and strokeWidth 3 give (20, 20) first, then (2,
                // 2) and (1, 1), then 3; zoomLimit 2/3 then multiplies by about 6.67, giving 20,
                // which is 2 device units.
                if (strokeWidth > 1) {
                    transformMatrix.scale(s1, s2);
                    transformMatrix.scale(0.5f, 0.5f);
                    float differenceScale = Math.min(s1, s2);
                    float differenceScale2 = Math.min(diffScaleX, diffScaleY);
                    transformMatrix.scale(strokeWidth / diffScaleX, strokeWidth / diffScaleY);
                    float scaledS1 = s1 * strokeWidth;
                    float scaledS2 = s2 * strokeWidth;
                    float zoomLimit = 2 / strokeWidth;
                    if (s1 < zoomLimit) {
                        transformMatrix.scale(zoomLimit / s1, 1.0F);
                    }
                    if (s2 < zoomLimit) {
                        transformMatrix.scale(1.0F, zoomLimit / s2);
                    }
                }
                transformedPath.transform(transformMatrix);
                if (!computeOnly) {
                    graphics.fillPath(pen.getBrush(), transformedPath);
                }
                computedTransform.multiply(transformMatrix);
            } else if (cap.startPath != null) {
                GraphicsPath transformedPath = unionOutline((GraphicsPath) cap.startPath.deepClone());
                Matrix2 transformMatrix = new Matrix2();
                // Divides by the device scale only when it is non-zero, then doubles the outline.
                if (Math.abs(uniformDevScale) > 0) {
                    transformMatrix.scale(1 / uniformDevScale, 1 / uniformDevScale);
                }
                transformMatrix.scale(2.0F, 2.0F);
                transformedPath.transform(transformMatrix);
                if (!computeOnly) {
                    graphics.fillPath(pen.getBrush(), transformedPath);
                }
                computedTransform.multiply(transformMatrix);
            }
        } finally {
            if (!computeOnly) {
                graphics.restoreState(savedState);
            }
        }
        return computedTransform;
    }

    /**
     * Called by deepClone with the intermediate copy; for an unsupported kind it releases that
     * copy's paths before throwing.
     */
    private static LineCap cloneByKind(LineCap source) {
        switch (source.kind) {
            case 0:
                LineCap clone = new LineCap();
                LineCap.copyFields(source, clone);
                return clone;
        }
        if(source.kind == 1){
            return new ArrowCap(source);
        }
        source.releaseHandles();
        throw new NotImplementedException();

    }

    private boolean releaseHandles() {
        return disposePaths();
    }

    private boolean tryClone(Ref<LineCap> result) {
        if (result == null) {
            return false;
        }
        return cloneInto(result);
    }
}
