/*
 * Traces an outline path. Moving to a new point turns emission off. Closing a path first adds a
 * line back to the start point if needed. It then joins each entry's end back to its start and
 * seals the left side. Its applyNode starts an entry's left side on demand. It also tells the
 * entry's context whether the new direction keeps the last direction.
 */
package com.belvovio.viewer.internal.imaging.core.awt.engine.stroke;

import com.belvovio.viewer.internal.geometry.curve.PathEntry;
import com.belvovio.viewer.internal.geometry.curve.PathStroker;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.imaging.core.awt.engine.geom.LayoutMath;
import com.belvovio.viewer.internal.imaging.core.awt.engine.layout.LayoutRect;
import com.belvovio.viewer.internal.graphics.path.PathItem;

public class OutlineTracer extends PathTracer {
    public OutlineTracer(PathStroker target) {
        super(target);
    }

    /**
     * Emission is turned off before the superclass records the new start point.
     */
    @Override
    public void moveTo2(float x, float y) {
        setDrawing(false);
        super.moveTo2(x, y);
    }

    @Override
    public void closePath2() {
        // Uses a 1e-6 tolerance, so a path that already ends on its start gets no zero-length
        // closing line.
        if (!LayoutMath.nearlyEqual(state.currentPoint, state.startPoint, 1e-6f)) {
            lineTo2(state.startPoint.getX(), state.startPoint.getY());
        }
        for (PathEntry element : elements) {
            renderElement(element);
        }
    }

    /**
     * Joins the closing segment to the first one. It uses startDirection and the start offsets
     * that advanceElement saved in pathBuffer1. The paints are cleared first so only this
     * applyNode call can set them.
     */
    private void renderElement(PathEntry element) {
        element.paint1 = null;
        element.paint2 = null;
        element.paint3 = null;
        element.paint4 = null;
        applyNode(element, state.startDirection, element.pathBuffer1);
        renderStart(element);
        renderEnd(element);
    }

    private void renderStart(PathEntry element) {
        if (LayoutMath.isSet(element.paint1)) {
            target.endLeft(element, element.paint1);
            target.startLeft(element, element.paint2);
            // When both join points coincide, the duplicate last item on the left side is removed.
            if (LayoutMath.nearlyEqual(element.paint1, element.paint2, 0)) {
                element.leftBuffer.removeLast();
            }
        } else {
            openPath(element);
        }
        finishElement(element);
    }

    /**
     * With no join point, the first left item gets type 4. The last item is taken off and put back
     * with type 2, so it stays in last place.
     */
    private void openPath(PathEntry element) {
        element.leftBuffer.first().setType(4);
        PathItem item = element.leftBuffer.removeLast();
        item.setType(2);

        element.leftBuffer.add(item);
    }

    private void renderEnd(PathEntry element) {
        if (LayoutMath.isSet(element.paint3)) {
            target.endRight(element, element.paint3);
            target.startRight(element, element.paint4);

            // After the right-side join, a move is placed exactly at paint3, with zero offsets.
            placeMove(element, element.paint3.getX(), element.paint3.getY(), 0, 0);
        } else {
            prepareStroke(element);
        }
    }

    private void prepareStroke(PathEntry element) {
        PathItem item = element.rightBuffer.removeLast();
        element.rightBuffer.add(item);
        element.rightBuffer.last().setType(2);
    }

    /**
     * linked is true when the new direction matches state.lastDirection according to
     * LayoutMath.sameDirection. The entry's context uses it to pick the join.
     */
    @Override
    protected void applyNode(PathEntry element, PointF2 dir, LayoutRect rect) {
        // the left buffer is still empty
        if (element.leftBuffer.size() == 0) {
            // The first segment of a subpath starts the entry's left side at the current point and
            // records its start direction and offsets.
            advanceElement(element, dir, rect);
        }
        boolean linked = LayoutMath.sameDirection(state.lastDirection.getX(), state.lastDirection.getY(), dir.getX(), dir.getY());

        element.context.apply(target, element, dir, rect, linked);
    }
}
