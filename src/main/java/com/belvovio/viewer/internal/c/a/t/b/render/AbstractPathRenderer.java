/*
 * Turns path commands into stroke outlines. moveTo, lineTo, quadTo and curveTo each add offset
 * geometry for every RenderItem of the RenderContext2. One side is drawn through the canvas's
 * lineTo/quadTo/curveTo calls and the other through its offset calls. All methods read and update
 * one StrokeState whose currentPoint and direction carry the pen position and last tangent from
 * call to call, so moveTo sets the start that later calls extend. Subclasses supply addSegment,
 * the hook run at each segment start, and end() sets the canvas flag and flushes.
 */
package com.belvovio.viewer.internal.c.a.t.b.render;

import com.belvovio.viewer.internal.core.layout.vector.base.margins.Insets2;
import com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentData;
import com.belvovio.viewer.internal.core.layout.vector.base.margins.SegmentRecord;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.BezierUtils;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.RenderContext2;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.RenderItem;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.Segments;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.outline.StrokeState;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.geometry.Geometry2;
import com.belvovio.viewer.internal.imaging.core.vector.graphics.geometry.PathShapes;
import com.belvovio.viewer.internal.drawing10.FloatPoint;

import java.util.List;

public abstract class AbstractPathRenderer implements RenderNode
{
    /**
     * Half the canvas stroke width, read once at construction. emitSegments receives it and hands
     * it on to Segments.writeEnd.
     */
    protected final float halfStrokeWidth;
    protected final RenderContext2 canvas;
    /**
     * State and item list are cached at construction, and later calls use these references rather
     * than asking the canvas again.
     */
    protected final StrokeState strokeState;
    protected final List<RenderItem> strokeItems;
    
    protected AbstractPathRenderer(final RenderContext2 canvas) {
        this.halfStrokeWidth = canvas.getStrokeWidth() / 2.0f;
        this.canvas = canvas;
        this.strokeState = canvas.getStrokeState();
        this.strokeItems = canvas.getItems();
    }
    
    @Override
    public void moveTo(final float x, final float y) {
        this.strokeState.moveStart.setX(x);
        this.strokeState.moveStart.setY(y);
        this.strokeState.currentPoint.setX(x);
        this.strokeState.currentPoint.setY(y);
        // Direction and normal start as the unit x vector, so the first side test or join after a
        // move has a nonzero previous tangent.
        this.strokeState.normal.setX(1.0f);
        this.strokeState.normal.setY(0.0f);
        this.strokeState.direction.setX(1.0f);
        this.strokeState.direction.setY(0.0f);
    }
    
