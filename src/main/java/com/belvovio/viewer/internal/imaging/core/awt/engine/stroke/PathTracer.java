/*
 * Turns path commands into offset outlines for every PathEntry that the PathStroker holds. All
 * commands share one DrawTarget: its start and current points, start and last directions,
 * coordinate buffer and root buffer. Each segment first computes per-entry offsets for its start
 * tangent. applyNode then joins it to the previous segment. Lines place offset end points
 * directly. Curves are split at parameters from solveIntersection and handed piece by piece to
 * each entry's shape for left and right offsets. Each command ends by storing end offsets in
 * pathBuffer2 and updating lastDirection and currentPoint. The next command reads these, so
 * moveTo2 must come before any drawing command.
 */
package com.belvovio.viewer.internal.imaging.core.awt.engine.stroke;

import com.belvovio.viewer.internal.geometry.curve.CubicQuadCurve;
import com.belvovio.viewer.internal.geometry.curve.DrawTarget;
import com.belvovio.viewer.internal.geometry.curve.PathEntry;
import com.belvovio.viewer.internal.geometry.curve.PathStroker;
import com.belvovio.viewer.internal.imaging.core.awt.engine.curve.RootUtils;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.imaging.core.awt.engine.geom.LayoutMath;
import com.belvovio.viewer.internal.imaging.core.awt.engine.geom.SideMath;
import com.belvovio.viewer.internal.imaging.core.awt.engine.layout.CubicSegment;
import com.belvovio.viewer.internal.imaging.core.awt.engine.layout.LayoutRect;
import com.belvovio.viewer.internal.imaging.core.awt.engine.layout.QuadSegment;

import java.util.List;

public abstract class PathTracer implements RenderItem {
    /**
     * Half the stroke width, fixed at construction. For example, a width of 3 gives 1.5. It is
     * passed as the flattening tolerance basis in solveIntersection.
     */
    protected final float halfWidth;

    protected final PathStroker target;
    /**
     * The state and the entry list come from the target once and are shared with the target.
     * Changes made here are seen by every tracer built on the same PathStroker.
     */
    protected final DrawTarget state;
    protected final List<PathEntry> elements;

    protected PathTracer(PathStroker target) {
        halfWidth = target.getWidth() / 2.0f;
        this.target = target;
        state = target.getState();
        elements = target.getEntries();
    }

    @Override
    public void moveTo2(float x, float y) {
        state.startPoint.setX(x);
        state.startPoint.setY(y);

        state.currentPoint.setX(x);
        state.currentPoint.setY(y);

        state.startDirection.setX(1);
        state.startDirection.setY(0);

        state.lastDirection.setX(1);
        state.lastDirection.setY(0);
    }

    /**
     * Extends the outline of every element by a straight segment to the given point.
     *
     * @param x
     * @param y
     */
    @Override
    public void lineTo2(float x, float y) {
        // A segment shorter than the 1e-6 tolerance is dropped entirely, so no direction or point
        // changes.
        if (LayoutMath.nearlyEqual(state.currentPoint, new PointF2(x, y), 1e-6f)) {
            return;
        }
        float dx = x - state.currentPoint.getX();
        float dy = y - state.currentPoint.getY();
        // If both differences are exactly zero, the direction becomes (1, 0), so offsets are never
        // asked for a zero vector.
        if (dx == 0 && dy == 0) {
            dx = 1;
        }
        PointF2 dir = new PointF2(dx, dy);
        for (PathEntry element : elements) {
            // The left (start) and right (end) offsets are read before applyNode, which may change
            // the entry's buffers.
            LayoutRect rect = computeStep(element, dir);
            float startDx = rect.leftX;
            float startDy = rect.leftY;
            float endDx = rect.rightX;
            float endDy = rect.rightY;
            
            // The four join points are cleared so that only this segment's applyNode can set them.
            element.paint1 = null;
            element.paint2 = null;
            element.paint3 = null;
            element.paint4 = null;
            applyNode(element, dir, rect);
            // If applyNode produced a left join, the join ends at paint1. When paint2 differs
            // exactly from paint1, the outline continues from paint2 with no extra offset.
            if (LayoutMath.isSet(element.paint1)) {
                target.endLeft(element, element.paint1);
                if (!LayoutMath.nearlyEqual(element.paint1, element.paint2, 0)) {
                    placeLine(element, element.paint2.getX(), element.paint2.getY(), 0, 0);
                }
            } else {
                // Without a join, linked tracers first place the current point shifted by the left
                // offset. Tracers whose isLinked returns false skip it.
                if (isLinked()) {
                    placeLine(element, state.currentPoint.getX(), state.currentPoint.getY(), startDx, startDy);
                }
            }
            // The left edge ends at the target point shifted by the same left offset, so it runs
            // parallel to the segment.
            placeLine(element, x, y, startDx, startDy);
            // The right side mirrors the left: a join at paint3/paint4, or else the current point
            // shifted by the right offset, then the end point.
            if (LayoutMath.isSet(element.paint3)) {
                target.endRight(element, element.paint3);
                if (!LayoutMath.nearlyEqual(element.paint3, element.paint4, 0)) {
                    placeCurve(element, element.paint4.getX(), element.paint4.getY(), 0, 0);
                }
            } else {
                placeCurve(element, state.currentPoint.getX(), state.currentPoint.getY(), endDx, endDy);
            }
            placeCurve(element, x, y, endDx, endDy);
            // The offsets at this segment's end are kept in pathBuffer2 for whatever reads them
            // after this command.
            rect.copyTo(element.pathBuffer2);
        }
        // The state is updated only after the loop, because computeStep and applyNode read the old
        // currentPoint and lastDirection for every entry.
        state.lastDirection.setX(dx);
        state.lastDirection.setY(dy);
        state.currentPoint.setX(x);
        state.currentPoint.setY(y);
    }

