/*
 * Renders a shape drawn as a box with a four-point polyline and a vertical line at the first
 * point's x. The constructor first applies a flip or half-turn transform to the canvas according
 * to shapeType. createPath and drawContent each compute the same four points, either from the
 * element's data links scaled against its size or from fixed fractions. They then shift the box so
 * that points lying left of or above it fit, and mirror the points for flipped elements.
 * createPath builds the outline, and drawContent places the text in the shifted box.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RotatedBox extends ElementRenderer {

    RotatedBox(DrawingCanvas canvas, float dx, float dy, ShapeElement element) throws Exception {
        super(canvas, dx, dy, element);
        switch (this.element.shapeType) {
            case 2:     // mirror vertically
                // Maps (x, y) to (x, h - y), with h the layout height, so the shape is mirrored
                // inside its own bounds.
                Matrix2 matrix = new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, this.element.getLayoutBounds().getHeight());
                this.canvas.flush();
                this.canvas.concatTransform(matrix);
                break;

            case 3:     // rotate by 180 degrees
                // Maps (x, y) to (w - x, h - y), which turns the drawing by 180 degrees about the
                // centre of the bounds.
                matrix = new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, this.element.getLayoutBounds().getWidth(), this.element.getLayoutBounds().getHeight());
                this.canvas.flush();
                this.canvas.concatTransform(matrix);
                break;

            case 4:     // mirror horizontally
                // Maps (x, y) to (w - x, y); shape types other than 2, 3 and 4 leave the canvas
                // transform unchanged.
                matrix = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, this.element.getLayoutBounds().getWidth(), 0.0f);
                this.canvas.flush();
                this.canvas.concatTransform(matrix);
                break;
        }
    }

    @Override
    PathBuilder createPath(RectangleF2 layoutBounds) {
        PathBuilder path = new PathBuilder();
        float x = layoutBounds.getX(), y = layoutBounds.getY(), w = layoutBounds.getWidth(), h = layoutBounds.getHeight(), x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0, x4 = 0, y4 = 0;
        // A non-empty data-link list must hold at least eight entries. Odd indices give x and even
        // indices give y, each converted by UnitConverter.toUnits and read as a fraction of 100000
        // of the element size, so 50000 becomes half the width.
        if (element.getDataLinks() != null) {
            if (element.getDataLinks().elements.size() > 0) {
                x1 = UnitConverter.toUnits(element.getDataLinks().elements.get(1)) / 100000.0f * element.getWidth();
                y1 = UnitConverter.toUnits(element.getDataLinks().elements.get(0)) / 100000.0f * element.getHeight();
                x2 = UnitConverter.toUnits(element.getDataLinks().elements.get(3)) / 100000.0f * element.getWidth();
                y2 = UnitConverter.toUnits(element.getDataLinks().elements.get(2)) / 100000.0f * element.getHeight();
                x3 = UnitConverter.toUnits(element.getDataLinks().elements.get(5)) / 100000.0f * element.getWidth();
                y3 = UnitConverter.toUnits(element.getDataLinks().elements.get(4)) / 100000.0f * element.getHeight();
                x4 = UnitConverter.toUnits(element.getDataLinks().elements.get(7)) / 100000.0f * element.getWidth();
                y4 = UnitConverter.toUnits(element.getDataLinks().elements.get(6)) / 100000.0f * element.getHeight();
            } else {
                // Defaults for width 120 and height 80 are (-10, 15), (-20, 15), (-20, 80) and
                // about (-10.7, 90.4), all left of the box.
                x1 = -0.08333f * element.getWidth();
                y1 = 0.1875f * element.getHeight();
                x2 = -0.16667f * element.getWidth();
                y2 = 0.1875f * element.getHeight();
                x3 = -0.16667f * element.getWidth();
                y3 = 1.0f * element.getHeight();
                x4 = -0.08918f * element.getWidth();
                y4 = 1.12963f * element.getHeight();
            }
        } else {
            x1 = -0.08333f * element.getWidth();
            y1 = 0.1875f * element.getHeight();
            x2 = -0.16667f * element.getWidth();
            y2 = 0.1875f * element.getHeight();
            x3 = -0.16667f * element.getWidth();
            y3 = 1.0f * element.getHeight();
            x4 = -0.08918f * element.getWidth();
            y4 = 1.12963f * element.getHeight();
        }
        float startX, endX, startY, endY;
        // The minima and maxima of the four points give their bounding box, which is compared
        // below with w and h from layoutBounds.
        float u = x1 > x2 ? x2 : x1;
        startX = x3 > u ? u : x3;
        startX = x4 > startX ? startX : x4;
        u = x1 < x2 ? x2 : x1;
        endX = x3 < u ? u : x3;
        endX = x4 < endX ? endX : x4;
        u = y1 > y2 ? y2 : y1;
        startY = y3 > u ? u : y3;
        startY = y4 > startY ? startY : y4;
        u = y1 < y2 ? y2 : y1;
        endY = y3 < u ? u : y3;
        endY = y4 < endY ? endY : y4;
        float dx = 0, dx1 = 0, dy = 0, dy1 = 0;
        // dx and dy move the box right and down by the amount the points stick out to the left and
        // above; with the defaults above, startX -20 gives dx 20. dx1 and dy1 hold the overhang on
        // the right and below, so endY 90.4 with h 80 gives dy1 about 10.4.
        if (startX < 0) dx = -startX;
        if (endX > w) dx1 = endX - w;
        if (endY > h) dy1 = endY - h;
        if (startY < 0) dy = -startY;
        // Mirroring puts the left-side overhang on the right, so the shift switches to dx1. With
        // the defaults the points move right of the box and dx becomes 0.
        if (element.isFlipHorizontal()) {
            x1 = w - x1;
            x2 = w - x2;
            x3 = w - x3;
            x4 = w - x4;
            dx = dx1;
        }
        if (element.isFlipVertical()) {
            y1 = h - y1;
            y2 = h - y2;
            y3 = h - y3;
            y4 = h - y4;
            dy = dy1;
        }
        // The box and every point get the same x + dx, y + dy offset, so the points keep their
        // position relative to the box.
        path.addRectangle(new RectangleF2(x + dx, y + dy, w, h));
        path.addLine(x + x1 + dx, y + y1 + dy, x + x2 + dx, y + y2 + dy);
        path.addLine(x + x2 + dx, y + y2 + dy, x + x3 + dx, y + y3 + dy);
        path.addLine(x + x3 + dx, y + y3 + dy, x + x4 + dx, y + y4 + dy);
        // startFigure ends the polyline so that the vertical line below, running from the top to
        // the bottom of the box at the first point's x, is not joined to it.
        path.startFigure();
        path.addLine(x + x1 + dx, y + dy, x + x1 + dx, y + h + dy);
        return path;
    }

    @Override
    void drawContent() throws Exception {
        // Same point computation as createPath, but based on the element's own position. An empty
        // data-link list falls back to the defaults, as in createPath.
        float x = element.getLeftPos(), y = element.getTopPos(), w = element.getWidth(), h = element.getHeight(), x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0, x4 = 0, y4 = 0;
        if (element.getDataLinks() != null && element.getDataLinks().elements.size() > 0) {
            x1 = UnitConverter.toUnits(element.getDataLinks().elements.get(1)) / 100000.0f * element.getWidth();
            y1 = UnitConverter.toUnits(element.getDataLinks().elements.get(0)) / 100000.0f * element.getHeight();
            x2 = UnitConverter.toUnits(element.getDataLinks().elements.get(3)) / 100000.0f * element.getWidth();
            y2 = UnitConverter.toUnits(element.getDataLinks().elements.get(2)) / 100000.0f * element.getHeight();
            x3 = UnitConverter.toUnits(element.getDataLinks().elements.get(5)) / 100000.0f * element.getWidth();
            y3 = UnitConverter.toUnits(element.getDataLinks().elements.get(4)) / 100000.0f * element.getHeight();
            x4 = UnitConverter.toUnits(element.getDataLinks().elements.get(7)) / 100000.0f * element.getWidth();
            y4 = UnitConverter.toUnits(element.getDataLinks().elements.get(6)) / 100000.0f * element.getHeight();
        } else {
            x1 = -0.08333f * element.getWidth();
            y1 = 0.1875f * element.getHeight();
            x2 = -0.16667f * element.getWidth();
            y2 = 0.1875f * element.getHeight();
            x3 = -0.16667f * element.getWidth();
            y3 = 1.0f * element.getHeight();
            x4 = -0.08918f * element.getWidth();
            y4 = 1.12963f * element.getHeight();
        }
        float startX, endX, startY, endY;
        float u = x1 > x2 ? x2 : x1;
        startX = x3 > u ? u : x3;
        startX = x4 > startX ? startX : x4;
        u = x1 < x2 ? x2 : x1;
        endX = x3 < u ? u : x3;
        endX = x4 < endX ? endX : x4;
        u = y1 > y2 ? y2 : y1;
        startY = y3 > u ? u : y3;
        startY = y4 > startY ? startY : y4;
        u = y1 < y2 ? y2 : y1;
        endY = y3 < u ? u : y3;
        endY = y4 < endY ? endY : y4;
        float dx = 0, dx1 = 0, dy = 0, dy1 = 0;
        if (startX < 0) dx = -startX;
        if (endX > w) dx1 = endX - w;
        if (endY > h) dy1 = endY - h;
        if (startY < 0) dy = -startY;
        if (element.isFlipHorizontal()) {
            x1 = w - x1;
            x2 = w - x2;
            x3 = w - x3;
            x4 = w - x4;
            dx = dx1;
        }
        if (element.isFlipVertical()) {
            y1 = h - y1;
            y2 = h - y2;
            y3 = h - y3;
            y4 = h - y4;
            dy = dy1;
        }
        // The text area is the same shifted box, measured from the element's left and top
        // position.
        RectangleF2 textArea = new RectangleF2(x + dx, y + dy, w, h);
        // Without auto-size, the area moves up and left by half the margin.
        if (!element.getSizing().isAutoSize())
            textArea.offset(-(element.getSizing().getMargin() / 2), -(element.getSizing().getMargin() / 2));
        float scaleHeight = ShapeGeometry4.getQuarterHeight(element.getFontMetrics());
        // Text modes 7 and 9 push the area right by ShapeGeometry4.getQuarterHeight of the font
        // metrics.
        if (element.getTextMode() == 7 || element.getTextMode() == 9)
            textArea.setX(textArea.getX() + scaleHeight);
        else if (element.getTextMode() == 0 || element.getTextMode() == 8)
            textArea.setY(textArea.getWidth() - scaleHeight);
        // Text that is exactly a single newline draws nothing.
        if (element.getTextName().equals("\n")) return;
        ShapeGeometry4.drawText(this.canvas, this.element, textArea, element.getTextName(), element.getTextFormat(), element.getFontMetrics(), element.getStyleSet(), element.getTextMode(), element.getTextAlignment(), element.getTextAnchor());
    }
}