    @Override
    public void lineTo(final float n, final float n2) {
        // A target within 1e-6 of the current point adds nothing and leaves all state untouched,
        // so zero-length segments are a no-op.
        if (Geometry2.nearlyEqual(this.strokeState.currentPoint, new FloatPoint(n, n2), 1.0E-6f)) {
            return;
        }
        float n3 = n - this.strokeState.currentPoint.getX();
        float n4 = n2 - this.strokeState.currentPoint.getY();
        // Guarantees that the stored direction is never the zero vector: an exact zero delta is
        // replaced with (1, 0).
        if (n3 == 0.0f && n4 == 0.0f) {
            n3 = 1.0f;
        }
        final FloatPoint floatPoint = new FloatPoint(n3, n4);
        for (final RenderItem renderItem : this.strokeItems) {
            final Insets2 endpoints = this.computeEndpoints(renderItem, floatPoint);
            final float left = endpoints.left;
            final float top = endpoints.top;
            final float right = endpoints.right;
            final float bottom = endpoints.bottom;
            // The join fields are cleared so that only points set by this call's addSegment are
            // seen below; otherwise points from the previous segment would be reused.
            renderItem.leftStart = null;
            renderItem.leftEnd = null;
            renderItem.rightStart = null;
            renderItem.rightEnd = null;
            this.addSegment(renderItem, floatPoint, endpoints);
            // If addSegment made a join start, the left side jumps to it and, unless it equals
            // leftEnd, continues to leftEnd with zero offset, since both are already offset
            // points. Without one, a splittable renderer bridges to the current point plus this
            // segment's left offset.
            if (Geometry2.isValid(renderItem.leftStart)) {
                this.canvas.appendLeft(renderItem, renderItem.leftStart);
                if (!Geometry2.nearlyEqual(renderItem.leftStart, renderItem.leftEnd, 0.0f)) {
                    this.lineSide(renderItem, renderItem.leftEnd.getX(), renderItem.leftEnd.getY(), 0.0f, 0.0f);
                }
            }
            else if (this.isSplittable()) {
                this.lineSide(renderItem, this.strokeState.currentPoint.getX(), this.strokeState.currentPoint.getY(), left, top);
            }
            // Left side of the segment itself, drawn to the target plus left/top. Example: target
            // (10, 0) with left/top (0, 2) gives (10, 2).
            this.lineSide(renderItem, n, n2, left, top);
            // The right side mirrors the left but goes through curveSide, i.e. the canvas's
            // offsetTo. When no join was made it always bridges to the current point, whatever
            // isSplittable returns.
            if (Geometry2.isValid(renderItem.rightStart)) {
                this.canvas.appendRight(renderItem, renderItem.rightStart);
                if (!Geometry2.nearlyEqual(renderItem.rightStart, renderItem.rightEnd, 0.0f)) {
                    this.curveSide(renderItem, renderItem.rightEnd.getX(), renderItem.rightEnd.getY(), 0.0f, 0.0f);
                }
            }
            else {
                this.curveSide(renderItem, this.strokeState.currentPoint.getX(), this.strokeState.currentPoint.getY(), right, bottom);
            }
            this.curveSide(renderItem, n, n2, right, bottom);
            // Keeps this segment's insets on the item; OffsetStrokeRenderer reads them as the
            // previous segment's insets at the next join.
            endpoints.copyTo(renderItem.insets);
        }
        // Direction and current point change only after every item is drawn, because each item's
        // geometry above is measured from the old current point.
        this.strokeState.direction.setX(n3);
        this.strokeState.direction.setY(n4);
        this.strokeState.currentPoint.setX(n);
        this.strokeState.currentPoint.setY(n2);
    }
    
