/*
 * Draws a shape that is flat on one side and a half ellipse on the other, and lays out its text in
 * a reduced box. element.zOrder picks the orientation: 1 or 2 gives a flat left side with the
 * right side rounded, while 3 or 4 rounds the left side and keeps the right flat. drawText shrinks
 * the bounds with help from ShapeTransform.getInnerBounds before passing them to the base
 * renderer.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BracketShape2 extends ElementRenderer {
    BracketShape2(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        PathBuilder pathBuilder = new PathBuilder();

        // Values other than 1 to 4 add no segments, so only closeIfOpen runs on an empty builder.
        switch (element.zOrder) {
            // Traces top-left to top-middle, then the half of the bounding ellipse that starts at
            // 270 degrees, then back along the bottom and up the flat left side.
            case 1:
            case 2:
                pathBuilder.addLine(x, y, x + 0.5f * width, y);
                pathBuilder.addArc(x, y, width, height, 270.0F, 180.0F);
                pathBuilder.addLine(x + width / 2, y + height, x, y + height);
                pathBuilder.addLine(x, y + height, x, y);
                break;

            // Draws the opposite half of the ellipse, starting at 90 degrees, then the top, the
            // flat right side and the bottom back to the middle.
            case 3:
            case 4:
                pathBuilder.addArc(x, y, width, height, 90.0F, 180.0F);
                pathBuilder.addLine(x + width / 2, y, x + width, y);
                pathBuilder.addLine(x + width, y, x + width, y + height);
                pathBuilder.addLine(x + width, y + height, x + width / 2, y + height);
                break;
        }

        pathBuilder.closeIfOpen();
        return pathBuilder;
    }

    @Override
    void drawText(RectangleF2 bounds) throws Exception {
        // The text gets the trimmed box from computeInsetBounds, not the full shape bounds.
        super.drawText(computeInsetBounds(bounds));
    }

    /**
     * The inner bounds set the inset. The top and bottom each lose dy, and the width loses dx from
     * the right only, while the left edge stays put: bounds (0,0,100,50) with inner origin (10,5)
     * become (0,5,90,40).
     */
    private RectangleF2 computeInsetBounds(RectangleF2 bounds) {
        RectangleF2 internalBounds = ShapeTransform.getInnerBounds(bounds);
        float dx = internalBounds.getX() - bounds.getX();
        float dy = internalBounds.getY() - bounds.getY();
        float x = bounds.getX();
        float y = bounds.getY() + dy;
        float width = bounds.getWidth() - dx;
        float height = bounds.getHeight() - 2f * dy;

        return new RectangleF2(x, y, width, height);
    }
}
