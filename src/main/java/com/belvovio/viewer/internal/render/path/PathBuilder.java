/*
 * Turns the clip of a GraphicsState into shape triples of outline, fill and clip, computed once in
 * the constructor. It first checks the clip for NaN or infinite coordinates, then cuts it into one
 * path per subpath. Each subpath with segments is flattened and converted to path info. It is then
 * streamed through a PathStroker, optionally behind a filter, into three GeneralPath sinks wrapped
 * with the state's transform. The pen's custom caps are overwritten per layer and put back in a
 * finally block through LineStyleSaver.
 */
package com.belvovio.viewer.internal.render.path;

import com.belvovio.viewer.internal.geometry.curve.PathStroker;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.exceptions.InvalidEnumArgumentException2;
import com.belvovio.viewer.internal.core.engine.render.common.filters.PathFilter;
import com.belvovio.viewer.internal.core.engine.render.common.filters.PathFilterFactory;
import com.belvovio.viewer.internal.graphics.path.PathInfo;
import com.belvovio.viewer.internal.core.engine.render.common.layers.PathLayerSink;
import com.belvovio.viewer.internal.core.engine.render.common.layout.BevelLayout;
import com.belvovio.viewer.internal.core.engine.render.common.layout.LayoutElement;
import com.belvovio.viewer.internal.layout.OverlapAwareLayout;
import com.belvovio.viewer.internal.core.engine.render.common.layout.RoundLayout;
import com.belvovio.viewer.internal.layout.TextLayoutBase;
import com.belvovio.viewer.internal.drawing.paint.Matrix2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.a.c.pathalignment.Alignment;
import com.belvovio.viewer.internal.core.engine.render.common.pathalignment.AlignmentUtils;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.ShapeCollection;
import com.belvovio.viewer.internal.imaging.engine.core.common.shapes.ShapeTriple;
import com.belvovio.viewer.internal.c.a.a.c.transform2.TransformFactory;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Splits composite paths and applies stroke/path alignment logic.
 */
public class PathBuilder {

    /**
     * Source of every input; its stroke's pen is changed temporarily while each layer is built.
     */
    private GraphicsState source;
    private final ShapeCollection result;

    /**
     * Initializes new instance of the {@link PathBuilder} class.
     *
     * @param state current rendering state.
     */
    public PathBuilder(GraphicsState state) {
        this.source = state;
        // All work runs here, so an exception from any stage, e.g. an unknown line join, surfaces
        // from the constructor.
        result = buildResult();
    }

    private ShapeCollection buildResult() {
        // One non-finite coordinate anywhere discards the whole clip, giving an empty collection
        // rather than a partial one.
        if (!hasFiniteCoordinates(source.getClip())) {
            return new ShapeCollection();
        }

        VectorPath[] paths = splitSubpaths(VectorPath.of(source.getClip()));
        ShapeCollection shortcut = new ShapeCollection();

        for (VectorPath path : paths) {
            if (path.getPath().getPathIterator(null).isDone()) {
                continue;
            }

            shortcut.addShape(buildLayer(path));
        }

        return shortcut;
    }

