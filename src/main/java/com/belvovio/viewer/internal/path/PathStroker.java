/*
 * Follows one path's drawing calls and decides where caps and joins go. The constructor reads the
 * pen's cap styles and precomputes the start and end cap anchors, either from explicit tangents in
 * the StrokeSpec or by walking the segments forward and in reverse. Drawing calls only record the
 * figure's first point, its start tangent and the end tangent of its latest segment.
 * strokeSegments and finish compare these against the anchors and emit caps to the start and end
 * sinks and joins to the join sink. finish relies on lastX, lastY and prevEndSegment, which only
 * strokeSegments sets.
 */
package com.belvovio.viewer.internal.path;

import com.belvovio.viewer.internal.common.imaging.vector.graphics.calc.Calc;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.calc.Edge;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.AlignmentFactory;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.PathAlignment;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.painters.PainterFactory;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.arrowheads.ArrowheadPainter;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.linecaps.ArrowheadFactory;
import com.belvovio.viewer.internal.vendor.core.drawing.graphics.linecaps.ArrowheadRenderer;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.DeltaCalculator;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.ForwardMarginBuilder;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.MarginData;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.ReverseMarginBuilder;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.segments.SegmentFactory;
import com.belvovio.viewer.internal.rendering.imaging.vector.support.segment.SegmentList;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.segments.StrokeSpec;
import com.belvovio.viewer.internal.common.imaging.vector.graphics.pipeline.PathTarget;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.Pen;

public class PathStroker implements PathTarget {
    private final StrokeParams context;
    private final int startCapStyle;
    private final int endCapStyle;
    private final int joinStyle;
    private final boolean closedPath;

    /**
     * Receive start caps, end caps and joins respectively, in the order the constructor is given
     * them.
     */
    private final PathSink startPainter;
    private final PathSink endPainter;
    private final PathSink joinPainter;

    private MarginData startCapShape;
    private MarginData endCapShape;
    private PathAlignment transformedPath;
    private final ArrowheadPainter lineJoinPainter;

    /**
     * Turns each segment's points into the start and end direction deltas stored with each
     * MarginData.
     */
    private final DeltaCalculator curveFlattener;

    // current geometry
    private float startX, startY;
    private float currentX, currentY;
    /**
     * End point of the figure as of the latest strokeSegments call; the end-cap and end-join tests
     * compare the end anchor against it.
     */
    private float lastX, lastY;

    /**
     * Set by the first segment this stroker receives and not reset by moveTo; it stays null until
     * then and is passed to every cap and join painter.
     */
    public Edge.Side outline;

    private MarginData startSegment;
    private MarginData endSegment;
    /**
     * End tangent saved by strokeSegments, so the next call or finish can draw the join at the
     * previous figure's end.
     */
    private MarginData prevEndSegment;
    /**
     * Number of strokeSegments calls so far; zero means the start cap has not been considered yet.
     */
    private int stepCount = 0;

    public PathStroker(
            StrokeParams context,
            VectorPath originalPath,
            boolean isClosed,
            StrokeSpec style,
            PathSink startCapPainter,
            PathSink endCapPainter,
            PathSink lineJoinPainter) {
        this.outline = null;
        this.curveFlattener = new DeltaCalculator();
        this.context = context;

        Pen pen = context.getEnvironment().getPen();
        this.startCapStyle = pen.getStartCap();
        this.endCapStyle = pen.getEndCap();
        this.joinStyle = context.getEnvironment().getPen().getDashStyle();
        this.closedPath = isClosed;

        this.startPainter = startCapPainter;
        this.endPainter = endCapPainter;
        this.joinPainter = lineJoinPainter;

        SegmentList segments = style.getSegments();
        // With one segment or none, the style's list is replaced by segments rebuilt from the path
        // itself, giving the cap builders below geometry to walk.
        if (segments.count() <= 1) {
            segments = SegmentFactory.fromPath(originalPath);
        }

        PathAlignment pathAl = AlignmentFactory.createForStart(context.getEnvironment(), originalPath);

        // An explicit tangent in the style takes precedence; otherwise the start anchor comes from
        // a forward walk over the segments, and the end anchor below comes from a reverse walk.
        if (style.getStartTangent() != null) {
            startCapShape = MarginData.create(pathAl, style.getStartPoint(), style.getStartTangent());
        } else {
            startCapShape = buildStartCap(pathAl, segments);
        }

        pathAl = AlignmentFactory.createForEnd(context.getEnvironment(), originalPath);

        if (style.getEndTangent() != null) {
            endCapShape = MarginData.create(pathAl, style.getEndPoint(), style.getEndTangent());
        } else {
            endCapShape = buildEndCap(pathAl, segments);
        }

        this.transformedPath = AlignmentFactory.createSided(context.getEnvironment(), originalPath);
        this.lineJoinPainter = PainterFactory.createPainter(pen, transformedPath);
    }