    @Override
    public void quadTo(final float n, final float n2, final float n3, final float n4) {
        // Slots 0-5 of the shared pointBuffer hold start, control and end; emitSegments and
        // recordAt read them from there.
        final float[] pointBuffer = this.strokeState.pointBuffer;
        pointBuffer[0] = this.strokeState.currentPoint.getX();
        pointBuffer[1] = this.strokeState.currentPoint.getY();
        pointBuffer[2] = n;
        pointBuffer[3] = n2;
        pointBuffer[4] = n3;
        pointBuffer[5] = n4;
        final float n5 = pointBuffer[4];
        final float n6 = pointBuffer[5];
        // Start tangent is control minus start, end tangent is end minus control.
        float n7 = pointBuffer[2] - pointBuffer[0];
        float n8 = pointBuffer[3] - pointBuffer[1];
        float n9 = pointBuffer[4] - pointBuffer[2];
        float n10 = pointBuffer[5] - pointBuffer[3];
        // A degenerate control point falls back to the chord direction.
        if ((n7 == 0.0f && n8 == 0.0f) || (n9 == 0.0f && n10 == 0.0f)) {
            n9 = (n7 = pointBuffer[4] - pointBuffer[0]);
            n10 = (n8 = pointBuffer[5] - pointBuffer[1]);
        }
        // All three points coincide. lineTo to the current point then returns at once on its
        // nearly-equal test, so nothing is drawn.
        if (n7 == 0.0f && n8 == 0.0f) {
            this.lineTo(pointBuffer[0], pointBuffer[1]);
            return;
        }
        // A tangent whose components are both under 0.1 is rescaled to unit length; e.g. (0.03,
        // 0.04) has length 0.05 and becomes (0.6, 0.8). Larger tangents keep their length.
        if (Math.abs(n7) < 0.1f && Math.abs(n8) < 0.1f) {
            final float n11 = (float)Math.sqrt(n7 * n7 + n8 * n8);
            n7 /= n11;
            n8 /= n11;
        }
        if (Math.abs(n9) < 0.1f && Math.abs(n10) < 0.1f) {
            final float n12 = (float)Math.sqrt(n9 * n9 + n10 * n10);
            n9 /= n12;
            n10 /= n12;
        }
        final FloatPoint floatPoint = new FloatPoint(n7, n8);
        // Only the start tangent goes to addSegment. Unlike lineTo, the join fields are neither
        // cleared nor read here.
        for (final RenderItem renderItem : this.strokeItems) {
            this.addSegment(renderItem, floatPoint, this.computeEndpoints(renderItem, floatPoint));
        }
        // Split parameters go into resultBuffer, and the cursor walks them, yielding values that
        // recordAt turns into one piece per item.
        final int emitSegments = emitSegments(this.strokeState.segments, pointBuffer, this.strokeState.resultBuffer, 6, this.halfStrokeWidth);
        final Segments.Cursor cursor = this.strokeState.segments.cursor(pointBuffer, 6, this.strokeState.resultBuffer, emitSegments);
        int n13 = 0;
        Object o = null;
        Object o2 = null;
        while (cursor.hasNext()) {
            final int next = cursor.next();
            for (final RenderItem renderItem : this.strokeItems) {
                // Each record holds one side's points in xs and the other side's in ys. The first
                // xs point is reached by a line, then the piece is a QUAD or a LINE.
                final SegmentRecord record = renderItem.itemShape.recordAt(pointBuffer, next);
                final float[] xs = record.xs;
                final float[] ys = record.ys;
                this.canvas.lineTo(renderItem, xs[0], xs[1]);
                switch (record.type) {
                    case QUAD: {
                        this.canvas.quadTo(renderItem, xs[2], xs[3], xs[4], xs[5]);
                        this.canvas.offsetQuadTo(renderItem, ys[0], ys[1], ys[2], ys[3]);
                        n13 = 6;
                        break;
                    }
                    case LINE: {
                        this.canvas.lineTo(renderItem, xs[2], xs[3]);
                        this.canvas.offsetTo(renderItem, ys[0], ys[1]);
                        n13 = 4;
                        break;
                    }
                }
                // n13 is the record's coordinate count, so this appends the last ys point: ys[4],
                // ys[5] for a quad, ys[2], ys[3] for a line.
                this.canvas.offsetTo(renderItem, ys[n13 - 2], ys[n13 - 1]);
            }
        }
        // Insets for the end tangent become each item's stored insets, as lineTo does, so the next
        // join sees the curve's exit direction.
        for (final RenderItem renderItem : this.strokeItems) {
            renderItem.itemShape.insetsAt(n9, n10).copyTo(renderItem.insets);
        }
        // The stored direction is the end tangent, normalized above if it was small.
        this.strokeState.direction.setX(n9);
        this.strokeState.direction.setY(n10);
        this.strokeState.currentPoint.setX(n5);
        this.strokeState.currentPoint.setY(n6);
    }
    
