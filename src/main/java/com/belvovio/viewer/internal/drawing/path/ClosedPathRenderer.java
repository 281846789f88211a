/*
 * Strokes paths whose subpaths are joined back to their start when closed, and flushes pending
 * output at each moveTo, each close and before finishing. On closePath3 a closing line is drawn if
 * needed. strokeEdge then runs again with the recorded start direction and start box so the start
 * point gets its join. Each figure is ended and a new move is emitted on the tail side. strokeEdge
 * starts a fresh edge only for figures whose kind value is 0, then hands the join to the figure's
 * strategy.
 */
package com.belvovio.viewer.internal.drawing.path;

import com.belvovio.viewer.internal.common.engine.graphics.drawing.calc.Calc;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.codepages.support.document.graphics.margin.BoundingBox;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathContext;
import com.belvovio.viewer.internal.common.engine.graphics.drawing.stroke.PathFigure2;

public class ClosedPathRenderer extends BasePathRenderer {
    public ClosedPathRenderer(PathContext context) {
        super(context);
    }

    @Override
    public void moveTo(float x, float y) {
        flush();
        super.moveTo(x, y);
    }

    @Override
    public void closePath3() {

        // This is the same 1e-7 tolerance as lineTo, so a subpath that already ends at its start
        // gets no zero-length closing segment.
        if (!Calc.isClose(this.state.currentPoint, this.state.startPoint, 1.0E-7f)) {
            lineTo(this.state.startPoint.getX(), this.state.startPoint.getY());
        }
        for (PathFigure2 variableWidthPathFigure : this.figures) {
            float startX = this.state.startPoint.getX();
            float startY = this.state.startPoint.getY();
            float leadX = variableWidthPathFigure.startBox.minX;
            float leadY = variableWidthPathFigure.startBox.minY;
            float tailX = variableWidthPathFigure.startBox.maxX;
            float tailY = variableWidthPathFigure.startBox.maxY;
            variableWidthPathFigure.leadPoint = null;
            variableWidthPathFigure.leadTarget = null;
            variableWidthPathFigure.tailPoint = null;
            variableWidthPathFigure.tailTarget = null;
            // Running the join against the first segment's direction and box connects the last
            // segment to the first one.
            strokeEdge(variableWidthPathFigure, this.state.startDirection, variableWidthPathFigure.startBox);
            if (variableWidthPathFigure.leadPoint != null) {
                this.context.leadTo(variableWidthPathFigure, variableWidthPathFigure.leadPoint);
                this.context.lineToPoint(variableWidthPathFigure, variableWidthPathFigure.leadTarget);
                endFigure(variableWidthPathFigure);
            } else {
                endFigure(variableWidthPathFigure);
            }
            if (variableWidthPathFigure.tailPoint != null) {
                this.context.tailTo(variableWidthPathFigure, variableWidthPathFigure.tailPoint);
                this.context.lineToPoint(variableWidthPathFigure, variableWidthPathFigure.tailTarget);
                // The tail side restarts as a new subpath, at the join's tail point or at the
                // start point shifted by the start box's tail offset.
                emitMove(variableWidthPathFigure, variableWidthPathFigure.tailPoint.getX(), variableWidthPathFigure.tailPoint.getY(), 0.0f, 0.0f);
            } else {
                emitMove(variableWidthPathFigure, startX, startY, tailX, tailY);
            }
        }
        flush();
    }

    @Override
    public void finish() {
        flush();
        super.finish();
    }

    @Override
    protected void strokeEdge(PathFigure2 variableWidthPathFigure, FloatPoint floatPoint, BoundingBox boundingBox) {
        // Only figures whose kind value is 0 start a new subpath at every segment; others continue
        // the current one.
        if (variableWidthPathFigure.kind.value() == 0) {
            layoutEdge(variableWidthPathFigure, floatPoint, boundingBox);
        }
        // The result compares the previous segment's direction with the new one and is passed to
        // the strategy together with the box.
        boolean sameDirection = Calc.sameDirection(this.state.previousDirection.getX(), this.state.previousDirection.getY(), floatPoint.getX(), floatPoint.getY());
        variableWidthPathFigure.strategy.apply(this.context, variableWidthPathFigure, floatPoint, boundingBox, sameDirection);
    }
}