    /**
     * Extends the outline of every element by a quadratic curve.
     *
     * @param controlX
     * @param controlY
     * @param endX
     * @param endY
     */
    @Override
    public void quadTo2(float controlX, float controlY, float endX, float endY) {
        // The shared coords buffer is overwritten on every call. For a quadratic it holds start,
        // control and end as x, y pairs in slots 0 to 5.
        float[] coords = state.coords;
        coords[0] = state.currentPoint.getX();
        coords[1] = state.currentPoint.getY();

        coords[2] = controlX;
        coords[3] = controlY;

        coords[4] = endX;
        coords[5] = endY;
        final float lastX = coords[4];
        final float lastY = coords[5];
        // tangent directions at the start and at the end
        float firstDx = coords[2] - coords[0];
        float firstDy = coords[3] - coords[1];
        float lastDx = coords[4] - coords[2];
        float lastDy = coords[5] - coords[3];
        // a control point on one of the ends: use the chord direction for both tangents
        if (firstDx == 0 && firstDy == 0 || lastDx == 0 && lastDy == 0) {
            // Example: start (0, 0), control (0, 0), end (4, 2) gives (4, 2) for both tangents.
            firstDx = lastDx = coords[4] - coords[0];
            firstDy = lastDy = coords[5] - coords[1];
        }
        // all points coincide
        if (firstDx == 0 && firstDy == 0) {
            // coords[0..1] is the current point, so lineTo2 returns at its tolerance check and the
            // command changes nothing.
            lineTo2(coords[0], coords[1]);
            return;
        }
        // Only very short tangents are scaled to unit length. For example, (0.03, 0.04) has length
        // 0.05 and becomes (0.6, 0.8). Longer tangents keep their length.
        if (Math.abs(firstDx) < 0.1f && Math.abs(firstDy) < 0.1f) {
            float len = (float) Math.sqrt(firstDx * firstDx + firstDy * firstDy);
            firstDx /= len;
            firstDy /= len;
        }
        if (Math.abs(lastDx) < 0.1f && Math.abs(lastDy) < 0.1f) {
            float len = (float) Math.sqrt(lastDx * lastDx + lastDy * lastDy);
            lastDx /= len;
            lastDy /= len;
        }
        PointF2 dir = new PointF2(firstDx, firstDy);
        // The join into the curve uses its start tangent, like lineTo2 does, but no straight
        // offset points are placed here.
        for (PathEntry element : elements) {
            LayoutRect rect = computeStep(element, dir);
            
            applyNode(element, dir, rect);
        }
        // Order 6 marks a quadratic. The split parameters land in state.roots, and count says how
        // many are valid.
        final int count = solveIntersection(state.curve, coords, state.roots, 6, halfWidth);
        CubicQuadCurve.FlatteningIterator flattening = state.curve.getFlatteningIterator(coords, 6, state.roots, count);
        int oldPos = 0;
        Object vec = null;
        Object r = null;
        while (flattening.hasNext()) {
            final int segIndex = flattening.next();
            for (PathEntry element : elements) {
                // Each flattened piece is offset by the entry's shape into left and right
                // coordinates. A LINE piece has two points, and a QUAD piece has three.
                QuadSegment segment = element.shape.splitQuad(coords, segIndex);
                float[] leftCoords = segment.left;
                float[] rightCoords = segment.right;
                target.lineLeft(element, leftCoords[0], leftCoords[1]);
                switch (segment.type) {
                    case QUAD:
                        target.quadLeft(element, leftCoords[2], leftCoords[3], leftCoords[4], leftCoords[5]);
                        target.lineRight(element, rightCoords[0], rightCoords[1]);
                        target.quadRight(element, rightCoords[2], rightCoords[3], rightCoords[4], rightCoords[5]);
                        // oldPos is the length of the right-side coordinates used. For example, 6
                        // makes the closing lineRight below use indices 4 and 5, the quad's end
                        // point. A LINE uses 4, which gives indices 2 and 3.
                        oldPos = 6;
                        break;
                    case LINE:
                        target.lineLeft(element, leftCoords[2], leftCoords[3]);
                        target.lineRight(element, rightCoords[0], rightCoords[1]);
                        oldPos = 4;
                        break;
                }
                target.lineRight(element, rightCoords[oldPos - 2], rightCoords[oldPos - 1]);
            }
        }
        for (PathEntry element : elements) {
            // The end offsets are computed from the end tangent, not the start tangent, so the
            // next segment joins against the curve's real exit direction.
            LayoutRect rect = element.shape.offsetsFor(lastDx, lastDy);
            rect.copyTo(element.pathBuffer2);
        }
        state.lastDirection.setX(lastDx);
        state.lastDirection.setY(lastDy);
        state.currentPoint.setX(lastX);
        state.currentPoint.setY(lastY);
    }