    @Override
    public void curveTo(final float n, final float n2, final float n3, final float n4, final float n5, final float n6) {
        // Same pipeline as quadTo with eight coordinates: start, two controls, end.
        final float[] pointBuffer = this.strokeState.pointBuffer;
        pointBuffer[0] = this.strokeState.currentPoint.getX();
        pointBuffer[1] = this.strokeState.currentPoint.getY();
        pointBuffer[2] = n;
        pointBuffer[3] = n2;
        pointBuffer[4] = n3;
        pointBuffer[5] = n4;
        pointBuffer[6] = n5;
        pointBuffer[7] = n6;
        final float n7 = pointBuffer[6];
        final float n8 = pointBuffer[7];
        float n9 = pointBuffer[2] - pointBuffer[0];
        float n10 = pointBuffer[3] - pointBuffer[1];
        float n11 = pointBuffer[6] - pointBuffer[4];
        float n12 = pointBuffer[7] - pointBuffer[5];
        final boolean b = n9 == 0.0f && n10 == 0.0f;
        final boolean b2 = n11 == 0.0f && n12 == 0.0f;
        // Coinciding control points fall back to the next distinct point for the end tangents.
        if (b) {
            n9 = pointBuffer[4] - pointBuffer[0];
            n10 = pointBuffer[5] - pointBuffer[1];
            if (n9 == 0.0f && n10 == 0.0f) {
                n9 = pointBuffer[6] - pointBuffer[0];
                n10 = pointBuffer[7] - pointBuffer[1];
            }
        }
        if (b2) {
            n11 = pointBuffer[6] - pointBuffer[2];
            n12 = pointBuffer[7] - pointBuffer[3];
            if (n11 == 0.0f && n12 == 0.0f) {
                n11 = pointBuffer[6] - pointBuffer[0];
                n12 = pointBuffer[7] - pointBuffer[1];
            }
        }
        // Reached only when all four points coincide, since every fallback ends at end minus
        // start. lineTo to the current point then draws nothing.
        if (n9 == 0.0f && n10 == 0.0f) {
            this.lineTo(pointBuffer[0], pointBuffer[1]);
            return;
        }
        if (Math.abs(n9) < 0.1f && Math.abs(n10) < 0.1f) {
            final float n13 = (float)Math.sqrt(n9 * n9 + n10 * n10);
            n9 /= n13;
            n10 /= n13;
        }
        if (Math.abs(n11) < 0.1f && Math.abs(n12) < 0.1f) {
            final float n14 = (float)Math.sqrt(n11 * n11 + n12 * n12);
            n11 /= n14;
            n12 /= n14;
        }
        final FloatPoint floatPoint = new FloatPoint(n9, n10);
        for (final RenderItem renderItem : this.strokeItems) {
            this.addSegment(renderItem, floatPoint, this.computeEndpoints(renderItem, floatPoint));
        }
        final int emitSegments = emitSegments(this.strokeState.segments, pointBuffer, this.strokeState.resultBuffer, 8, this.halfStrokeWidth);
        Object o = null;
        Object o2 = null;
        int n15 = 0;
        final Segments.Cursor cursor = this.strokeState.segments.cursor(pointBuffer, 8, this.strokeState.resultBuffer, emitSegments);
        while (cursor.hasNext()) {
            final int next = cursor.next();
            for (final RenderItem renderItem : this.strokeItems) {
                // Unlike quadTo, the first ys point is appended right after the first xs point,
                // before the piece itself.
                final SegmentData data = renderItem.itemShape.dataAt(pointBuffer, next);
                final float[] xs = data.xs;
                final float[] ys = data.ys;
                this.canvas.lineTo(renderItem, xs[0], xs[1]);
                this.canvas.offsetTo(renderItem, ys[0], ys[1]);
                // A LINE appends ys[0], ys[1] again before the final ys[2], ys[3]. A CURVE passes
                // ys[0..5] to offsetCurveTo and finishes at ys[6], ys[7].
                switch (data.type) {
                    case LINE: {
                        this.canvas.lineTo(renderItem, xs[2], xs[3]);
                        this.canvas.offsetTo(renderItem, ys[0], ys[1]);
                        n15 = 4;
                        break;
                    }
                    case CURVE: {
                        this.canvas.curveTo(renderItem, xs[2], xs[3], xs[4], xs[5], xs[6], xs[7]);
                        this.canvas.offsetCurveTo(renderItem, ys[0], ys[1], ys[2], ys[3], ys[4], ys[5]);
                        n15 = 8;
                        break;
                    }
                }
                this.canvas.offsetTo(renderItem, ys[n15 - 2], ys[n15 - 1]);
            }
        }
        for (final RenderItem renderItem : this.strokeItems) {
            renderItem.itemShape.insetsAt(n11, n12).copyTo(renderItem.insets);
        }
        this.strokeState.direction.setX(n11);
        this.strokeState.direction.setY(n12);
        this.strokeState.currentPoint.setX(n7);
        this.strokeState.currentPoint.setY(n8);
    }
    
    /**
     * The flag goes through the overridable applyFlag before the flush, so subclasses can change
     * what is set ahead of it.
     */
    @Override
    public void end() {
        this.applyFlag(true);
        this.canvas.flush();
    }
    
    protected void applyFlag(final boolean flag) {
        this.canvas.setFlag(flag);
    }
    
