/*
 * Strokes a path: moveTo first finishes pending output, renderFigures closes the subpath back to
 * its start point and emits each figure's closing cap and join, and flush finishes before flushing
 * the context. prepareSegment begins a figure's outline on its first segment and hands every
 * segment to the figure's segmentRenderer, with a flag telling whether the tangent is unchanged
 * from the previous segment.
 */
package com.belvovio.viewer.internal.graphics.paths;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.Figure;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.outline.PathContext;
import com.belvovio.viewer.internal.core.awt.graphics.internal.margins.MarginBox;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

public class StrokePathRenderer extends PathRendererBase {
    public StrokePathRenderer(PathContext renderer) {
        super(renderer);
    }


    @Override
    public void moveTo(float x, float y) {

        // Finishing first completes the previous subpath before super.moveTo replaces the start
        // and current points.
        this.finish();
        super.moveTo(x, y);
    }

    @Override
    public void renderFigures() {
        // Close the path back to its start point
        if (!Geometry3.nearlyEqual(this.state.currentPoint,
                this.state.startPoint, 1.e-07f)) {
            this.lineTo(this.state.startPoint.getX(), this.state.startPoint.getY());
        }
        // The closing join uses the left edge and start direction saved by drawSegment for the
        // first segment.
        for (Figure figure : this.figures) {
            float x = this.state.startPoint.getX();
            float y = this.state.startPoint.getY();
            float leftX = figure.leftEdge.minX;
            float leftY = figure.leftEdge.minY;
            float rightX = figure.leftEdge.maxX;
            float rightY = figure.leftEdge.maxY;
            figure.startCap = null;
            figure.startJoin = null;
            figure.endCap = null;
            figure.endJoin = null;
            // The first segment's direction and edge go back through prepareSegment, which may set
            // caps and joins for the joint where the path closes.
            this.prepareSegment(figure, this.state.startDirection, figure.leftEdge);
            if (figure.startCap != null) {
                this.renderer.addSegment(figure, figure.startCap);
                this.renderer.addJoin(figure, figure.startJoin);
                this.beginFigure(figure);
            } else {
                this.beginFigure(figure);
            }
            if (figure.endCap != null) {
                this.renderer.addEndSegment(figure, figure.endCap);
                this.renderer.addEndJoin(figure, figure.endJoin);
                // A figure with an end cap moves to that cap and skips the max-corner move below.
                this.moveFigure(figure, figure.endCap.getX(), figure.endCap.getY(), 0.0f, 0.0f);
                continue;
            }
            this.moveFigure(figure, x, y, rightX, rightY);
        }
        // Completes the output once every figure has been closed.
        this.finish();
    }

    @Override
    public void flush() {
        // Pending output is finished before the context is flushed.
        this.finish();
        super.flush();
    }

    @Override
    protected void prepareSegment(Figure figure, FloatPoint direction, MarginBox margins) {
        // A figure with no segments yet is started here through drawSegment before its first
        // segment is rendered.
        if (figure.segments.count() == 0) {
            this.drawSegment(figure, direction, margins);
        }
        // The flag is true when the new direction equals the previous segment's end direction,
        // i.e. no turn at this point.
        boolean flag = Geometry3.vectorsEqual(this.state.endDirection.getX(), this.state.endDirection.getY(), direction.getX(), direction.getY());
        figure.segmentRenderer.render(this.renderer, figure, direction, margins, flag);
    }
}
