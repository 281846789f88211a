/*
 * Turns path commands into outline output for every figure on a shared PathContext. Each command
 * reads and updates the shared PointState: the current point, start point, and start and end
 * tangent directions that later commands and subclasses compare against. For each segment,
 * computeSegment picks a margin box per figure, the subclass's prepareSegment may set caps and
 * joins on the figure, and the outline is then emitted through the context's lineTo, curveTo,
 * quadTo and cubicTo. Curves are turned into their first tangent's frame and sampled by
 * flattenCurve, then walked segment by segment with the flattener's iterator. Each segment starts
 * from state.currentPoint, which moveTo and every drawing command set.
 */
package com.belvovio.viewer.internal.graphics.paths;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.CurveMath;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.Figure;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.PathContext;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.PathFlattener;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.PointState;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.geometry.Geometry2;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.CurveSegment;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.SegmentData;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

import java.util.List;

public abstract class PathRendererBase implements PathSink {
    /**
     * Half of the context's stroke width, handed to flattenCurve as its lineWidth sampling
     * argument; read once, so a later stroke width change is not seen.
     */
    protected final float halfWidth;
    protected final PathContext renderer;
    /**
     * Shared with the context through pointState(), so updates made here are visible to the
     * context and to subclasses.
     */
    protected final PointState state;
    protected final List<Figure> figures;

    /**
     * Stroke width, point state and figure list are all taken from the context once, at
     * construction.
     */
    protected PathRendererBase(PathContext renderer) {
        this.halfWidth = renderer.strokeWidth() / 2.0f;
        this.renderer = renderer;
        this.state = renderer.pointState();
        this.figures = renderer.figures();
    }

    @Override
    public void moveTo(float x, float y) {
        this.state.startPoint.setX(x);
        this.state.startPoint.setY(y);
        this.state.currentPoint.setX(x);
        this.state.currentPoint.setY(y);
        // Directions reset to (1,0), so the first segment's tangent is compared against a
        // horizontal default rather than the previous subpath's.
        this.state.startDirection.setX(1.0f);
        this.state.startDirection.setY(0.0f);
        this.state.endDirection.setX(1.0f);
        this.state.endDirection.setY(0.0f);
    }