    /**
     * Hook run once per item at the start of every line, quad and cubic segment with the start
     * tangent and computed insets. In lineTo it may set the item's left/right join points.
     */
    protected abstract void addSegment(final RenderItem p0, final FloatPoint p1, final Insets2 p2);
    
    /**
     * Starts the item's outline at the current point plus left/top. It records the tangent as the
     * stroke normal and keeps the insets in savedInsets.
     */
    protected void offsetSegment(final RenderItem renderItem, final FloatPoint floatPoint, final Insets2 insets2) {
        this.moveSide(renderItem, this.strokeState.currentPoint.getX(), this.strokeState.currentPoint.getY(), insets2.left, insets2.top);
        floatPoint.copyTo(this.strokeState.normal);
        insets2.copyTo(renderItem.savedInsets);
    }
    
    /**
     * When false, lineTo does not bridge the left side to the segment's offset start if no join
     * point was set; the right side bridges either way.
     */
    protected boolean isSplittable() {
        return true;
    }
    
    /**
     * Returns the insets for a segment leaving the current point in the given direction. A
     * suppressed canvas yields a fresh Insets2 with no shape lookup. Otherwise the default shape
     * classifies the direction, and the first class is kept in strokeState.initialSide, which
     * moveTo does not reset.
     */
    private Insets2 computeEndpoints(final RenderItem renderItem, final FloatPoint floatPoint) {
        Insets2 insets;
        if (this.canvas.isSuppressed()) {
            insets = new Insets2();
        }
        else {
            final Insets2 insetsAt = this.strokeState.defaultShape.insetsAt(floatPoint.getX(), floatPoint.getY());
            final PathShapes.PathShape side = insetsAt.toPath(this.strokeState.currentPoint.getX(), this.strokeState.currentPoint.getY(), floatPoint.getX(), floatPoint.getY());
            if (this.strokeState.initialSide == null) {
                this.strokeState.initialSide = side;
            }
            // A turn that flips between left and right uses the opposite insets.
            if (this.strokeState.initialSide != side && (this.strokeState.initialSide == PathShapes.PathShape.LEFT || this.strokeState.initialSide == PathShapes.PathShape.RIGHT) && (side == PathShapes.PathShape.LEFT || side == PathShapes.PathShape.RIGHT)) {
                insets = renderItem.itemShape.insetsAtOpposite(floatPoint.getX(), floatPoint.getY());
            }
            else if (this.strokeState.defaultShape == renderItem.itemShape) {
                insets = insetsAt;
            }
            else {
                insets = renderItem.itemShape.insetsAt(floatPoint.getX(), floatPoint.getY());
            }
        }
        // Side classification happens once per item, on the first segment where leftSide is still
        // null.
        if (renderItem.leftSide == null) {
            final PathShapes.PathShape[] sidesOf = this.sidesOf(this.strokeState.currentPoint, floatPoint, insets);
            renderItem.leftSide = sidesOf[0];
            renderItem.rightSide = sidesOf[1];
        }
        return insets;
    }
    
    /**
     * Tests the current point plus left/top and plus right/bottom against the line from the
     * current point along the direction. Example: point (0,0), direction (1,0) and insets
     * (0,2)/(0,-2) test (0,2) and (0,-2) against the line to (1,0).
     */
    private PathShapes.PathShape[] sidesOf(final FloatPoint floatPoint, final FloatPoint floatPoint2, final Insets2 insets2) {
        final float x = floatPoint.getX() + insets2.left;
        final float y = floatPoint.getY() + insets2.top;
        final float x2 = floatPoint.getX() + insets2.right;
        final float y2 = floatPoint.getY() + insets2.bottom;
        final FloatPoint floatPoint3 = floatPoint;
        final FloatPoint floatPoint4 = new FloatPoint(floatPoint.getX() + floatPoint2.getX(), floatPoint.getY() + floatPoint2.getY());
        return new PathShapes.PathShape[] { PathShapes.sideOf(floatPoint3, floatPoint4, new FloatPoint(x, y)), PathShapes.sideOf(floatPoint3, floatPoint4, new FloatPoint(x2, y2)) };
    }
    
