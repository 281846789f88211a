/*
 * Draws a scroll outline: half-ellipses at the left and right ends, each in a box 0.3 of the
 * width, joined by straight lines along the top and bottom. It lays text out in the full bounds
 * shrunk by one end roll's inner margins on each side.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ScrollShape2 extends FrameElement
{
    ScrollShape2(final DrawingCanvas doc, final float x, final float y, final ShapeStyle8 drawingGroup) {
        super(doc, x, y, drawingGroup);
    }

    @Override
    PathBuilder createPath(final RectangleF2 bounds) {
        final float x = bounds.getX();
        final float y = bounds.getY();
        final float width = bounds.getWidth();
        final float height = bounds.getHeight();
        final PathBuilder path = new PathBuilder();
        // For width 100 the ellipse boxes span x 70 to 100 and 0 to 30, and the joining lines run
        // between their centres at 85 and 15.
        path.addArc(x + 0.7f * width, y, 0.3f * width, height, 270.0f, 180.0f);
        path.addLine(x + 0.85f * width, y + height, x + 0.15f * width, y + height);
        path.addArc(x, y, 0.3f * width, height, 90.0f, 180.0f);
        path.addLine(x + 0.15f * width, y, x + 0.85f * width, y);
        return path;
    }

    @Override
    void layoutText(final RectangleF2 bounds) throws Exception {
        super.layoutText(this.inset(bounds));
    }

    // Insets the text area by the margins of the inner bounds of one end roll (0.3 of the width).
    private RectangleF2 inset(final RectangleF2 bounds) {
        final RectangleF2 inner = Bounds2.getInnerBounds(new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth() * 0.3f, bounds.getHeight()));
        final float dx = inner.getX() - bounds.getX();
        final float dy = inner.getY() - bounds.getY();
        final float x = inner.getX();
        final float y = inner.getY();
        // The left and top margins of the roll box are applied on both sides: if the inner box
        // starts 5 right and 3 below, a 100 by 40 area becomes 90 by 34.
        return new RectangleF2(x, y, bounds.getWidth() - 2.0f * dx, bounds.getHeight() - 2.0f * dy);
    }
}