    @Override
    public void moveTo(float px, float py) {
        currentX = px; startX = px;
        currentY = py; startY = py;
        // Clearing both tangents lets the first drawing call of the new figure record a fresh
        // start tangent.
        startSegment = null;
        endSegment = null;
    }

    @Override
    public void lineTo3(float x2, float y2) {
        // Points closer than 1e-7 are dropped, so a zero-length line sets neither the outline side
        // nor a tangent; quadTo3 and curveTo3 make no such check.
        if (Calc.isCoincident(currentX, currentY, x2, y2, 1e-7f)) {
            return;
        }

        // deltas[0] and deltas[1] give the direction leaving the current point; deltas[2] and
        // deltas[3] give the direction arriving at x2, y2.
        float[] deltas = curveFlattener.computeDelta(currentX, currentY, x2, y2);

        if (outline == null) {
            outline = transformedPath.toEdge(deltas[0], deltas[1])
                    .sideWith(currentX, currentY, deltas[0], deltas[1]);
        }
        // Only the first segment of a figure sets startSegment, while each segment overwrites
        // endSegment, so endSegment ends up describing the last one.
        if (startSegment == null) {
            startSegment = MarginData.create(transformedPath, startX, startY, deltas[0], deltas[1]);
        }
        endSegment = MarginData.create(transformedPath, x2, y2, deltas[2], deltas[3]);

        currentX = x2;
        currentY = y2;
    }

    @Override
    public void quadTo3(float cx, float cy, float x2, float y2) {
        float[] deltas = curveFlattener.computeDelta(currentX, currentY, cx, cy, x2, y2);

        if (outline == null) {
            outline = transformedPath.toEdge(deltas[0], deltas[1])
                    .sideWith(currentX, currentY, deltas[0], deltas[1]);
        }
        if (startSegment == null) {
            startSegment = MarginData.create(transformedPath, startX, startY, deltas[0], deltas[1]);
        }
        endSegment = MarginData.create(transformedPath, x2, y2, deltas[2], deltas[3]);

        currentX = x2;
        currentY = y2;
    }

    @Override
    public void curveTo3(float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        float[] deltas = curveFlattener.computeDelta(
                currentX, currentY, cx1, cy1, cx2, cy2, x2, y2
        );

        if (outline == null) {
            outline = transformedPath.toEdge(deltas[0], deltas[1])
                    .sideWith(currentX, currentY, deltas[0], deltas[1]);
        }
        if (startSegment == null) {
            startSegment = MarginData.create(transformedPath, startX, startY, deltas[0], deltas[1]);
        }
        endSegment = MarginData.create(transformedPath, x2, y2, deltas[2], deltas[3]);

        currentX = x2;
        currentY = y2;
    }

    /**
     * Closing adds no geometry and leaves the current point unchanged; caps and joins for closed
     * paths depend on closedPath instead.
     */
    @Override
    public void closePath3() {
    }