    /**
     * The side helpers share one rule: a suppressed canvas drops the offset and uses the bare
     * point. moveSide starts a subpath, lineSide extends one side with canvas.lineTo, and
     * curveSide extends the other.
     */
    protected void moveSide(final RenderItem renderItem, final float n, final float n2, final float n3, final float n4) {
        float n5;
        float n6;
        if (this.canvas.isSuppressed()) {
            n5 = 0.0f;
            n6 = 0.0f;
        }
        else {
            n5 = n3;
            n6 = n4;
        }
        this.canvas.moveTo(renderItem, n + n5, n2 + n6);
    }
    
    protected void lineSide(final RenderItem renderItem, final float n, final float n2, final float n3, final float n4) {
        float n5;
        float n6;
        if (this.canvas.isSuppressed()) {
            n5 = 0.0f;
            n6 = 0.0f;
        }
        else {
            n5 = n3;
            n6 = n4;
        }
        this.canvas.lineTo(renderItem, n + n5, n2 + n6);
    }
    
    /**
     * Draws no curve; it appends a single point to the offset side via canvas.offsetTo.
     */
    protected void curveSide(final RenderItem renderItem, final float n, final float n2, final float n3, final float n4) {
        float n5;
        float n6;
        if (this.canvas.isSuppressed()) {
            n5 = 0.0f;
            n6 = 0.0f;
        }
        else {
            n5 = n3;
            n6 = n4;
        }
        this.canvas.offsetTo(renderItem, n + n5, n2 + n6);
    }
    
    protected void closeSide(final RenderItem renderItem) {
        this.canvas.closeItem(renderItem);
    }
    
    // Rotates the points so the first tangent lies on the x axis, then collects and sorts the split parameters.
    private static int emitSegments(final Segments segments, final float[] array, final float[] array2, final int n, final float n2) {
        final float n3 = array[2] - array[0];
        final float n4 = array[3] - array[1];
        // If either tangent component is zero, the points are passed unrotated. Otherwise (c, s)
        // is the unit tangent and each point maps to (c·x + s·y, c·y − s·x). E.g. tangent (3, 4)
        // gives c = 0.6, s = 0.8, and control (3, 4) of a curve starting at the origin maps to (5,
        // 0).
        if (n4 == 0.0f || n3 == 0.0f) {
            segments.setCoords(array, n);
        }
        else {
            final float n5 = (float)Math.sqrt(n3 * n3 + n4 * n4);
            final float n6 = n3 / n5;
            final float n7 = n4 / n5;
            final float n8 = n6 * array[0] + n7 * array[1];
            final float n9 = n6 * array[1] - n7 * array[0];
            final float n10 = n6 * array[2] + n7 * array[3];
            final float n11 = n6 * array[3] - n7 * array[2];
            final float n12 = n6 * array[4] + n7 * array[5];
            final float n13 = n6 * array[5] - n7 * array[4];
            switch (n) {
                case 6: {
                    segments.setLineCoords(n8, n9, n10, n11, n12, n13);
                    break;
                }
                case 8: {
                    segments.setCurveCoords(n8, n9, n10, n11, n12, n13, n6 * array[6] + n7 * array[7], n6 * array[7] - n7 * array[6]);
                    break;
                }
            }
        }
        // Each Segments writer appends parameters after the previous one and returns how many it
        // wrote. The tail step runs only for cubics (n is 8).
        int n14 = 0;
        final int n15 = n14 + segments.writeHeader(array2, n14);
        int n16 = n15 + segments.writeBody(array2, n15);
        if (n == 8) {
            n16 += segments.writeTail(array2, n16);
        }
        // writeEnd gets the half width and a 1e-4 tolerance. clampParams then bounds the
        // parameters to 1e-4..0.9999, and its result is the count that is sorted and returned for
        // the cursor.
        final int clampParams = BezierUtils.clampParams(array2, 0, n16 + segments.writeEnd(array2, n16, n2, 1.0E-4f), 1.0E-4f, 0.9999f);
        BezierUtils.sortParams(array2, 0, clampParams);
        return clampParams;
    }
}
