/*
 * Builds the outline of a horizontal arrow with a head at each end inside rectangle r, offset by
 * currentX and currentY. Body thickness (shift) and where the right head starts (forwardArrow)
 * come from the element's first two adjust values, out of 100000, or from defaults when there are
 * none. Two degenerate cases return simpler open or triangular paths; otherwise a ten-point
 * polygon is traced and closed. createPath also stores the body's rectangle, extended out to the
 * slanted head edges, which getRotatedBounds returns.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Builds the outline of a two-headed horizontal arrow shape.
 *
 */
class ShapeGeometry8 extends ElementRenderer
{
    /**
     * Starts as a rectangle at (sheetHeight, page) with the element's size and is replaced each
     * time createPath draws the full ten-point outline.
     */
    private com.belvovio.viewer.internal.color.RectangleF2 bounds = new com.belvovio.viewer.internal.color.RectangleF2();

    ShapeGeometry8(DrawingCanvas part, float sheetHeight, float page, ShapeElement element) throws Exception {
        super(part, sheetHeight, page, element);
        bounds = new com.belvovio.viewer.internal.color.RectangleF2(sheetHeight, page, element.getBounds().getWidth(), element.getBounds().getHeight());
    }

    @Override
    PathBuilder createPath(com.belvovio.viewer.internal.color.RectangleF2 r) {
        float shift = 0.0f;
        float forwardArrow = 0.0f;
        com.belvovio.viewer.internal.color.PointF2[] polygon = new com.belvovio.viewer.internal.color.PointF2[10];
        PathBuilder brush = new PathBuilder();


        if (element.getDataLinks() == null)
        {
            // The default thickness is half the height. forwardArrow = width - half the smaller side,
            // e.g. width 200, height 100 gives 150.
            shift = r.getHeight() * 0.5f;
            forwardArrow = r.getWidth() - Math.min(r.getWidth(), r.getHeight()) * 0.5f;
        }
        else
        {
            if (element.getDataLinks().values.size() > 0)
            {
                // Thickness is that fraction of the height, and the head length is head/100000 of
                // the shorter side, since k scales the width to the height when wider. E.g. width
                // 200, height 100 and values 50000, 50000 give shift 50 and forwardArrow 200 * (1
                // - 50000 / 200000) = 150, matching the default.
                shift = r.getHeight()
                        * com.belvovio.viewer.internal.system.FloatConverter.toFloat(element.getDataLinks().values.get(0)) / 100000.0F;
                float k = 1.0F;
                if (r.getWidth() > r.getHeight())
                {
                    k = r.getWidth() / r.getHeight();
                }

                // Reads a second adjust value when present; otherwise the default 50000 is used.
                float head = element.getDataLinks().values.size() > 1
                        ? com.belvovio.viewer.internal.system.FloatConverter.toFloat(element.getDataLinks().values.get(1)) : 50000.0F;
                forwardArrow = r.getWidth() * (1 - head
                        / (100000.0F * k));

            }
            else
            {
                shift = r.getHeight() * 0.5f;
                forwardArrow = r.getWidth() - Math.min(r.getWidth(), r.getHeight()) * 0.5f;
            }
        }

        // Zero thickness with a head length of zero draws only a line from the left middle to the
        // right middle plus the right edge from top to bottom, left open.
        if (shift <= 0 && forwardArrow == r.getWidth())
        {
            polygon[0] = new com.belvovio.viewer.internal.color.PointF2(this.currentX, this.currentY + r.getHeight() / 2);
            polygon[1] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth(), this.currentY);
            polygon[2] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth(), this.currentY + r.getHeight() / 2);
            polygon[3] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth(), this.currentY + r.getHeight());

            brush.addLine(polygon[0], polygon[2]);
            brush.addLine(polygon[1], polygon[2]);
            brush.addLine(polygon[2], polygon[3]);
            return brush;
        }

        // Zero thickness with forwardArrow at or below zero gives a triangle from the top-left
        // corner through the right middle to the bottom-left corner.
        if (shift <= 0 && forwardArrow <= 0)
        {
            polygon[0] = new com.belvovio.viewer.internal.color.PointF2(this.currentX, this.currentY);
            polygon[1] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth(), this.currentY + r.getHeight() / 2);
            polygon[2] = new com.belvovio.viewer.internal.color.PointF2(this.currentX, this.currentY + r.getHeight());

            brush.addLine(polygon[0], polygon[1]);
            brush.addLine(polygon[1], polygon[2]);
            brush.addLine(polygon[2], polygon[0]);
            return brush;
        }

        switch (element.zOrder)
        {

            case 1:
            case 2:
            case 3:
            case 4:
            default:
                // Points run from the left tip over the top to the right tip and back along the
                // bottom. The left head spans x to x + width - forwardArrow, the right head x +
                // forwardArrow to x + width, and the body edges sit shift/2 above and below the
                // middle.
                polygon[0] = new com.belvovio.viewer.internal.color.PointF2(this.currentX, this.currentY + r.getHeight() / 2);
                polygon[1] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth() - forwardArrow, this.currentY);
                polygon[2] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth() - forwardArrow,
                        this.currentY + (r.getHeight() - shift) / 2);
                polygon[3] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + forwardArrow, this.currentY + (r.getHeight() - shift) / 2);
                polygon[4] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + forwardArrow, this.currentY);
                polygon[5] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth(), this.currentY + r.getHeight() / 2);
                polygon[6] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + forwardArrow, this.currentY + r.getHeight());
                polygon[7] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + forwardArrow, this.currentY + (r.getHeight() - shift) / 2 + shift);
                polygon[8] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth() - forwardArrow,
                        this.currentY + (r.getHeight() - shift) / 2 + shift);
                polygon[9] = new com.belvovio.viewer.internal.color.PointF2(this.currentX + r.getWidth() - forwardArrow, this.currentY + r.getHeight());

        }
        brush.addLine(polygon[0], polygon[1]);
        brush.addLine(polygon[1], polygon[2]);
        brush.addLine(polygon[2], polygon[3]);
        brush.addLine(polygon[3], polygon[4]);
        brush.addLine(polygon[4], polygon[5]);
        brush.addLine(polygon[5], polygon[6]);
        brush.addLine(polygon[6], polygon[7]);
        brush.addLine(polygon[7], polygon[8]);
        brush.addLine(polygon[8], polygon[9]);
        brush.addLine(polygon[9], polygon[0]);

        brush.closeIfOpen();

        // fix is how far the slanted head edge lies outside the body at the body's top edge, the
        // head length scaled by (h - shift)/h. With width 200, height 100, shift 50 and
        // forwardArrow 150, fix is 25, giving bounds at x + 25, y + 25, width 150, height 50.
        float fix = ((polygon[2].getY() - polygon[1].getY()) / (polygon[0].getY() - polygon[1].getY()))
                * (polygon[1].getX() - polygon[0].getX());
        bounds = new com.belvovio.viewer.internal.color.RectangleF2(polygon[2].getX() - fix, polygon[2].getY(), 2 * forwardArrow
                - r.getWidth() + 2 * fix, shift);

        return brush;
    }

    /**
     * Returns the rectangle stored by the constructor or by the last full outline, not one derived
     * from selectionBounds.
     */
    @Override
    com.belvovio.viewer.internal.color.RectangleF2 getRotatedBounds(com.belvovio.viewer.internal.color.RectangleF2 selectionBounds)
    {
        return bounds;
    }
}
