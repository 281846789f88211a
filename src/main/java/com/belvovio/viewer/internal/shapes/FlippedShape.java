/*
 * Draws a shape made of a filled box, a three-segment line through four points placed relative to
 * the box, and a vertical line at the first point's x spanning the box height, then draws its
 * text. The constructor may mirror the canvas according to zOrder. draw and drawContent each take
 * the four points from the data links or from built-in fractions. Each shifts the box right or
 * down by as much as the leftmost or topmost point lies outside it, and mirrors the points for
 * flipped elements. drawContent repeats that computation to place the text rectangle, and draw
 * calls it last.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.pdf.content.GraphicsState2;

class FlippedShape extends ElementRenderer {
    FlippedShape(DrawingCanvas drawingCanvas, float x, float y, ShapeElement shape) throws Exception {
        super(drawingCanvas, x, y, shape);
        // Modes 2 to 4 mirror the canvas vertically, both ways or horizontally.
        switch (this.element.zOrder) {
            case 2:
                Matrix2 matrix = new Matrix2(1, 0, 0, -1, 0, this.element.getLayoutBounds().getHeight());
                // Each case resets before multiplying, so the mirror starts from a fresh transform
                // rather than compounding an earlier one. zOrder values other than 2, 3 and 4
                // leave the canvas as the base constructor set it.
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(matrix);
                break;
            case 3:
                matrix = new Matrix2(-1, 0, 0, -1, this.element.getLayoutBounds().getWidth(), this.element.getLayoutBounds()
                        .getHeight());
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(matrix);
                break;
            case 4:
                matrix = new Matrix2(-1, 0, 0, 1, this.element.getLayoutBounds().getWidth(), 0);
                this.canvas.resetTransform();
                this.canvas.multiplyTransform(matrix);
                break;
        }
    }

    @Override
    void draw() throws Exception {
        PathBuilder path = new PathBuilder();
        float x0 = this.element.getLeftPos(), y0 = this.element.getTopPos(), x2 = this.element.getWidth(), y2 = this.element.getHeight();
        float x3, y3, x4, y4, x5, y5, x6, y6;
        x3 = y3 = x4 = y4 = x5 = y5 = x6 = y6 = 0;
        // Defaults are fractions of width and height. Width 120 and height 160 give the points
        // (-10, 30), (-20, 30), (-20, 160) and (-10, about 180.7).
        x3 = -0.08333f * x2;
        y3 = 0.1875f * y2;
        x4 = -0.16667f * x2;
        y4 = 0.1875f * y2;
        x5 = -0.16667f * x2;
        y5 = 1f * y2;
        x6 = -0.08333f * x2;
        y6 = 1.12963f * y2;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() > 0) {
                // Data link values are fractions scaled by 100000, so 50000 places a point at half
                // the width or height. Each odd index gives an x and the even index before it
                // gives the matching y.
                x3 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(1)))
                        / 100000f) * x2;
                y3 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(0)))
                        / 100000f) * y2;
                x4 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(3)))
                        / 100000f) * x2;
                y4 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(2)))
                        / 100000f) * y2;
                x5 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(5)))
                        / 100000f) * x2;
                y5 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(4)))
                        / 100000f) * y2;
                x6 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(7)))
                        / 100000f) * x2;
                y6 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(6)))
                        / 100000f) * y2;
            }
        }
        // X and X3 are the smallest and largest of the four x values, and Y and Y3 the same for y.
        // With the default points above they are -20, -10, 30 and about 180.7.
        float x = x5 > (x3 > x4 ? x4 : x3) ? (x3 > x4 ? x4 : x3) : x5;
        float X = x6 > x ? x : x6;
        float X2 = x5 < (x3 < x4 ? x4 : x3) ? (x3 < x4 ? x4 : x3) : x5;
        float X3 = x6 < X2 ? X2 : x6;
        float y = y5 > (y3 > y4 ? y4 : y3) ? (y3 > y4 ? y4 : y3) : y5;
        float Y = y6 > y ? y : y6;
        float Y2 = y5 < (y3 < y4 ? y4 : y3) ? (y3 < y4 ? y4 : y3) : y5;
        float Y3 = y6 < Y2 ? Y2 : y6;

        float translateX = 0;
        float overflowX = 0;
        float translateY = 0;
        float overflowY = 0;
        // A point left of or above the box shifts the whole drawing right or down by that
        // distance. A point beyond the right or bottom edge is recorded as overflow. The defaults
        // above give translateX 20, translateY 0, overflowX 0 and overflowY about 20.7.
        if (X < 0) {
            translateX = -X;
        }
        if (X3 > x2) {
            overflowX = X3 - x2;
        }
        if (Y3 > y2) {
            overflowY = Y3 - y2;
        }
        if (Y < 0) {
            translateY = -Y;
        }

        // Flipping mirrors each point within the box, so x becomes width minus x. It also swaps
        // which side needs room, so the overflow replaces the translation. A horizontal flip of
        // the default points moves x3 from -10 to 130 and sets translateX to 0.
        if (this.element.isFlipHorizontal()) {
            x3 = -x3 + x2;
            x4 = -x4 + x2;
            x5 = -x5 + x2;
            x6 = -x6 + x2;

            translateX = overflowX;
        }
        if (this.element.isFlipVertical()) {
            y3 = -y3 + y2;
            y4 = -y4 + y2;
            y5 = -y5 + y2;
            y6 = -y6 + y2;

            translateY = overflowY;
        }

        // The box keeps the element's size and only its position moves by the translation. Every
        // drawn point gets the same offset, so points and box stay aligned.
        RectangleF2 bounds = new RectangleF2(x0 + translateX, y0 + translateY, x2, y2);
        PathBuilder rectangle = new PathBuilder();
        rectangle.addRectangle(bounds);
        // Paint the shape background.
        Brush2 aBrush = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), rectangle);
        GraphicsState2 aPen = ShapeGeometry4.createStroke(this.element.getSizing());

        // The background fill is skipped when the fill source is empty, while the stroke lines
        // below are drawn either way.
        if (!this.element.getShapeTransform().isEmpty()) {
            path.addRectangle(bounds);
            this.canvas.fill(aBrush, path);
        }
        this.canvas.drawLine(aPen, x0 + x3 + translateX, y0 + y3 + translateY, x0 + x4 + translateX, y0 + y4
                + translateY);
        this.canvas.drawLine(aPen, x0 + x4 + translateX, y0 + y4 + translateY, x0 + x5 + translateX, y0 + y5
                + translateY);
        this.canvas.drawLine(aPen, x0 + x5 + translateX, y0 + y5 + translateY, x0 + x6 + translateX, y0 + y6
                + translateY);
        // Besides the three segments joining the four points in order, this vertical line at the
        // first point's x runs from the top to the bottom of the translated box.
        this.canvas.drawLine(aPen, x0 + x3 + translateX, y0 + translateY, x0 + x3 + translateX, y0 + y2
                + translateY);
        // Text comes last so it is painted over the lines.
        this
                .drawContent();

    }

    @Override
    void drawContent() throws Exception {
        // Recomputes the same translated box as draw so the text lines up with the painted shape.
        // Defaults apply here only when data links are null or empty; any non-empty list must hold
        // at least eight entries.
        float x0 = this.element.getLeftPos(), y0 = this.element.getTopPos(), x2 = this.element.getWidth(), y2 = this.element.getHeight();
        float x3, y3, x4, y4, x5, y5, x6, y6;
        x3 = y3 = x4 = y4 = x5 = y5 = x6 = y6 = 0;
        if (this.element.getDataLinks() != null && this.element.getDataLinks().els.size() > 0) {
            x3 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(1))) / 100000f)
                    * x2;
            y3 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(0))) / 100000f)
                    * y2;
            x4 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(3))) / 100000f)
                    * x2;
            y4 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(2))) / 100000f)
                    * y2;
            x5 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(5))) / 100000f)
                    * x2;
            y5 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(4))) / 100000f)
                    * y2;
            x6 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(7))) / 100000f)
                    * x2;
            y6 = (((float) com.belvovio.viewer.internal.system.UnitConverter.toFloat(this.element.getDataLinks().els.get(6))) / 100000f)
                    * y2;
        } else {
            x3 = -0.08333f * x2;
            y3 = 0.1875f * y2;
            x4 = -0.16667f * x2;
            y4 = 0.1875f * y2;
            x5 = -0.16667f * x2;
            y5 = 1f * y2;
            x6 = -0.08333f * x2;
            y6 = 1.12963f * y2;
        }

        float x = x5 > (x3 > x4 ? x4 : x3) ? (x3 > x4 ? x4 : x3) : x5;
        float X = x6 > x ? x : x6;
        float X2 = x5 < (x3 < x4 ? x4 : x3) ? (x3 < x4 ? x4 : x3) : x5;
        float X3 = x6 < X2 ? X2 : x6;
        float y = y5 > (y3 > y4 ? y4 : y3) ? (y3 > y4 ? y4 : y3) : y5;
        float Y = y6 > y ? y : y6;
        float Y2 = y5 < (y3 < y4 ? y4 : y3) ? (y3 < y4 ? y4 : y3) : y5;
        float Y3 = y6 < Y2 ? Y2 : y6;

        float translateX = 0;
        float overflowX = 0;
        float translateY = 0;
        float overflowY = 0;
        if (X < 0) {
            translateX = -X;
        }
        if (X3 > x2) {
            overflowX = X3 - x2;
        }
        if (Y3 > y2) {
            overflowY = Y3 - y2;
        }
        if (Y < 0) {
            translateY = -Y;
        }

        if (this.element.isFlipHorizontal()) {
            x3 = -x3 + x2;
            x4 = -x4 + x2;
            x5 = -x5 + x2;
            x6 = -x6 + x2;

            translateX = overflowX;
        }
        if (this.element.isFlipVertical()) {
            y3 = -y3 + y2;
            y4 = -y4 + y2;
            y5 = -y5 + y2;
            y6 = -y6 + y2;

            translateY = overflowY;
        }

        RectangleF2 r = new RectangleF2(x0 + translateX, y0 + translateY, x2, y2);
        // Inflating by minus half the stroke width draws the text rectangle in from the outline
        // whenever a stroke is set.
        if (!this.element.getSizing().isEmpty()) {
            r.inflate(-(this.element.getSizing().getWidth() / 2), -(this.element.getSizing().getWidth() / 2));
        }

        // A quarter-height padding from the font metrics is taken off the left edge for styleA 7
        // or 9 and off the width for styleA 0 or 8. Other styleA values leave the rectangle as it
        // is.
        float tWidth = ShapeGeometry4.getQuarterHeight(this.element.getFontMetrics());

        if (this.element.getStyleA() == 7 || this.element.getStyleA() == 9) {
            r.setX(r.getX() + tWidth);
        } else {
            if (this.element.getStyleA() == 0 || this.element.getStyleA() == 8) {
                r.setWidth(r.getWidth() - tWidth);
            }
        }

        // Text that is exactly a single newline is not drawn, although the layout above is still
        // computed.
        if (this.element.getTextName().equals("\n")) {
            return;
        }

        ShapeGeometry4.drawText(this.canvas, this.element, r, this.element.getTextName(),
                this.element.getStyleD(), this.element.getFontMetrics(), this.element.getStyleSet(),
                this.element.getStyleA(), this.element.getStyleB(), this.element.getStyleC());
    }
}