    private ShapeTriple buildLayer(VectorPath path) {
        Pen pen = source.getStroke().getState();
        // Captured before the caps are overwritten below, so the finally block can restore the
        // values the pen had on entry.
        LineStyleSaver styleSaver = new LineStyleSaver(pen);

        // Any dash style other than 0 counts as dashed.
        boolean dashed = source.getStroke().getState().getDashStyle() != 0;
        boolean hasCurves = path.hasCurves();

        try {
            Matrix2 transform = Matrix2.wrap(source.getTransform());

            // The round trip runs only when the transform is non-identity and invertible, the pen
            // is dashed and the path has curves. The invertibility check keeps the inverse step
            // below from meeting a singular matrix.
            if (!transform.isIdentity() && transform.isInvertible() && dashed && hasCurves) {
                // flatten in transformed space, then map back
                path.transform(transform);
                path.flatten();

                // Inverted on a copy, so transform itself stays unchanged.
                Matrix2 inverse = transform.copy();
                inverse.invert();
                path.transform(inverse);
            } else {
                path.flatten();
            }

            // The info supplies the replacement caps and the path that is emitted below.
            PathInfo info = createPathInfo(path, source.isOutlined());

            // A cap equal to 255, the value LineStyleSaver also checks, is replaced only when the
            // info provides a paint. The start cap takes the fill paint and the end cap the stroke
            // paint.
            if (pen.getStartCap() == 255 && info.getFillPaint() != null) {
                pen.setCustomStartCap(info.getFillPaint());
            }
            if (pen.getEndCap() == 255 && info.getStrokePaint() != null) {
                pen.setCustomEndCap(info.getStrokePaint());
            }

            Alignment alignment = AlignmentUtils.computeAlignment(source.getStroke(), path);

            // Three separate outputs. The stroker writes outlines to sink, and the layer sink also
            // holds the fill and clip sinks, so a single emit fills all three shapes.
            GeneralPathSink shapeOutline = new GeneralPathSink();
            PathSink sink = createSink(shapeOutline);

            GeneralPathSink shapeFill = new GeneralPathSink();
            PathSink fillSink = createSink(shapeFill);

            GeneralPathSink shapeClip = new GeneralPathSink();
            PathSink clipSink = createSink(shapeClip);

            PathStroker stroker = buildPipeline(alignment, sink,
                    new PathLayerSink(source, path, hasCurves, info, fillSink, clipSink, sink));

            // When the factory returns a filter, it receives segments before the stroker;
            // otherwise the stroker is the head of the pipeline.
            PathSink filter = applyFilter(path, stroker);

            // Emits the info's path, not the flattened VectorPath, and ends with finish() on the
            // pipeline head.
            PathUtils2.emitPath(info.getPath(), filter);

            ShapeTriple result = new ShapeTriple();
            result.outline = shapeOutline.getShape();
            result.fill = shapeFill.getShape();
            result.clip = shapeClip.getShape();

            return result;
        } finally {
            // Runs even when a stage throws; only caps that LineStyleSaver saved as non-null are
            // put back.
            styleSaver.restore(pen);
        }
    }

    /**
     * Shape triples built from the current state.
     *
     * @return Many triples.
     */
    public ShapeCollection getResult() {
        return result;
    }

    private PathSink createSink(GeneralPathSink generalPathSink) {
        return TransformFactory.create(source.getTransform(), generalPathSink);
    }

    private PathStroker buildPipeline(Alignment alignment, PathSink sink, PathLayerSink layerSink) {
        // A composite alignment contributes each of its components; a simple one becomes a
        // one-element list.
        List<Alignment> alignments = alignment.isComposite() ? alignment.getComponents()
                : Collections.singletonList(alignment);

        List<LayoutElement> strokeEnds = buildStrokeEnds();

        return new PathStroker(source.getStroke(), source.isInverted(), sink, layerSink, layerSink, alignments,
                strokeEnds);
    }

    private PathSink applyFilter(VectorPath path, PathSink pipeline) {
        PathFilter filter = PathFilterFactory.createFilter(source.getStroke().getState(), path, pipeline);

        return filter != null ? filter : pipeline;
    }

    private PathInfo createPathInfo(VectorPath path, boolean isInverted) {
        com.belvovio.viewer.internal.core.engine.render.common.graphics.PathBuilder pathBuilder =
                new com.belvovio.viewer.internal.core.engine.render.common.graphics.PathBuilder(source.getStroke(), isInverted);

        return pathBuilder.toPath(path);
    }

    private List<LayoutElement> buildStrokeEnds() {
        Pen pen = source.getStroke().getState();

        // Half the pen width, used on both axes; width 4 gives x = y = 2.
        float x = pen.getWidth() / 2f;
        float y = x;

        List<LayoutElement> result;

        // With a compound array, one join is made for each pair starting at an even index, with
        // offsets |0.5 - a[i]| * 2 * half-width. Example: width 4 and {0, 0.25, 0.75, 1} give two
        // joins, with offsets (2, 1) and (1, 2).
        if (AlignmentUtils.hasCompoundArray(pen)) {
            result = new ArrayList<LayoutElement>();
            float[] array = pen.getCompoundArray();

            // The bound length - 1 keeps i + 1 in range, so with an odd length the last entry is
            // unpaired and ignored.
            for (int i = 0; i < array.length - 1; i++) {
                if (i % 2 == 0) {
                    float start = array[i];
                    float end = array[i + 1];
                    result.add(createLineJoin(pen, Math.abs(0.5f - start) * 2 * x, Math.abs(0.5f - end) * 2 * y));
                }
            }

            return result;
        }

        // Without a compound array a single join uses the half width on both axes; Arrays.asList
        // gives a fixed-size list.
        result = Arrays.asList(createLineJoin(pen, x, y));

        return result;
    }