    @Override
    public void finish() {
        // If strokeSegments never ran, the start cap has not been drawn yet and is drawn here.
        if (stepCount == 0 && hasStartCap()) {
            emitStartCap();
        }

        // The end tests use lastX, lastY and prevEndSegment, which only strokeSegments sets;
        // without a prior call, prevEndSegment is null and emitJoinEnd draws nothing.
        if (hasEndCap()) {
            emitEndCap();
        }

        if (needsEndJoin()) {
            emitJoinEnd();
        }
    }

    @Override
    public void strokeSegments() {
        // The first call may draw the start cap and, where needsStartJoin allows, a start join.
        // Later calls draw this figure's start join and the previous figure's end join, whose
        // tangent is held in prevEndSegment.
        if (stepCount == 0) {
            if (hasStartCap()) {
                emitStartCap();
            }
            if (needsStartJoin()) {
                emitJoinStart();
            }
        } else {
            emitJoinStart();
            emitJoinEnd();
        }

        // Saves this figure's end so the next call or finish can treat it as the previous end.
        prevEndSegment = endSegment;
        lastX = currentX;
        lastY = currentY;
        stepCount++;
    }

    private boolean hasStartCap() {
        // Any bit in the 0xF0 mask forces a cap; otherwise a cap is drawn only when the anchor
        // equals the figure's first point exactly, with no tolerance.
        if ((startCapStyle & 0xF0) != 0) {
            return true;
        }
        if (startCapShape != null) {
            if (startCapShape.anchor.getX() == startX && startCapShape.anchor.getY() == startY) {
                return true;
            }
        }
        return false;
    }

    private boolean hasEndCap() {
        if ((endCapStyle & 0xF0) != 0) {
            return true;
        }
        if (endCapShape != null) {
            if (endCapShape.anchor.getX() == lastX && endCapShape.anchor.getY() == lastY) {
                return true;
            }
        }
        return false;
    }

    private boolean needsStartJoin() {
        return needsJoinAt(startCapStyle, startCapShape, startX, startY);
    }

    private boolean needsEndJoin() {
        return needsJoinAt(endCapStyle, endCapShape, lastX, lastY);
    }

    /**
     * For closed paths only a nonzero joinStyle matters. For open paths a join is needed with cap
     * style 0x10 or when the anchor is off the given point, the reverse of the anchor test in
     * hasStartCap and hasEndCap.
     */
    private boolean needsJoinAt(int capStyle, MarginData capShape, float px, float py) {
        if (closedPath) {
            return joinStyle != 0;
        }
        return capStyle == 0x10 ||
                (capShape != null && (capShape.anchor.getX() != px || capShape.anchor.getY() != py));
    }

    private void emitStartCap() {
        // A new renderer is requested on each call; nothing is drawn when the factory returns null
        // or no start anchor exists.
        ArrowheadRenderer capRenderer = ArrowheadFactory.createArrowhead(context, closedPath, true);
        if (capRenderer != null && startCapShape != null) {
            capRenderer.drawStart(startPainter, startCapShape, outline);
        }
    }

    private void emitEndCap() {
        ArrowheadRenderer capRenderer = ArrowheadFactory.createArrowhead(context, closedPath, false);
        if (capRenderer != null && endCapShape != null) {
            capRenderer.drawEnd(endPainter, endCapShape, outline);
        }
    }

    private void emitJoinStart() {
        if (lineJoinPainter != null && startSegment != null) {
            // A start join needs a nonzero joinStyle or cap style 0x10, and the figure must
            // already have a start tangent.
            if (joinStyle != 0 || startCapStyle == 0x10) {
                lineJoinPainter.drawStart(joinPainter, startSegment, outline);
            }
        }
    }

    private void emitJoinEnd() {
        if (lineJoinPainter != null && prevEndSegment != null) {
            if (joinStyle != 0 || endCapStyle == 0x10) {
                lineJoinPainter.drawEnd(joinPainter, prevEndSegment, outline);
            }
        }
    }

    private MarginData buildStartCap(PathAlignment path, SegmentList segments) {
        return new ForwardMarginBuilder(path).build(segments);
    }

    private MarginData buildEndCap(PathAlignment path, SegmentList segments) {
        return new ReverseMarginBuilder(path).build(segments);
    }
}
