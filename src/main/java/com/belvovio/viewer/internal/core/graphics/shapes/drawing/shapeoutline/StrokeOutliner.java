/*
 * Turns the shape in an OutlineParams into a list of outline, fill and stroke shapes, one set per
 * subpath, computed once in the constructor and returned by getResult. A shape with any NaN or
 * infinite coordinate yields an empty list. Each subpath is flattened, converted to segments and
 * fed through an optional dashing stage into a render pipeline of end layers and joins built from
 * the pen. The pipeline and a composite stroke renderer write into three path collectors. The
 * pen's custom caps may be replaced while a subpath is processed and are put back afterwards, so
 * every subpath starts from the same pen state.
 */
package com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.core.graphics.shapes.errors.UnsupportedOptionException;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.LineEndFactory;
import com.belvovio.viewer.internal.thirdparty.engine.modules.core.lineends.PaintLayers;
import com.belvovio.viewer.internal.core.lib.system.engine.shapes.ShapeList;
import com.belvovio.viewer.internal.core.lib.system.engine.shapes.ShapeSet;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SourceBuilder;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.StrokeResult;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.stroke.CompositeStrokeRenderer;
import com.belvovio.viewer.internal.c.a.s.c.curve.RenderPipeline;
import com.belvovio.viewer.internal.c.a.s.c.pathtransform.PathTransforms;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dash.DashGeometry;
import com.belvovio.viewer.internal.core.lib.runtime.graphics.dash.DashedPathConsumer;
import com.belvovio.viewer.internal.c.a.s.c.offset.Join;
import com.belvovio.viewer.internal.c.a.s.c.offset.MiterJoin;
import com.belvovio.viewer.internal.c.a.s.c.offset.MiterLimitJoin;
import com.belvovio.viewer.internal.c.a.s.c.offset.NullJoin;
import com.belvovio.viewer.internal.c.a.s.c.offset.OffsetStroker;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Splits a shape into subpaths and builds outline, fill and stroke geometry for each of them. */
public class StrokeOutliner {
    /**
     * Read by the helper methods for pen, transform and flags, all of which run during
     * construction.
     */
    private OutlineParams params;
    private final ShapeList result;

    public StrokeOutliner(OutlineParams params) {
        this.params = params;
        // The result is built eagerly, so any exception from the pipeline or from an unknown line
        // join surfaces from the constructor.
        result = buildResult();
    }

    private ShapeList buildResult() {
        // The shape must be non-null; its whole path is scanned before any subpath is built.
        if (!hasFiniteCoordinates(params.getShape())) {
            return new ShapeList();
        }

        GraphicsPath[] subpaths = splitSubpaths(GraphicsPath.fromObject(params.getShape()));
        ShapeList list = new ShapeList();
        for (GraphicsPath set : subpaths) {
            // Subpaths whose path yields no segments at all are skipped rather than producing an
            // empty set.
            if (!set.getPath().getPathIterator(null).isDone()) {
                list.add(strokeSubpath(set));
            }
        }
        return list;
    }

