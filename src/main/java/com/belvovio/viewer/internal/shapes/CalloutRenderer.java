/*
 * Builds the path for a callout made of a box and a two-segment leader, then draws its text inside
 * the box. createPath stores the box in the rect field and drawContent reads it later, so
 * createPath has to run first for the text to land in the box. The leader's three points come from
 * six adjust values or from defaults. They are offsets from the box's top-left corner.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.graphics.UnitConverter;

class CalloutRenderer extends ElementRenderer {
    /**
     * Text box that createPath sets; until then it holds the no-argument default rectangle.
     */
    private RectangleF2 rect = new RectangleF2();

    CalloutRenderer(DrawingCanvas graphics, float x, float y, ShapeElement shape)
            throws Exception {
        super(graphics, x, y, shape);
    }

    @Override
    PathBuilder createPath(RectangleF2 rect) {
        PathBuilder path = new PathBuilder();
        float shapeX = rect.getX();
        float shapeY = rect.getY();
        float shapeWidth = rect.getWidth();
        float shapeHeight = rect.getHeight();

        float ccX1, ccY1, ccX2, ccY2, ccX3, ccY3;
        if (shape.getDataLinks() != null) {
            if (shape.getDataLinks().elements.size() > 5) {
                // Adjust values come in y-then-x pairs, in 1/100000 of the shape's own size rather
                // than the rect passed in: indexes 4 and 5 give the far end, 0 and 1 the start, 2
                // and 3 the bend. For example, 50000 on a width of 200 gives 100.
                ccX1 = UnitConverter.toFloat(shape.getDataLinks().elements.get(5)) / 100000f * shape.getWidth();
                ccY1 = UnitConverter.toFloat(shape.getDataLinks().elements.get(4)) / 100000f * shape.getHeight();
                ccX2 = UnitConverter.toFloat(shape.getDataLinks().elements.get(1)) / 100000f * shape.getWidth();
                ccY2 = UnitConverter.toFloat(shape.getDataLinks().elements.get(0)) / 100000f * shape.getHeight();
                ccX3 = UnitConverter.toFloat(shape.getDataLinks().elements.get(3)) / 100000f * shape.getWidth();
                ccY3 = UnitConverter.toFloat(shape.getDataLinks().elements.get(2)) / 100000f * shape.getHeight();
            } else {
                // Default leader points as fractions of the shape size, used when fewer than six
                // adjust values exist.
                ccX1 = -0.46667f * shape.getWidth();
                ccY1 = 1.125f * shape.getHeight();
                ccX2 = -0.08333f * shape.getWidth();
                ccY2 = 0.1875f * shape.getHeight();
                ccX3 = -0.16667f * shape.getWidth();
                ccY3 = 0.1875f * shape.getHeight();
            }
        } else {
            // The same defaults apply when there are no adjust values at all. For a 300×80 shape
            // the far end lands at (−140, 90), to the left of and below the box.
            ccX1 = -0.46667f * shape.getWidth();
            ccY1 = 1.125f * shape.getHeight();
            ccX2 = -0.08333f * shape.getWidth();
            ccY2 = 0.1875f * shape.getHeight();
            ccX3 = -0.16667f * shape.getWidth();
            ccY3 = 0.1875f * shape.getHeight();
        }

        this.rect = new RectangleF2(shapeX, shapeY, shapeWidth, shapeHeight);
        path.addRectangle(this.rect);
        // When drawing is false the rectangle is dropped and the path holds only the leader,
        // running from the start through the bend to the far end.
        if (true != drawing) {
            path.clear();
            path.addLine(shapeX + ccX2, shapeY + ccY2, shapeX + ccX3, shapeY + ccY3);
            path.addLine(shapeX + ccX3, shapeY + ccY3, shapeX + ccX1, shapeY + ccY1);
        }
        return path;
    }

    @Override
    void drawContent()
            throws Exception {
        float width = rect.getWidth();
        float height = rect.getHeight();
        float centerX = rect.getX() + width / 2f;
        float centerY = rect.getY() + height / 2f;
        switch (shape.zOrder) {
            case 2:
            case 4:
                // The matrix maps x to 2·centerX − x, mirroring about the box's vertical center
                // line: with centerX 50, x 30 becomes 70. The transform stays on the canvas after
                // this method returns.
                Matrix2 m = new Matrix2(-1, 0, 0, 1, 2 * centerX, 0);
                canvas.multiplyTransform(m);
                break;
        }
        super.drawText(rect);
    }
}
