/*
 * Renders a shape as a filled bounding rectangle plus a two-segment line, then its text. Three
 * points are offsets from the shape's top-left corner. They come either from six data-link values
 * or from fixed fractions of the width and height. The line runs from the first point through the
 * second to the third. The fill, when drawn, is painted before the line, so the line lies on top.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.runtime.UnitConverter;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class ArcPathBuilder extends ElementRenderer {
    ArcPathBuilder(DrawingCanvas canvas, float scaleWidth, float scaleHeight, ShapeElement shape) throws Exception {
        super(canvas, scaleWidth, scaleHeight, shape);
    }

    @Override
    void draw() throws Exception {
        PathBuilder clipPath = new PathBuilder();

        float left = element.getLeftPos();
        float top = element.getTopPos();
        float width = element.getWidth();
        float height = element.getHeight();

        // The three points are offsets from left and top, not absolute coordinates; they may be
        // negative or larger than the size, which puts the line outside the rectangle.
        float x3 = 0;
        float y3 = 0;
        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;


        // Data link values are in 1/100000 of the shape size: even indices scale height and odd
        // indices scale width. Fewer than six values fall back to the defaults. Example: 18750 on
        // a height of 80 gives 15.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().values.size() > 5) {
                x3 = UnitConverter.toFloat(element.getDataLinks().values.get(5)) / 100000 * element.getWidth();
                y3 = UnitConverter.toFloat(element.getDataLinks().values.get(4)) / 100000 * element.getHeight();
                x1 = UnitConverter.toFloat(element.getDataLinks().values.get(1)) / 100000 * element.getWidth();
                y1 = UnitConverter.toFloat(element.getDataLinks().values.get(0)) / 100000 * element.getHeight();
                x2 = UnitConverter.toFloat(element.getDataLinks().values.get(3)) / 100000 * element.getWidth();
                y2 = UnitConverter.toFloat(element.getDataLinks().values.get(2)) / 100000 * element.getHeight();
            } else {
                // Default fractions apply when the list holds fewer than six values. Example: on a
                // width of 60, x3 is about -28, left of the shape.
                x3 = -0.46667f * element.getWidth();
                y3 = 1.125f * element.getHeight();
                x1 = -0.08333f * element.getWidth();
                y1 = 0.1875f * element.getHeight();
                x2 = -0.16667f * element.getWidth();
                y2 = 0.1875f * element.getHeight();
            }
        } else {
            // Same defaults as the short-list case above, used when the shape has no data links at
            // all. Example: on a height of 80, y3 is 90, below the shape.
            x3 = -0.46667f * element.getWidth();
            y3 = 1.125f * element.getHeight();
            x1 = -0.08333f * element.getWidth();
            y1 = 0.1875f * element.getHeight();
            x2 = -0.16667f * element.getWidth();
            y2 = 0.1875f * element.getHeight();
        }

        RectangleF2 rectF = new RectangleF2(left, top, width, height);
        PathBuilder shapeClipPath = new PathBuilder();
        shapeClipPath.addRectangle(rectF);
        Brush2 brush2 = ShapeGeometry4.createFillFor(element.getShapeTransform(), shapeClipPath);
        GraphicsState2 gs = ShapeGeometry4.createStroke(element.getSizing());

        // An empty shape transform skips the fill, leaving only the line and the text.
        if (!element.getShapeTransform().isEmpty()) {
            clipPath.addRectangle(rectF);
            canvas.fillPath(brush2, clipPath);
        }

        // A fresh builder keeps the fill rectangle out of the stroked path.
        clipPath = new PathBuilder();
        clipPath.clear();
        // Example with left 0, top 0, width 60, height 80 and the defaults: the line goes from
        // (-5, 15) to (-10, 15) to about (-28, 90).
        clipPath.addLine(left + x1, top + y1, left + x2, top + y2);
        clipPath.addLine(left + x2, top + y2, left + x3, top + y3);
        canvas.strokePath(gs, clipPath);

        drawText(rectF);
    }
}