    private ShapeSet strokeSubpath(GraphicsPath original) {
        // The pen is the copy held by PenSettings and is shared by all subpaths of this params
        // object, which is why its caps are saved and restored around each subpath.
        Pen pen = params.getPen().getPen();
        PaintSaver paintSaver = new PaintSaver(pen);

        // The inverse-mapped flattening below applies only to pens with a dash style other than 0,
        // drawn on a path with a closed figure, and only when the transform is neither the
        // identity nor singular.
        boolean useTransform = (pen.getDashStyle() != 0);
        boolean closed = original.hasClosedFigure();

        try {
            TransformMatrix matrix = TransformMatrix.wrap(params.getTransform());
            if (!matrix.isIdentity() && matrix.isNonSingular() && useTransform && closed) {
                // Flatten in transformed space, then map back with the inverse.
                original.transform(matrix);
                original.flatten();
                // The inverse is computed on a copy, so matrix itself stays unchanged.
                TransformMatrix inverted = matrix.copy();
                inverted.invert();
                original.transform(inverted);
            } else {
                original.flatten();
            }

            StrokeResult content = createSegmentSource(original, params.isOutlineOnly());

            // The segment source may report custom start and end caps. When the pen's cap value is
            // 255 and one was reported, it replaces the pen's cap for the rest of this subpath.
            if (pen.getStartCap() == 255 && content.getCustomStartCap() != null) {
                pen.setCustomStartCap(content.getCustomStartCap());
            }
            if (pen.getEndCap() == 255 && content.getCustomEndCap() != null) {
                pen.setCustomEndCap(content.getCustomEndCap());
            }

            // End layers are derived from the pen wrapper and the already flattened path.
            PaintLayers paintLayers = LineEndFactory.createStartEnd(params.getPen(), original);

            // Three collectors gather the total outline, fill and stroke, each reached through a
            // sink wrapped with the params transform. The outline sink is given both to the
            // pipeline and to the composite renderer.
            PathCollector totalOutline = new PathCollector();
            PathSink outline = createPathSink(totalOutline);

            PathCollector fillOutline = new PathCollector();
            PathSink fillSink = createPathSink(fillOutline);

            PathCollector strokeOutline = new PathCollector();
            PathSink strokeSink = createPathSink(strokeOutline);

            RenderPipeline composite =
                    createRenderChain(
                            paintLayers,
                            outline,
                            new CompositeStrokeRenderer(
                                    params,
                                    original,
                                    closed,
                                    content,
                                    fillSink,
                                    strokeSink,
                                    outline));

            // When the pen produces a dash consumer, segments are dashed before reaching the
            // pipeline; otherwise they go straight to it.
            PathSink target = applyPaint(original, composite);
            // Emitting the fill segments ends with finish on that sink, after which the three
            // collectors hold this subpath's result.
            PathWalker.emitFill(content.getSegments(), target);

            ShapeSet output = new ShapeSet();
            output.outline = totalOutline.getShape();
            output.fill = fillOutline.getShape();
            output.stroke = strokeOutline.getShape();
            return output;
        } finally {
            // Runs even when building the outline throws, so a failed subpath does not leave
            // replaced caps on the pen.
            paintSaver.restore(pen);
        }
    }

    public ShapeList getResult() {
        return result;
    }

    private PathSink createPathSink(PathCollector collector) {
        return PathTransforms.wrap(params.getTransform(), collector);
    }

    private RenderPipeline createRenderChain(
            PaintLayers startEnd, PathSink outline, CompositeStrokeRenderer strokeRenderer) {
        // When startEnd reports itself empty, its own layer list is used; otherwise startEnd
        // itself becomes the only layer.
        List<PaintLayers> layers =
                startEnd.isEmpty() ? startEnd.getLayers() : Collections.singletonList(startEnd);
        List<Join> joins = buildJoinList();
        // The composite renderer fills two argument slots of the pipeline.
        return new RenderPipeline(
                params.getPen(),
                params.isStrokeAsFill(),
                outline,
                strokeRenderer,
                strokeRenderer,
                layers,
                joins);
    }

    private PathSink applyPaint(GraphicsPath path, PathSink composite) {
        DashedPathConsumer dashConsumer =
                DashGeometry.createDashStroke(params.getPen().getPen(), path, composite);
        if (dashConsumer != null) {
            return dashConsumer;
        }
        return composite;
    }

    private StrokeResult createSegmentSource(GraphicsPath path, boolean outlineOnly) {
        return new SourceBuilder(params.getPen(), outlineOnly).build(path);
    }

    /**
     * Builds one join per dash pair for dash-pattern pens, or else a single join whose offsets are
     * both half the pen width. Each pair value v maps to the absolute value of 0.5 minus v, times
     * the full width. With width 4 and dash array {0.25, 0.75}, the half width is 2 and both
     * offsets become 0.25 × 2 × 2 = 1. Only even indices that have a following entry are paired,
     * so a trailing odd entry is ignored, and an empty or one-element array gives an empty list.
     */
    private List<Join> buildJoinList() {
        Pen pen = params.getPen().getPen();
        float width = pen.getWidth() / 2f;

        if (LineEndFactory.isDashPattern(pen)) {
            List<Join> joins = new ArrayList<Join>();
            float[] dash = pen.getDashArray();
            for (int i = 0; i < dash.length - 1; i++) {
                if (i % 2 == 0) {
                    float start = dash[i];
                    float end = dash[i + 1];
                    joins.add(
                            createLineJoin(
                                    pen, Math.abs(0.5f - start) * 2f * width, Math.abs(0.5f - end) * 2f * width));
                }
            }
            return joins;
        }
        // Arrays.asList gives a fixed-size list.
        return Arrays.asList(createLineJoin(pen, width, width));
    }

