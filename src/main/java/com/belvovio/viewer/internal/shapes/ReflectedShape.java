/*
 * Renders an element whose outline path is the ellipse of a given rectangle. It draws the
 * element's text in the normalized bounds, first mirroring horizontally when zOrder is 2 or 4.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ReflectedShape extends ElementRenderer {
    ReflectedShape(final DrawingCanvas canvas, final float currentX, final float currentY, final ShapeElement shapeInfo) throws Exception {
        super(canvas, currentX, currentY, shapeInfo);
    }

    @Override
    PathBuilder createPath(final RectangleF2 rect) {
        final PathBuilder path = new PathBuilder();
        path.addEllipse(rect);
        return path;
    }

    @Override
    void drawContent() throws Exception {
        final RectangleF2 rectangleF2 = ShapeTransform.normalize(this.element.getBounds());
        if (!this.element.getSizing().isNone()) {}
        // Other zOrder values leave the transform unchanged.
        switch (this.element.zOrder) {
            case 2:
            case 4: {
                // Mirror horizontally around the centre of the bounds
                final float n = rectangleF2.getX() + rectangleF2.getWidth() / 2.0f;
                // The matrix maps x to 2n - x: for bounds at x 0 with width 100, n is 50 and x 20
                // lands at 80.
                final Matrix2 tx = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, n * 2.0f, 0.0f);
                this.canvas.multiplyTransform(tx);
                break;
            }
        }
        super.drawText(rectangleF2);
    }
}
