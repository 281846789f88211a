/*
 * Draws a shape element as a set of computed outline paths placed at the renderer's current
 * position, then hands off to the base class for the element's content. draw works inside a saved
 * canvas state, and the finally block restores it on every exit, including the early return.
 * getRotatedBounds shrinks the bounds before the base class rotates them.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ConnectorRenderer extends ElementRenderer {
    ConnectorRenderer(DrawingCanvas drawingCanvas, float x, float y, ShapeElement shape) throws Exception {
        super(drawingCanvas, x, y, shape);
    }

    @Override
    void draw() throws Exception {
        ChartDataModel bentConnectorShape = new ChartDataModel();
        bentConnectorShape.select(76);

        float x = this.currentX;
        float y = this.currentY;
        float w = this.element.getBounds().getWidth();
        float h = this.element.getBounds().getHeight();
        RectangleF2 oBounds = new RectangleF2(x, y, w, h);
        GraphicsState saveState = this.canvas.saveState();
        try {
            this.canvas.setFlag(4, true);
            GraphicsState2 stroke = ShapeGeometry4.createStroke(this.element.getSizing());
            Object pen = null;
            PathBuilder[] paths = bentConnectorShape.computeShapes(oBounds.getX(), oBounds.getY(),
                    oBounds.getWidth(), oBounds.getHeight());
            int length = paths.length;
            // With no paths nothing is filled, stroked or drawn as content, but the finally block
            // still restores the canvas state.
            if (length == 0) {
                return;
            }
            // For each path the fill comes before the stroke, so the outline is painted over the
            // fill; each step is skipped when its setting reports none.
            for (int i = 0; i < length; i++) {
                if (!this.element.getShapeTransform().isNone()) {
                    Brush2 brush = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), paths[i]);
                    this.canvas.fillPath(brush, paths[i]);
                }
                if (!this.element.getSizing().isNone()) {
                    this.canvas.strokePath(stroke, paths[i]);
                }
            }
            super.drawContent();
        } finally {
            this.canvas.restoreState(saveState);
        }
    }

    // Insets the bounds by a fifth of the width and a quarter of the height on each side.
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        // The argument is changed in place, so the caller sees the inset bounds; for 100 by 40 at
        // (0,0), the bounds passed on are x 20, y 10, width 60, height 20.
        float xExpand = bounds.getWidth() * 0.2f;
        float yExpand = bounds.getHeight() * 0.25f;
        bounds.setX(bounds.getX() + xExpand);
        bounds.setY(bounds.getY() + yExpand);
        bounds.setWidth(bounds.getWidth() - (2.0f * xExpand));
        bounds.setHeight(bounds.getHeight() - (2.0f * yExpand));
        return super.getRotatedBounds(bounds);
    }
}