    @Override
    public void lineTo(float endX, float endY) {

        // Zero-length segments are skipped
        if (Geometry3.nearlyEqual(this.state.currentPoint,
                   new FloatPoint(endX, endY), 1.e-07f)) {
            return;
        }

        // Direction of the segment from the current point, e.g. current (2,3) and end (5,7) give
        // (3,4).
        float offsetX = endX - this.state.currentPoint.getX();
        float offsetY = endY - this.state.currentPoint.getY();

        // A zero offset becomes (1,0), so the direction handed to computeSegment and
        // prepareSegment always has a nonzero component.
        if (offsetX == 0.0f && offsetY == 0.0f) {
            offsetX = 1.0f;

        }
        FloatPoint typedDirection = new FloatPoint(offsetX, offsetY);
        for (Figure figure : this.figures) {
            // The min corner of this box offsets the points on one side of the segment and the max
            // corner the points on the other.
            MarginBox previousBox = this.computeSegment(figure, typedDirection);
            float startX = previousBox.minX;
            float startY = previousBox.minY;
            float finalX = previousBox.maxX;
            float finalY = previousBox.maxY;
            // Caps and joins are cleared first, so only values set by this segment's
            // prepareSegment are read below and none carry over from an earlier segment.
            figure.startCap = null;
            figure.startJoin = null;
            figure.endCap = null;
            figure.endJoin = null;
            this.prepareSegment(figure, typedDirection, previousBox);

            // When prepareSegment produced a start cap it is added to the context, followed by a
            // line to the start join unless both points match within a zero tolerance.
            if (figure.startCap != null) {
                this.renderer.addSegment(figure, figure.startCap);
                if (!Geometry3.nearlyEqual(figure.startCap, figure.startJoin, 0.0f)) {
                    this.lineFigure(figure, figure.startJoin.getX(), figure.startJoin.getY(), 0.0f, 0.0f);
                }
            } else {
                // Without a cap, that side starts at the current point shifted by the min corner.
                this.lineFigure(figure, this.state.currentPoint.getX(), this.state.currentPoint.getY(), startX, startY);
            }

            // Finishes the min-corner side at the end point with the same offset, so it runs
            // parallel to the segment.
            this.lineFigure(figure, endX, endY, startX, startY);
            // The max-corner side repeats the same cap, join and offset steps through curveTo and
            // addEndSegment.
            if (figure.endCap != null) {
                this.renderer.addEndSegment(figure, figure.endCap);
                if (!Geometry3.nearlyEqual(figure.endCap, figure.endJoin, 0.0f)) {
                    this.curveFigure(figure, figure.endJoin.getX(), figure.endJoin.getY(), 0.0f, 0.0f);
                }
            } else {
                this.curveFigure(figure, this.state.currentPoint.getX(), this.state.currentPoint.getY(), finalX, finalY);
            }

            this.curveFigure(figure, endX, endY, finalX, finalY);
            // The box is saved as the figure's right edge for use after the last segment.
            previousBox.copyTo(figure.rightEdge);
        }

        // State is updated only after every figure is done, because each figure above needs the
        // old current point as its starting point.
        this.state.endDirection.setX(offsetX);
        this.state.endDirection.setY(offsetY);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public void quadTo(float midX, float midY, float endX, float endY) {
        // coords holds start, control and end as x,y pairs in slots 0 to 5, in the array shared
        // through the point state.
        float[] coords = this.state.coords;
        coords[0] = this.state.currentPoint.getX();
        coords[1] = this.state.currentPoint.getY();
        coords[2] = midX;
        coords[3] = midY;
        coords[4] = endX;
        coords[5] = endY;
        endX = coords[4];
        endY = coords[5];
        float startOffsetX = coords[2] - coords[0];
        float startOffsetY = coords[3] - coords[1];
        float endOffsetX = coords[4] - coords[2];
        float endOffsetY = coords[5] - coords[3];
        // If the control point coincides with the start or the end, both tangents become the chord
        // from start to end, e.g. start (0,0), control (0,0), end (4,2) give (4,2) for both.
        if (startOffsetX == 0.0f && startOffsetY == 0.0f || endOffsetX == 0.0f && endOffsetY == 0.0f) {
            endOffsetX = coords[4] - coords[0];
            endOffsetY = coords[5] - coords[1];
            startOffsetX = endOffsetX;
            startOffsetY = endOffsetY;
        }

        // A zero chord means the whole curve is one point; lineTo at the current point then
        // returns at its nearlyEqual check, so nothing is drawn.
        if (startOffsetX == 0.0f && startOffsetY == 0.0f) {
            this.lineTo(coords[0], coords[1]);
            return;
        }
        // A tangent with both components under 0.1 is divided by its length to make it unit
        // length, e.g. (0.03,0.04) has length 0.05 and becomes (0.6,0.8); larger tangents keep
        // their magnitude.
        if (Math.abs(startOffsetX) < 0.1f && Math.abs(startOffsetY) < 0.1f) {
            float invLength = (float) Math.sqrt(startOffsetX * startOffsetX + startOffsetY * startOffsetY);
            startOffsetX /= invLength;
            startOffsetY /= invLength;
        }

        if (Math.abs(endOffsetX) < 0.1f && Math.abs(endOffsetY) < 0.1f) {
            float invLength = (float) Math.sqrt(endOffsetX * endOffsetX + endOffsetY * endOffsetY);
            endOffsetX /= invLength;
            endOffsetY /= invLength;
        }

        // Each figure's margin box and subclass setup come from the start tangent, before any
        // curve output.
        FloatPoint typedDirection = new FloatPoint(startOffsetX, startOffsetY);
        for (Figure figure : this.figures) {
            this.prepareSegment(figure, typedDirection, this.computeSegment(figure, typedDirection));
        }
        // Six coordinates select the quadratic branch in flattenCurve; the returned count bounds
        // the buffer entries the iterator walks.
        int count = PathRendererBase.flattenCurve(this.state.curveFlattener, coords, this.state.buffer, 6, this.halfWidth);
        PathFlattener.FlattenIterator iterator = this.state.curveFlattener.iterate(coords, 6, this.state.buffer, count);
        int offset = 0;
        Object firstPoint = null;
        Object rememberedPoint = null;

        // Each iteration yields a segment index, and each figure takes its own piece of the curve
        // from its flattener.
        while (iterator.hasNext()) {
            int seg_idx = iterator.next();
            for (Figure figure : this.figures) {
                SegmentData seg = figure.flattener.segmentAt(coords, seg_idx);
                float[] points = seg.points;
                float[] controls = seg.controls;
                // Every piece begins with a line to its first point, joining it to what was
                // emitted before.
                this.renderer.lineTo(figure, points[0], points[1]);

                // QUAD pieces hand three points and two control pairs to the context, LINE pieces
                // one end point and one control pair; offset records how many control values the
                // kind uses.
                switch (seg.kind) {
                    case QUAD: {
                        offset = 6;
                        this.renderer.quadTo(figure, points[2], points[3], points[4], points[5]);
                        this.renderer.quadControls(figure, controls[0], controls[1], controls[2], controls[3]);
                        break;
                    }
                    case LINE: {
                        offset = 4;
                        this.renderer.lineTo(figure, points[2], points[3]);
                        this.renderer.curveTo(figure, controls[0], controls[1]);
                        break;
                    }
                }

                // Ends on the kind's last control pair: controls[4..5] for QUAD, controls[2..3]
                // for LINE.
                this.renderer.curveTo(figure, controls[offset - 2], controls[offset - 1]);
            }
        }

        // The right edge comes from the end tangent's box, matching what lineTo stores after a
        // straight segment.
        for (Figure figure : this.figures) {
            figure.flattener.boxAt(endOffsetX, endOffsetY).copyTo(figure.rightEdge);
        }
        this.state.endDirection.setX(endOffsetX);
        this.state.endDirection.setY(endOffsetY);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public void cubicTo(float midX1, float midY1, float midX2, float midY2, float endX, float endY) {
        float[] coords = this.state.coords;
        // coords holds start, first control, second control and end in slots 0 to 7.
        coords[0] = this.state.currentPoint.getX();
        coords[1] = this.state.currentPoint.getY();
        coords[2] = midX1;
        coords[3] = midY1;
        coords[4] = midX2;
        coords[5] = midY2;
        coords[6] = endX;
        coords[7] = endY;
        endX = coords[6];
        endY = coords[7];
        float startOffsetX = coords[2] - coords[0];
        float startOffsetY = coords[3] - coords[1];
        float endOffsetX = coords[6] - coords[4];
        float endOffsetY = coords[7] - coords[5];

        // A zero start leg falls back to the second control and then the end; a zero end leg falls
        // back to the first control and then the start, e.g. start (0,0), both controls (0,0) and
        // end (3,0) give a start tangent of (3,0).
        boolean needsAdjustStart = startOffsetX == 0.0f && startOffsetY == 0.0f;
        boolean needsAdjustEnd = endOffsetX == 0.0f && endOffsetY == 0.0f;
        if (needsAdjustStart) {
            startOffsetX = coords[4] - coords[0];
            startOffsetY = coords[5] - coords[1];
            if (startOffsetX == 0.0f && startOffsetY == 0.0f) {
                startOffsetX = coords[6] - coords[0];
                startOffsetY = coords[7] - coords[1];
            }
        }
        if (needsAdjustEnd) {
            endOffsetX = coords[6] - coords[2];
            endOffsetY = coords[7] - coords[3];
            if (endOffsetX == 0.0f && endOffsetY == 0.0f) {
                endOffsetX = coords[6] - coords[0];
                endOffsetY = coords[7] - coords[1];
            }
        }
        // As in quadTo, a curve that reduces to one point ends in a no-op lineTo.
        if (startOffsetX == 0.0f && startOffsetY == 0.0f) {
            this.lineTo(coords[0], coords[1]);
            return;
        }
        // Tiny tangents are brought to unit length exactly as in quadTo.
        if (Math.abs(startOffsetX) < 0.1f && Math.abs(startOffsetY) < 0.1f) {
            float invLength = (float) Math.sqrt(startOffsetX * startOffsetX + startOffsetY * startOffsetY);
            startOffsetX /= invLength;
            startOffsetY /= invLength;
        }

        if (Math.abs(endOffsetX) < 0.1f && Math.abs(endOffsetY) < 0.1f) {
            float invLength = (float) Math.sqrt(endOffsetX * endOffsetX + endOffsetY * endOffsetY);
            endOffsetX /= invLength;
            endOffsetY /= invLength;
        }

        FloatPoint typedDirection = new FloatPoint(startOffsetX, startOffsetY);
        for (Figure figure : this.figures) {
            this.prepareSegment(figure, typedDirection, this.computeSegment(figure, typedDirection));
        }
        // Eight coordinates select the cubic branch in flattenCurve, which also writes an end
        // entry into the buffer.
        int count = PathRendererBase.flattenCurve(this.state.curveFlattener, coords, this.state.buffer, 8, this.halfWidth);
        Object firstPoint = null;
        Object rememberedPoint = null;
        int offset = 0;
        PathFlattener.FlattenIterator iterator = this.state.curveFlattener.iterate(coords, 8, this.state.buffer, count);

        while (iterator.hasNext()) {
            int seg_idx = iterator.next();
            for (Figure figure : this.figures) {
                CurveSegment seg = figure.flattener.curveAt(coords, seg_idx);
                float[] points = seg.points;
                float[] controls = seg.controls;
                this.renderer.lineTo(figure, points[0], points[1]);
                // LINE pieces use two control values and CURVE pieces eight, so the closing
                // curveTo reads controls[2..3] or controls[6..7].
                switch (seg.kind) {
                    case LINE: {
                        offset = 4;
                        this.renderer.lineTo(figure, points[2], points[3]);
                        this.renderer.curveTo(figure, controls[0], controls[1]);
                        break;
                    }
                    case CURVE: {
                        offset = 8;
                        this.renderer.cubicTo(figure, points[2], points[3], points[4], points[5], points[6], points[7]);
                        this.renderer.cubicControls(figure, controls[0], controls[1], controls[2], controls[3], controls[4], controls[5]);
                        break;
                    }
                }

                this.renderer.curveTo(figure, controls[offset - 2], controls[offset - 1]);
            }
        }

        // As in quadTo, the end tangent's box becomes each figure's right edge and the state moves
        // to the curve's end.
        for (Figure figure : this.figures) {
            figure.flattener.boxAt(endOffsetX, endOffsetY).copyTo(figure.rightEdge);
        }
        this.state.endDirection.setX(endOffsetX);
        this.state.endDirection.setY(endOffsetY);
        this.state.currentPoint.setX(endX);
        this.state.currentPoint.setY(endY);
    }

    @Override
    public abstract void renderFigures();

    @Override
    public void flush() {
        this.renderer.flushContext();
    }

    public void finish() {
        this.renderer.finishContext();
    }

    /**
     * May set the figure's startCap, startJoin, endCap and endJoin, which lineTo and the stroke
     * renderFigures read back right after the call.
     */
    protected abstract void prepareSegment(Figure figure, FloatPoint direction, MarginBox margins);

    protected void drawSegment(Figure figure, FloatPoint direction, MarginBox margins) {


        // Starts the figure's outline at the current point shifted by the min corner of the margin
        // box.
        this.moveFigure(figure, this.state.currentPoint.getX(), this.state.currentPoint.getY(), margins.minX, margins.minY);
        // Direction and margins are recorded as the start direction and the figure's left edge,
        // which StrokePathRenderer.renderFigures uses to close the path.
        direction.copyTo(this.state.startDirection);
        margins.copyTo(figure.leftEdge);
    }

    private MarginBox computeSegment(Figure figure, FloatPoint direction) {
        MarginBox margins = null;
        // Stroke output ignores offsets (see moveFigure), so a fresh box is used instead of asking
        // a flattener.
        if (this.renderer.isStroke()) {
            margins = new MarginBox();
        } else {
            // The shared flattener's box for this direction is classified against the current
            // point with buildShape.
            MarginBox box = this.state.flattener.boxAt(direction.getX(), direction.getY());
            Geometry2.Side side = box.buildShape(this.state.currentPoint.getX(), this.state.currentPoint.getY(), direction.getX(), direction.getY());

            // The first call seeds lastSide, so the comparison below only reacts to a later
            // change.
            if (this.state.lastSide == null) {
                this.state.lastSide = side;
            }

            // A switch between LEFT and RIGHT relative to lastSide takes the figure's boxAtLeft;
            // otherwise the shared box is reused when the figure shares the flattener, and the
            // figure's own box is taken when it does not.
            if (this.state.lastSide != side && (this.state.lastSide == Geometry2.Side.LEFT || this.state.lastSide == Geometry2.Side.RIGHT) && (side == Geometry2.Side.LEFT || side == Geometry2.Side.RIGHT)) {

                margins = figure.flattener.boxAtLeft(direction.getX(), direction.getY());

            } else if (this.state.flattener == figure.flattener) {
                margins = box;
            } else {
                margins = figure.flattener.boxAt(direction.getX(), direction.getY());
            }
        }
        // A figure's start and end sides are computed only while startSide is still null, so only
        // the first segment that reaches this point sets them.
        if (figure.startSide == null) {
            Geometry2.Side[] sides = this.computeEndpoints(this.state.currentPoint, direction, margins);
            figure.startSide = sides[0];
            figure.endSide = sides[1];
        }
        return margins;
    }

    private Geometry2.Side[] computeEndpoints(FloatPoint state, FloatPoint direction, MarginBox margins) {
        // The box corners are placed relative to the current point, e.g. point (0,0) with min
        // (0,-1) and max (0,1) gives (0,-1) and (0,1).
        float startX = state.getX() + margins.minX;
        float startY = state.getY() + margins.minY;
        float finalX = state.getX() + margins.maxX;
        float finalY = state.getY() + margins.maxY;
        FloatPoint startPoint = state;
        FloatPoint endPoint = new FloatPoint(state.getX() + direction.getX(), state.getY() + direction.getY());
        // Each corner is classified by Geometry2.sideOf against the line from the current point
        // one direction step ahead.
        Geometry2.Side startSide = Geometry2.sideOf(startPoint, endPoint, new FloatPoint(startX, startY));
        Geometry2.Side endSide = Geometry2.sideOf(startPoint, endPoint, new FloatPoint(finalX, finalY));
        return new Geometry2.Side[] { startSide, endSide };
    }

    protected void moveFigure(Figure figure, float x, float y, float offsetX, float offsetY) {

        // When stroking, offsets are dropped so the outline follows the path itself; lineFigure
        // and curveFigure do the same.
        if (renderer.isStroke()) {
            offsetY = offsetX = 0.0f;
        }
        this.renderer.moveTo(figure, x + offsetX, y + offsetY);
    }

    protected void lineFigure(Figure figure, float x, float y, float offsetX, float offsetY) {
        if (renderer.isStroke()) {
            offsetY = offsetX = 0.0f;
        }
        this.renderer.lineTo(figure, x + offsetX, y + offsetY);
    }

    protected void curveFigure(Figure figure, float x, float y, float offsetX, float offsetY) {


        if (renderer.isStroke()) {
            offsetY = offsetX = 0.0f;
        }
        this.renderer.curveTo(figure, x + offsetX, y + offsetY);
    }

    protected void beginFigure(Figure figure) {
        this.renderer.beginFigure(figure);
    }

    protected void endFigure(Figure figure) {
        this.renderer.endFigure(figure);
    }

    private static int flattenCurve(PathFlattener engine, float[] coords, float[] buffer, int count, float lineWidth) {
        float offsetX = coords[2] - coords[0];
        float offsetY = coords[3] - coords[1];
        // A first tangent with a zero x or y component skips the rotation and goes to
        // setDegenerate with the raw coordinates.
        if (offsetY == 0.0f || offsetX == 0.0f) {
            engine.setDegenerate(coords, count);
        } else {
            // Rotate the control points into the frame of the first tangent
            float invLength = (float) Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            float directionX = offsetX / invLength;
            float directionY = offsetY / invLength;
            // Rotates each point so the first tangent lies on the x axis, using x' = dx*x + dy*y
            // and y' = dx*y - dy*x; e.g. tangent (3,4) gives (dx, dy) = (0.6,0.8), and the point
            // (3,4) maps to (5,0).
            float startX = directionX * coords[0] + directionY * coords[1];
            float startY = directionX * coords[1] - directionY * coords[0];
            float controlX = directionX * coords[2] + directionY * coords[3];
            float controlY = directionX * coords[3] - directionY * coords[2];
            float finalX = directionX * coords[4] + directionY * coords[5];
            float finalY = directionX * coords[5] - directionY * coords[4];

            switch (count) {
                case 6:
                    engine.setQuad(startX, startY, controlX, controlY, finalX, finalY);
                    break;
                case 8:
                    // Only cubics rotate the fourth point, which is passed to setCubic last.
                    float midX2 = directionX * coords[6] + directionY * coords[7];
                    float midY2 = directionX * coords[7] - directionY * coords[6];
                    engine.setCubic(startX, startY, controlX, controlY, finalX, finalY, midX2, midY2);
            }
        }
        // Entries are written one after another into buffer, each write returning how many slots
        // it used; the end entry is written only for cubics.
        int offset = 0;
        offset += engine.writeStart(buffer, offset);
        offset += engine.writeMid(buffer, offset);

        if (count == 8) {
            offset += engine.writeEnd(buffer, offset);
        }

        // Samples use the half stroke width and a 1e-4 tolerance.
        offset += engine.writeSamples(buffer, offset, lineWidth, 1.0E-4f);
        // searchParam scans the written entries with bounds 1e-4 and 0.9999; its result is stored
        // through storeParam and returned as the count given to iterate.
        int pos = CurveMath.searchParam(buffer, 0, offset, 1.0E-4f, 0.9999f);
        CurveMath.storeParam(buffer, 0, pos);
        return pos;
    }
}