    /**
     * Extends the outline of every element by a cubic curve.
     *
     * @param ctrl1X
     * @param ctrl1Y
     * @param ctrl2X
     * @param ctrl2Y
     * @param endX
     * @param endY
     */
    @Override
    public void curveTo2(float ctrl1X, float ctrl1Y, float ctrl2X, float ctrl2Y, float endX, float endY) {
        float[] coords = state.coords;
        coords[0] = state.currentPoint.getX();
        coords[1] = state.currentPoint.getY();
        coords[2] = ctrl1X;
        coords[3] = ctrl1Y;
        coords[4] = ctrl2X;
        coords[5] = ctrl2Y;
        coords[6] = endX;
        coords[7] = endY;
        // coords: start, first control, second control, end (x, y pairs)
        final float lastX = coords[6];
        final float lastY = coords[7];
        float firstDx = coords[2] - coords[0];
        float firstDy = coords[3] - coords[1];
        float lastDx = coords[6] - coords[4];
        float lastDy = coords[7] - coords[5];
        // a control point on its end point: take the direction to the next distinct point
        boolean firstZero = firstDx == 0 && firstDy == 0;
        boolean lastZero = lastDx == 0 && lastDy == 0;
        if (firstZero) {
            firstDx = coords[4] - coords[0];
            firstDy = coords[5] - coords[1];

            if (firstDx == 0 && firstDy == 0) {
                firstDx = coords[6] - coords[0];
                firstDy = coords[7] - coords[1];
            }
        }
        if (lastZero) {
            lastDx = coords[6] - coords[2];
            lastDy = coords[7] - coords[3];

            if (lastDx == 0 && lastDy == 0) {
                lastDx = coords[6] - coords[0];
                lastDy = coords[7] - coords[1];
            }
        }
        // all points coincide
        if (firstDx == 0 && firstDy == 0) {
            // As with quadratics, coincident points reduce to a lineTo2 on the current point,
            // which does nothing.
            lineTo2(coords[0], coords[1]);
            return;
        }
        if (Math.abs(firstDx) < 0.1f && Math.abs(firstDy) < 0.1f) {
            float len = (float) Math.sqrt(firstDx * firstDx + firstDy * firstDy);
            firstDx /= len;
            firstDy /= len;
        }
        if (Math.abs(lastDx) < 0.1f && Math.abs(lastDy) < 0.1f) {
            float len = (float) Math.sqrt(lastDx * lastDx + lastDy * lastDy);
            lastDx /= len;
            lastDy /= len;
        }
        PointF2 dir = new PointF2(firstDx, firstDy);
        for (PathEntry element : elements) {
            LayoutRect rect = computeStep(element, dir);
            
            applyNode(element, dir, rect);
        }
        // Order 8 marks a cubic. It adds inflection parameters in solveIntersection.
        final int count = solveIntersection(state.curve, coords, state.roots, 8, halfWidth);
        Object vec = null;
        Object r = null;
        int oldPos = 0;
        CubicQuadCurve.FlatteningIterator flattening = state.curve.getFlatteningIterator(coords, 8, state.roots, count);
        while (flattening.hasNext()) {
            final int segIndex = flattening.next();
            for (PathEntry element : elements) {
                // Cubic pieces come back as LINE, with two points per side, or CURVE, with four
                // points per side.
                CubicSegment segment = element.shape.splitCubic(coords, segIndex);
                float[] leftCoords = segment.left;
                float[] rightCoords = segment.right;
                target.lineLeft(element, leftCoords[0], leftCoords[1]);
                switch (segment.type) {
                    case LINE:
                        target.lineLeft(element, leftCoords[2], leftCoords[3]);
                        target.lineRight(element, rightCoords[0], rightCoords[1]);
                        oldPos = 4;
                        break;
                    case CURVE:
                        target.cubicLeft(element, leftCoords[2], leftCoords[3], leftCoords[4], leftCoords[5], leftCoords[6], leftCoords[7]);
                        target.lineRight(element, rightCoords[0], rightCoords[1]);
                        target.cubicRight(element, rightCoords[2], rightCoords[3], rightCoords[4], rightCoords[5], rightCoords[6], rightCoords[7]);
                        // 8 selects indices 6 and 7, the end point of the right-side cubic.
                        oldPos = 8;
                        break;
                }
                target.lineRight(element, rightCoords[oldPos - 2], rightCoords[oldPos - 1]);
            }
        }
        for (PathEntry element : elements) {
            // Same as for quadratics: the end-tangent offsets are stored for the next join.
            LayoutRect rect = element.shape.offsetsFor(lastDx, lastDy);
            rect.copyTo(element.pathBuffer2);
        }
        state.lastDirection.setX(lastDx);
        state.lastDirection.setY(lastDy);
        state.currentPoint.setX(lastX);
        state.currentPoint.setY(lastY);
    }