    /**
     * Maps line join codes 0 to 3 to layout elements. Only the bevel case uses x, y and the pen's
     * transform, and any other code throws InvalidEnumArgumentException2.
     */
    private LayoutElement createLineJoin(Pen state, float x, float y) {
        switch (state.getLineJoin()) {
            case 0:
                return new TextLayoutBase(state);
            case 1:
                return new RoundLayout();
            case 2:
                AffineTransform transform = state.getTransform().getTransform();
                return new BevelLayout(x, y, transform);
            case 3:
                return new OverlapAwareLayout(state);
            default:
                throw new InvalidEnumArgumentException2("LineJoin");
        }
    }

    /**
     * Cuts a path into subpaths that each begin with their own moveTo. A moveTo or close ends the
     * current subpath. A drawing segment with no open subpath starts one at the last point
     * reached, which after a close is the closed subpath's start. Example: moveTo(0,0) lineTo(1,0)
     * close lineTo(2,2) gives two subpaths, the second being moveTo(0,0) lineTo(2,2).
     */
    private VectorPath[] splitSubpaths(VectorPath path) {
        List<VectorPath> paths = new ArrayList<VectorPath>();

        GeneralPath currentPath = null;
        PointF2 startPoint = null;
        PointF2 lastPoint = null;

        float[] coords = new float[6];

        PathIterator iterator = path.getPath().getPathIterator(null);
        while (!iterator.isDone()) {
            int type = iterator.currentSegment(coords);
            // Any subpath still open is added as it stands, without being closed.
            if (type == PathIterator.SEG_MOVETO) {
                if (currentPath != null) {
                    paths.add(VectorPath.of(currentPath));
                }
                currentPath = new GeneralPath();
                currentPath.moveTo(coords[0], coords[1]);
                startPoint = new PointF2(coords[0], coords[1]);
                lastPoint = new PointF2(coords[0], coords[1]);
            } else {
                // A close with no open subpath, such as a second close in a row, adds nothing.
                if (type == PathIterator.SEG_CLOSE) {
                    if (currentPath != null) {
                        currentPath.closePath();
                        paths.add(VectorPath.of(currentPath));
                        lastPoint = new PointF2(startPoint.getX(), startPoint.getY());
                    }
                    currentPath = null;
                } else {
                    if (currentPath == null) {
                        currentPath = new GeneralPath();
                        // lastPoint is null only before any segment is seen; then the first
                        // coordinate pair, a control point for curves, becomes the start.
                        if (lastPoint == null) {
                            startPoint = new PointF2(coords[0], coords[1]);
                            currentPath.moveTo(coords[0], coords[1]);
                        } else {
                            startPoint = new PointF2(lastPoint.getX(), lastPoint.getY());
                            currentPath.moveTo(lastPoint.getX(), lastPoint.getY());
                        }
                    }

                    if (type == PathIterator.SEG_LINETO) {
                        currentPath.lineTo(coords[0], coords[1]);
                        lastPoint = new PointF2(coords[0], coords[1]);
                    } else if (type == PathIterator.SEG_QUADTO) {
                        currentPath.quadTo(coords[0], coords[1], coords[2], coords[3]);
                        lastPoint = new PointF2(coords[2], coords[3]);
                    } else if (type == PathIterator.SEG_CUBICTO) {
                        currentPath.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
                        lastPoint = new PointF2(coords[4], coords[5]);
                    }
                }
            }

            iterator.next();
        }

        // Adds the trailing subpath when the path does not end with a close.
        if (currentPath != null) {
            paths.add(VectorPath.of(currentPath));
        }

        return paths.toArray(new VectorPath[paths.size()]);
    }

    /**
     * Tests only the slots each segment type fills, so stale values left in coords by an earlier,
     * longer segment are ignored. Close segments carry no coordinates.
     */
    private boolean hasFiniteCoordinates(Shape shape) {
        float[] coords = new float[6];
        PathIterator iterator = shape.getPathIterator(null);
        while (!iterator.isDone()) {
            int type = iterator.currentSegment(coords);
            switch (type) {
                case PathIterator.SEG_MOVETO:
                case PathIterator.SEG_LINETO:
                    if (!isFiniteValue(coords[0]) || !isFiniteValue(coords[1])) {
                        return false;
                    }
                    break;
                case PathIterator.SEG_QUADTO:
                    if (!isFiniteValue(coords[2]) || !isFiniteValue(coords[3])
                            || !isFiniteValue(coords[0]) || !isFiniteValue(coords[1])) {
                        return false;
                    }
                    break;
                case PathIterator.SEG_CUBICTO:
                    if (!isFiniteValue(coords[4]) || !isFiniteValue(coords[5])
                            || !isFiniteValue(coords[2]) || !isFiniteValue(coords[3])
                            || !isFiniteValue(coords[0]) || !isFiniteValue(coords[1])) {
                        return false;
                    }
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