    /**
     * Picks a join implementation from the pen's line-join value. The start and end offsets are
     * used only by the OffsetStroker case, together with the pen's own transform. Any value
     * outside 0 to 3 throws UnsupportedOptionException.
     */
    private Join createLineJoin(Pen pen, float start, float end) {
        switch (pen.getLineJoin()) {
            case 0:
                return new MiterJoin(pen);
            case 1:
                return new NullJoin();
            case 2:
                AffineTransform transform = pen.getTransform().getTransform();
                return new OffsetStroker(start, end, transform);
            case 3:
                return new MiterLimitJoin(pen);
            default:
                throw new UnsupportedOptionException("LineJoin");
        }
    }

    /**
     * Cuts a path into one GraphicsPath per figure. Each moveTo starts a new piece and each close
     * ends and stores the current piece. A drawing segment with no open piece reopens at the last
     * point, which after a close is the figure's start. For M(0,0) L(10,0) Z L(5,5), this gives
     * M(0,0) L(10,0) Z and then M(0,0) L(5,5). A moveTo followed directly by another moveTo stores
     * a piece holding only the first moveTo.
     */
    private GraphicsPath[] splitSubpaths(GraphicsPath path) {
        List<GraphicsPath> out = new ArrayList<GraphicsPath>();
        GeneralPath currentGeneral = null;
        FloatPoint start = null;
        FloatPoint last = null;
        float[] coords = new float[6];

        PathIterator it = path.getPath().getPathIterator(null);
        while (!it.isDone()) {
            int seg = it.currentSegment(coords);
            if (seg == PathIterator.SEG_MOVETO) {
                if (currentGeneral != null) {
                    out.add(GraphicsPath.fromObject(currentGeneral));
                }
                currentGeneral = new GeneralPath();
                currentGeneral.moveTo(coords[0], coords[1]);
                start = new FloatPoint(coords[0], coords[1]);
                last = new FloatPoint(coords[0], coords[1]);
            } else if (seg == PathIterator.SEG_CLOSE) {
                if (currentGeneral != null) {
                    currentGeneral.closePath();
                    out.add(GraphicsPath.fromObject(currentGeneral));
                    // After a close, the current point returns to the figure's start, as in Java2D
                    // close semantics.
                    last = new FloatPoint(start.getX(), start.getY());
                }
                currentGeneral = null;
            } else {
                if (currentGeneral == null) {
                    // Segment after a close: start a new subpath at the last known point.
                    currentGeneral = new GeneralPath();
                    // A segment before any moveTo starts its piece at that segment's first
                    // coordinate pair.
                    if (last == null) {
                        currentGeneral.moveTo(coords[0], coords[1]);
                        start = new FloatPoint(coords[0], coords[1]);
                    } else {
                        currentGeneral.moveTo(last.getX(), last.getY());
                        start = new FloatPoint(last.getX(), last.getY());
                    }
                }

                if (seg == PathIterator.SEG_LINETO) {
                    currentGeneral.lineTo(coords[0], coords[1]);
                    last = new FloatPoint(coords[0], coords[1]);
                } else if (seg == PathIterator.SEG_QUADTO) {
                    currentGeneral.quadTo(coords[0], coords[1], coords[2], coords[3]);
                    last = new FloatPoint(coords[2], coords[3]);
                } else if (seg == PathIterator.SEG_CUBICTO) {
                    currentGeneral.curveTo(
                            coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                    last = new FloatPoint(coords[4], coords[5]);
                }
            }

            it.next();
        }

        // The last piece is kept even when it was never closed.
        if (currentGeneral != null) {
            out.add(GraphicsPath.fromObject(currentGeneral));
        }

        return out.toArray(new GraphicsPath[0]);
    }

    /**
     * Only the coordinates each segment type uses are checked. A close has none, so stale buffer
     * values never cause a false result.
     */
    private boolean hasFiniteCoordinates(Shape shape) {
        float[] coords = new float[6];
        PathIterator iterator = shape.getPathIterator(null);
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    if (!isFiniteValue(coords[0]) || !isFiniteValue(coords[1])) return false;
                    break;
                case PathIterator.SEG_QUADTO:
                    if (!isFiniteValue(coords[0]) || !isFiniteValue(coords[1])) return false;
                    if (!isFiniteValue(coords[2]) || !isFiniteValue(coords[3])) return false;
                    break;
                case PathIterator.SEG_CUBICTO:
                    if (!isFiniteValue(coords[0]) || !isFiniteValue(coords[1])) return false;
                    if (!isFiniteValue(coords[2]) || !isFiniteValue(coords[3])) return false;
                    if (!isFiniteValue(coords[4]) || !isFiniteValue(coords[5])) return false;
                    break;
            }
            iterator.next();
        }
        return true;
    }

    private boolean isFiniteValue(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }
}