    @Override
    public void finish() {
        setDrawing(true);
        target.finishOutput();
    }

    protected void setDrawing(boolean drawing) {
        target.emit(drawing);
    }

    /**
     * Subclasses decide how a new direction joins the previous one. They may set paint1 to paint4
     * on the entry for the caller to use.
     */
    protected abstract void applyNode(PathEntry element, PointF2 dir, LayoutRect rect);

    /**
     * Starts an entry's left side at the current point shifted by the left offset. It saves the
     * start direction and start offsets in pathBuffer1, which a later close reads back.
     */
    protected void advanceElement(PathEntry element, PointF2 dir, LayoutRect rect) {
        placeMove(element, state.currentPoint.getX(), state.currentPoint.getY(), rect.leftX, rect.leftY);
        dir.copyTo(state.startDirection);
        rect.copyTo(element.pathBuffer1);
    }

    /**
     * Linked tracers place the current point before each line segment.
     */
    protected boolean isLinked() {
        return true;
    }

    /**
     * Picks the offsets for one entry in direction dir. A closed target gets a new LayoutRect.
     * Otherwise the offsets come from the entry's shape, reversed when the current point has
     * switched between the LEFT and RIGHT sides.
     */
    private LayoutRect computeStep(PathEntry element, PointF2 dir) {
        SideMath.Side[] sides = null;
        LayoutRect rect;
        if (target.isClosed()) {
            rect = new LayoutRect();
        } else {
            LayoutRect startRect = state.primaryShape.offsetsFor(dir.getX(), dir.getY());
            SideMath.Side side = startRect.sideOf(state.currentPoint.getX(), state.currentPoint.getY(), dir.getX(), dir.getY());
            // The first side seen is stored once in the shared state. Later steps for all entries
            // are compared against it.
            if (state.firstSide == null) {
                state.firstSide = side;
            }
            // The reversed offsets are used only when both the first side and the current side are
            // LEFT or RIGHT and they differ.
            if (state.firstSide != side && (state.firstSide == SideMath.Side.LEFT || state.firstSide == SideMath.Side.RIGHT) && (side == SideMath.Side.LEFT || side == SideMath.Side.RIGHT)) {
                rect = element.shape.reversedOffsetsFor(dir.getX(), dir.getY());
            } else {
                // An entry that uses the primary shape reuses startRect instead of computing the
                // same offsets twice.
                if (state.primaryShape == element.shape) {
                    rect = startRect;
                } else {
                    rect = element.shape.offsetsFor(dir.getX(), dir.getY());
                }
            }
        }
        // remember on which side of the direction each offset lies
        if (element.leftSide == null) {
            // Sides are classified only on an entry's first step. Later steps keep the first
            // result.
            sides = computeSides(state.currentPoint, dir, rect);
            element.leftSide = sides[0];
            element.rightSide = sides[1];
        }
        return rect;
    }

