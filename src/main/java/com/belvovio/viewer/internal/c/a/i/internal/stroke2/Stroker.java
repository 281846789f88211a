/*
 * Turns a StrokeSettings shape into stroke outlines when constructed. The shape is checked for
 * finite coordinates and split into GraphicsPaths, and each non-empty one becomes a ShapeGroup
 * holding body, left and right shapes. For each path the rendered items pass through an optional
 * filter, then a PathContext that applies line ends and joins, then transform sinks that write
 * into PathBuilders. The pen's fill and stroke paths are set for the duration of each path and
 * restored afterwards. The cubic flattening helpers turn curves into line points by recursive
 * halving up to MAX_DEPTH levels.
 */
package com.belvovio.viewer.internal.c.a.i.internal.stroke2;

import com.belvovio.viewer.internal.components.graphics.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.PathData;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathConverter;
import com.belvovio.viewer.internal.c.a.i.internal.path2.RenderedPath;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.Pen;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.lineend.LineEnd;
import com.belvovio.viewer.internal.lineend.LineEndFactory;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.outline.ShapeGroup;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.outline.ShapeGroupList;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.transform.TransformSinkFactory;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.context.ContextSink;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.context.PathContext;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.joins.BevelJoin;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.joins.ClippedJoin;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.joins.LineJoin;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.joins.MiterJoin;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.joins.RoundJoin;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.filter.FilterFactory;
import com.belvovio.viewer.internal.components.graphics.imaging.internal.filter.ShapeFilter;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Stroker {

    /**
     * The outline is built here once; later changes to the settings object do not rebuild it.
     */
    public Stroker(StrokeSettings settings) {
        this.settings = settings;
        this.outline = buildOutline();
    }

    private StrokeSettings settings;
    private final ShapeGroupList outline;
    /**
     * Recursion limit for subdivideCubic, which gives at most 2^10 pieces per cubic. It is
     * compared against an int depth.
     */
    private static final float MAX_DEPTH = 10f;

    private ShapeGroupList buildOutline() {
        // A shape with any NaN or infinite coordinate yields an empty outline rather than an
        // exception.
        if (!isFinitePath(this.settings.getShape())) {
            return new ShapeGroupList();
        }

        GraphicsPath[] paths = GraphicsPath.fromShape(settings.getShape()).setDisposed(false);
        ShapeGroupList list = new ShapeGroupList();

        for (GraphicsPath p : paths) {
            // Subpaths that produce no segments are skipped, so the list may hold fewer groups
            // than there are paths.
            if (!p.getPath().getPathIterator(null).isDone()) {
                list.add(strokeSegment(p));
            }
        }

        return list;
    }

    private ShapeGroup strokeSegment(GraphicsPath path) {
        final Pen pen = settings.getPen().getGraphicsState();
        // Taken before the pen is changed below so the finally block can put back its original
        // fill and stroke paths.
        StrokeStateSaver saver = new StrokeStateSaver(pen);
        try {
            // The tolerance shrinks as the transform scales up. For example, a uniform scale of 2
            // has determinant 4, so det is 2 and flatten is 0.125. A singular transform falls back
            // to 0.25.
            double det = Math.sqrt(Math.abs(settings.getTransform().getDeterminant()));
            if (det == 0.0) det = 1.0;
            float flatten = (float) (0.25 / det);
            path.flatten((Matrix) null, flatten);

            RenderedPath rendered = flattenPath(path);

            // While this path is stroked, the rendered bounds temporarily replace the pen's paths
            // whose index is 255.
            if (pen.getFillPathIndex() == 255 && rendered.getBoundsMin() != null) {
                pen.setFillPath(rendered.getBoundsMin());
            }
            if (pen.getStrokePathIndex() == 255 && rendered.getBoundsMax() != null) {
                pen.setStrokePath(rendered.getBoundsMax());
            }

            boolean hasCloseFlag = path.hasCloseFlag();

            // Separate builders collect the body and the left and right sides; each one is wrapped
            // in a sink that applies the settings' transform.
            PathBuilder bodyBuilder = new PathBuilder();
            PathSink output = createSink(bodyBuilder);
            PathBuilder outLeft = new PathBuilder();
            PathSink left = createSink(outLeft);
            PathBuilder outRight = new PathBuilder();
            PathSink right = createSink(outRight);

            ContextSink context = new StrokeContext(settings, path, hasCloseFlag, rendered, left, right, output);
            // The filter, when present, wraps the join sink, so it sees each segment before the
            // joins and caps are applied.
            PathSink sequence = createJoinSink(path, output, context);
            sequence = applyFilter(path, sequence);

            // Writing ends with finish on the sequence, which has to happen before the builders'
            // shapes are read below.
            PathWriter.writeStartCaps(rendered.getPath(), sequence);

            ShapeGroup group = new ShapeGroup();
            group.body = bodyBuilder.getShape();
            group.left = outLeft.getShape();
            group.right = outRight.getShape();

            return group;
        } finally {
            saver.restore(pen);
        }
    }

    public ShapeGroupList getOutline() {
        return outline;
    }

    private PathSink createSink(PathBuilder builder) {
        return TransformSinkFactory.create(settings.getTransform(), builder);
    }

    private PathSink createJoinSink(GraphicsPath path, PathSink output, ContextSink jobState) {
        // A composite line end is split into its parts so that PathContext receives a flat list.
        LineEnd lineEnd = LineEndFactory.createLineEnd(settings.getPen(), path);
        List<LineEnd> lineEndParts = lineEnd.isComposite()
                ? lineEnd.getParts()
                : Collections.singletonList(lineEnd);
        List<LineJoin> joins = createJoins();
        return new PathContext(settings.getPen(), settings.isClosed(), output, jobState, lineEndParts, joins);
    }

    private PathSink applyFilter(GraphicsPath path, PathSink output) {
        // FilterFactory may return null, and then segments go straight to the join sink.
        ShapeFilter filter = FilterFactory.create(settings.getPen().getGraphicsState(), path, output);
        if (filter != null) {
            return filter;
        }
        return output;
    }

    private RenderedPath flattenPath(GraphicsPath path) {
        return new PathConverter(settings.getPen()).convert(path);
    }

    /**
     * Builds one join for a solid pen. With a custom pattern it builds one join per pair of
     * entries, and the half widths are scaled by each entry's distance from 0.5.
     */
    private List<LineJoin> createJoins() {
        Pen pen = settings.getPen().getGraphicsState();
        float halfWidth = pen.getWidth() / 2f;

        if (LineEndFactory.hasCustomPattern(pen)) {
            List<LineJoin> joins = new ArrayList<LineJoin>();
            float[] pattern = pen.getPattern();
            // Only even indices start a pair, and an odd-length pattern drops its last entry.
            // Example: pattern {0.2, 0.8} with width 10 gives halfWidth 5 and one join with
            // |0.5-0.2|*2*5 = 3 and |0.5-0.8|*2*5 = 3.
            for (int i = 0; i < pattern.length - 1; i++) {
                if (i % 2 == 0) {
                    float oddPart = pattern[i];
                    float evenPart = pattern[i + 1];
                    joins.add(createLineJoin(pen,
                            Math.abs(0.5f - oddPart) * 2.0f * halfWidth,
                            Math.abs(0.5f - evenPart) * 2.0f * halfWidth));
                }
            }
            return joins;
        } else {
            return Arrays.asList(createLineJoin(pen, halfWidth, halfWidth));
        }
    }

    private LineJoin createLineJoin(Pen pen, float halfWidth1, float halfWidth2) {
        // Only ClippedJoin uses the computed half widths and the pen's transform; a value outside
        // 0 to 3 throws InvalidEnumArgumentException.
        switch (pen.getLineJoin()) {
            case 0:
                return new MiterJoin(pen);
            case 1:
                return new BevelJoin();
            case 2:
                AffineTransform transform = pen.getTransform().toAwtTransform();
                return new ClippedJoin(halfWidth1, halfWidth2, transform);
            case 3:
                return new RoundJoin(pen);
            default:
                throw new InvalidEnumArgumentException("LineJoin");
        }
    }

    /**
     * Close segments carry no coordinates, so they are not checked. The first non-finite value
     * stops the walk.
     */
    private boolean isFinitePath(Shape shape) {
        float[] segment = new float[6];
        PathIterator iter = shape.getPathIterator(null);
        while (!iter.isDone()) {
            // Cases fall through so that every coordinate used by the segment type is checked.
            switch (iter.currentSegment(segment)) {
                case 3:
                    if (!isFinite(segment[4]) || !isFinite(segment[5])) {
                        return false;
                    }
                case 2:
                    if (!isFinite(segment[2]) || !isFinite(segment[3])) {
                        return false;
                    }
                case 0:
                case 1:
                    if (!isFinite(segment[0]) || !isFinite(segment[1])) {
                        return false;
                    }
            }
            iter.next();
        }
        return true;
    }

    private boolean isFinite(float value) {
        // Float.isFinite would give the same result.
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    /**
     * Rebuilds the path with every cubic replaced by line points. A path that is not visible is
     * returned unchanged.
     */
    private GraphicsPath flattenCurves(GraphicsPath graphicsPath, float flatness) {
        if (graphicsPath.isVisible()) {
            List<FloatPoint> pts = new ArrayList<FloatPoint>();
            List<Byte> types = new ArrayList<Byte>();
            PathData pathData = graphicsPath.getPathData();
            for (int i = 0; i < pathData.getPoints().length; i++) {
                FloatPoint point = pathData.getPoints()[i];
                byte type = pathData.getPointTypes()[i];
                // A point whose type has both low bits set is treated as the first control point,
                // with the previous point as the curve's start.
                if ((type & 3) == 3) {
                    // If one curve cannot be flattened within the depth limit, all points gathered
                    // so far are replaced by four copies of one origin point, and the loop stops.
                    if (!flattenSegment(pathData, i, Math.abs(flatness), pts, types)) {
                        FloatPoint pDummy = new FloatPoint();
                        pts.clear();
                        types.clear();
                        pts = new ArrayList<FloatPoint>();
                        types = new ArrayList<Byte>();
                        pDummy.setX(0f);
                        pDummy.setY(0f);
                        pts.add(pDummy);
                        types.add((byte) 0);
                        pts.add(pDummy);
                        types.add((byte) 1);
                        pts.add(pDummy);
                        types.add((byte) 1);
                        pts.add(pDummy);
                        types.add((byte) 1);
                        break;
                    }
                    // Together with the loop's i++, this skips the second control point and the
                    // end point, which flattenSegment has already emitted.
                    i += 2;
                } else {
                    pts.add(point);
                    types.add(type);
                }
            }
            byte[] typesArray = new byte[types.size()];
            for (int i2 = 0; i2 < typesArray.length; i2++) {
                typesArray[i2] = types.get(i2);
            }
            return new GraphicsPath(pts.toArray(new FloatPoint[pts.size()]), typesArray);
        }
        return graphicsPath;
    }

    /**
     * Decides whether one cubic is close enough to its chord to be replaced by its end point;
     * otherwise it splits the curve in half. flatness2 is compared against squared lengths. Only
     * end points are added, because the start of each piece is already present in the output. The
     * method returns false once the depth limit is reached.
     */
    private boolean flattenCubic(float x0, float y0, float x1, float y1, float x2, float y2, float xe, float ye, float flatness2, int depth, List<FloatPoint> results) {
        float oc1x = x1 - x0;
        float oc1y = y1 - y0;
        float oc2x = x2 - x0;
        float oc2y = y2 - y0;
        float toX = xe - x0;
        float toY = ye - y0;
        float e1x = xe - x2;
        float e1y = ye - y2;
        float squaredDistanceTo = (toX * toX) + (toY * toY);
        // For a very short chord, both control points must also lie within the tolerance of the
        // start, or a small loop would be lost.
        if (squaredDistanceTo < flatness2) {
            if ((oc1x * oc1x) + (oc1y * oc1y) < flatness2 && (oc2x * oc2x) + (oc2y * oc2y) < flatness2) {
                return addPoint(xe, ye, results);
            }
            return subdivideCubic(x0, y0, x1, y1, x2, y2, xe, ye, flatness2, depth, results);
        }
        // A cross product with the chord equals the chord length times the point's distance from
        // the chord line. So comparing its square with flatness2 times the chord length squared
        // tests that distance against the tolerance without a square root.
        float flatness_squared_distanceTo = flatness2 * squaredDistanceTo;
        float c1xproduct = (oc1x * toX) + (oc1y * toY);
        float c1yproduct = (oc1y * toX) - (oc1x * toY);
        float c2xproduct = (oc2x * toX) + (oc2y * toY);
        float c2yproduct = (oc2y * toX) - (oc2x * toY);
        float eexproduct = (e1x * toX) + (e1y * toY);
        if (c1yproduct * c1yproduct > flatness_squared_distanceTo) {
            return subdivideCubic(x0, y0, x1, y1, x2, y2, xe, ye, flatness2, depth, results);
        }
        if (c2yproduct * c2yproduct > flatness_squared_distanceTo) {
            return subdivideCubic(x0, y0, x1, y1, x2, y2, xe, ye, flatness2, depth, results);
        }
        // A negative dot product means the first control point lies behind the start along the
        // chord.
        if ((c1xproduct < 0.0f) && (c1xproduct * c1xproduct > flatness_squared_distanceTo)) {
            return subdivideCubic(x0, y0, x1, y1, x2, y2, xe, ye, flatness2, depth, results);
        }
        // A negative value here means the second control point lies past the end along the chord.
        if ((eexproduct < 0.0f) && (eexproduct * eexproduct > flatness_squared_distanceTo)) {
            return subdivideCubic(x0, y0, x1, y1, x2, y2, xe, ye, flatness2, depth, results);
        }
        // Control points that are out of order along the chord can make the curve double back, so
        // the curve is split again.
        if (c1xproduct >= c2xproduct) {
            return subdivideCubic(x0, y0, x1, y1, x2, y2, xe, ye, flatness2, depth, results);
        }
        return addPoint(xe, ye, results);
    }

    private boolean addPoint(float xe, float ye, List<FloatPoint> results) {
        results.add(new FloatPoint(xe, ye));
        return true;
    }

    /**
     * Splits the cubic at t = 0.5 by de Casteljau and flattens the left half before the right
     * half, so points are added in curve order.
     */
    private boolean subdivideCubic(float x0, float y0, float x1, float y1, float x2, float y2, float xe, float ye, float flatness2, int depth, List<FloatPoint> results) {
        if (depth >= MAX_DEPTH) {
            return false;
        }
        // Example on x: 0, 0, 4, 4 gives x01 = 0, x12 = 1, x23 = 3, x2e = 4 and the midpoint xmm =
        // 2.
        float x01 = (x0 + x1) * 0.5f;
        float y01 = (y0 + y1) * 0.5f;
        float x12 = ((x0 + (2.0f * x1)) + x2) * 0.25f;
        float y12 = ((y0 + (2.0f * y1)) + y2) * 0.25f;
        float x23 = ((x1 + (2.0f * x2)) + xe) * 0.25f;
        float y23 = ((y1 + (2.0f * y2)) + ye) * 0.25f;
        float x2e = (x2 + xe) * 0.5f;
        float y2e = (y2 + ye) * 0.5f;
        float xmm = (x12 + x23) * 0.5f;
        float ymm = (y12 + y23) * 0.5f;
        if (!flattenCubic(x0, y0, x01, y01, x12, y12, xmm, ymm, flatness2, depth + 1, results)) {
            return false;
        }
        if (!flattenCubic(xmm, ymm, x23, y23, x2e, y2e, xe, ye, flatness2, depth + 1, results)) {
            return false;
        }
        return true;
    }

    /**
     * Flattens the cubic whose control points are at pointIndex and pointIndex + 1, starting at
     * the previous point and ending at pointIndex + 2. It appends the resulting points to pts with
     * type 1 for each.
     */
    boolean flattenSegment(PathData pathData, int pointIndex, float flatness, List<FloatPoint> pts, List<Byte> types) {
        FloatPoint pDummy = new FloatPoint();
        // There must be a start point before the index and two more points after it; otherwise
        // nothing is added and the method returns false.
        if (pointIndex <= 0 || pointIndex + 2 >= pathData.getPoints().length) {
            return false;
        }
        FloatPoint r0 = pathData.getPoints()[pointIndex - 1];
        FloatPoint r1 = pathData.getPoints()[pointIndex];
        FloatPoint r2 = pathData.getPoints()[pointIndex + 1];
        FloatPoint r3 = pathData.getPoints()[pointIndex + 2];
        List<FloatPoint> results = new ArrayList<FloatPoint>();
        // A depth failure leaves pts and types untouched, because results is only copied after
        // success.
        if (!flattenCubic(r0.getX(), r0.getY(), r1.getX(), r1.getY(), r2.getX(), r2.getY(), r3.getX(), r3.getY(), flatness, 0, results)) {
            results = null;
            return false;
        }
        int resultsCount = results.size();
        if (resultsCount > 0) {
            pts.add(results.get(0));
            types.add((byte) 1);
            for (int i = 1; i < resultsCount; i++) {
                pts.add(results.get(i));
                types.add((byte) 1);
            }
        }
        results = null;
        return true;
    }
}
