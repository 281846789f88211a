/*
 * Strokes closed outlines. Each piece is joined to the one before it through the element's joiner,
 * and an element whose segmentCounter reads zero opens its outline through emitSegment. apply()
 * closes the subpath by drawing back to the start point and joining that closing piece to the
 * first one, using the start direction and offset recorded when the subpath opened. moveTo and end
 * flush the builder before a new subpath begins and before the path ends.
 */
package com.belvovio.viewer.internal.c.a.e.a.stroke;

import com.belvovio.viewer.internal.imaging.drawing.vector.engine.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeElement;
import com.belvovio.viewer.internal.imaging.render.vector.core.margin.MarginBox;

public class OutlinePathStroker extends PathStrokerBase {

    public OutlinePathStroker(com.belvovio.viewer.internal.imaging.drawing.vector.engine.outline.StrokeBuilder output) {
        super(output);
    }

    @Override
    public void moveTo(float x, float y) {
        // Flushes the builder before the shared start and current points are reset for the new
        // subpath.
        this.flush();
        super.moveTo(x, y);
    }

    @Override
    public void apply() {
        // A gap wider than 0.001 is closed with a real lineTo, so the closing piece gets offsets
        // and a join like any other piece, and lastDirection then holds its direction.
        if (!GeometryMath.pointsEqual(this.state.currentPoint, this.state.startPoint, 0.001f)) {
            lineTo(this.state.startPoint.getX(), this.state.startPoint.getY());
        }
        for (StrokeElement element : this.elements) {
            float startX = this.state.startPoint.getX();
            float startY = this.state.startPoint.getY();
            // These are read before applyStroke, which may rewrite element.startOffset through
            // emitSegment, so the second side returns to the original start offset.
            float lx0 = element.startOffset.left;
            float ly0 = element.startOffset.top;
            float lx1 = element.startOffset.right;
            float ly1 = element.startOffset.bottom;
            element.firstJoinFrom = null;
            element.firstJoinTo = null;
            element.secondJoinFrom = null;
            element.secondJoinTo = null;
            // Joins the closing piece into the first one: lastDirection is the closing direction
            // and startDirection is the first piece's direction.
            this.applyStroke(element, this.state.startDirection, element.startOffset);
            if (element.firstJoinFrom != null) {
                this.output.joinFirst(element, element.firstJoinFrom);
                this.output.closeFirst(element, element.firstJoinTo);
                this.finishElement(element);
            } else {
                this.finishElement(element);
            }
            // The second side restarts at the join point if the joiner set one, otherwise at the
            // start point shifted by the starting right and bottom offsets.
            if (element.secondJoinFrom != null) {
                this.output.joinSecond(element, element.secondJoinFrom);
                this.output.closeSecond(element, element.secondJoinTo);
                this.moveWithOffset(element, element.secondJoinFrom.getX(), element.secondJoinFrom.getY(), 0, 0);
            } else {
                this.moveWithOffset(element, startX, startY, lx1, ly1);
            }
        }
        this.flush();
    }

    @Override
    public void end() {
        this.flush();
        super.end();
    }

    @Override
    protected void applyStroke(StrokeElement element, FloatPoint curveVec, MarginBox segment) {
        // Only an element whose segmentCounter is zero opens its outline here; otherwise the piece
        // is only joined.
        if (element.segmentCounter.get() == 0) {
            this.emitSegment(element, curveVec, segment);
        }
        // The turn from the previous direction to the new one is classed as convex or not, and the
        // joiner receives that flag together with the new offset.
        final boolean convex = GeometryMath.isConvexTurn(this.state.lastDirection.getX(), this.state.lastDirection.getY(), curveVec.getX(), curveVec.getY());
        element.joiner.join(this.output, element, curveVec, segment, convex);
    }

}