    /**
     * Classifies each offset point against the line from origin through origin plus dir. Element 0
     * is the left offset's side and element 1 is the right offset's side.
     */
    private SideMath.Side[] computeSides(PointF2 origin, PointF2 dir, LayoutRect rect) {
        // left offset point
        float x1 = origin.getX() + rect.leftX;
        float y1 = origin.getY() + rect.leftY;
        // right offset point
        float x2 = origin.getX() + rect.rightX;
        float y2 = origin.getY() + rect.rightY;

        PointF2 anchor = origin;
        PointF2 end = new PointF2(origin.getX() + dir.getX(), origin.getY() + dir.getY());

        SideMath.Side side1 = SideMath.classify(anchor, end, new PointF2(x1, y1));
        SideMath.Side side2 = SideMath.classify(anchor, end, new PointF2(x2, y2));

        return new SideMath.Side[]{side1, side2};
    }

    /**
     * A closed target drops the offset, so the point lands exactly on (x, y). For example, x = 10
     * with dx = 2 places 12 when open and 10 when closed.
     */
    protected void placeMove(PathEntry element, float x, float y, float dx, float dy) {
        if (target.isClosed()) {
            dx = 0;
            dy = 0;
        }
        target.moveLeft(element, x + dx, y + dy);
    }

    protected void placeLine(PathEntry element, float x, float y, float dx, float dy) {
        if (target.isClosed()) {
            dx = 0;
            dy = 0;
        }
        target.lineLeft(element, x + dx, y + dy);
    }

    /**
     * Despite the name, this adds a straight point to the right side through lineRight.
     */
    protected void placeCurve(PathEntry element, float x, float y, float dx, float dy) {
        if (target.isClosed()) {
            dx = 0;
            dy = 0;
        }
        target.lineRight(element, x + dx, y + dy);
    }

    /**
     * Seals the entry's left side through closeLeft.
     */
    protected void finishElement(PathEntry element) {
        target.closeLeft(element);
    }

    /**
     * Finds the parameters at which the curve is split before flattening.
     *
     * @param curve     the curve helper to work with
     * @param coords    the control points
     * @param roots     receives the split parameters
     * @param order     6 for a quadratic curve, 8 for a cubic one
     * @param halfWidth half of the stroke width
     * @return the number of split parameters
     */
    private static int solveIntersection(CubicQuadCurve curve, float[] coords, float[] roots, int order, float halfWidth) {
        // Copy and rotate the curve so that its start tangent lies along the x axis
        float dx = coords[2] - coords[0];
        float dy = coords[3] - coords[1];
        if (dy == 0 || dx == 0) {
            // horizontal/vertical start tangents can go unrotated
            curve.setCurve(coords, order);
        } else {
            // This branch runs only when both tangent components are non-zero, so len is positive.
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            // unit tangent
            float ux = dx / len;
            float uy = dy / len;
            float x0 = ux * coords[0] + uy * coords[1];
            float y0 = ux * coords[1] - uy * coords[0];
            float x1 = ux * coords[2] + uy * coords[3];
            float y1 = ux * coords[3] - uy * coords[2];
            float x2 = ux * coords[4] + uy * coords[5];
            float y2 = ux * coords[5] - uy * coords[4];
            switch (order) {
                case 6:
                    curve.setQuad(x0, y0, x1, y1, x2, y2);
                    break;

                case 8:
                    curve.setCubic(x0, y0, x1, y1, x2, y2, ux * coords[6] + uy * coords[7], ux * coords[7] - uy * coords[6]);
                    break;
            }
        }
        // Each finder appends after the previous ones, using i as both the write position and the
        // running count.
        int i = 0;
        i += curve.findRootsX(roots, i);
        i += curve.findRootsY(roots, i);
        if(order == 8) {
            // Inflection parameters are added only for cubics.
            i += curve.findInflectionRoots(roots,i);
        }
        // More parameters come from flatten, which is given halfWidth and a 1e-4 tolerance.
        i += curve.flatten(roots, i, halfWidth, 1.0e-4f);
        // filterRange is given the bounds 1e-4 and 0.9999 and returns the new count. The kept
        // parameters are then sorted for the flattening iterator.
        i = RootUtils.filterRange(roots, 0, i, 1.0e-4f, 0.9999f);
        RootUtils.sort(roots, 0, i);
        return i;
    }
}
