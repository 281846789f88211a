/*
 * Builds a closed outline with an arc at each side for a shape element and draws the element's
 * text in a narrower box. The outline form comes from the static ShapeSettings.style: 1 or 2 give
 * one form and 3 or 4 another. Any other value gives an empty path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Renders a shape whose outline is built from arcs on both sides.
 */
class BracketRenderer extends ElementRenderer {
    BracketRenderer(final DrawingCanvas canvas, final float x, final float y, final ShapeElement element)
            throws Exception {
        super(canvas, x, y, element);
    }

    /**
     * Each arc's box is 0.3 of the width wide and the full height tall, so its centre is 0.15
     * width in from the box's left side. With width 100 at x 0, styles 1 and 2 centre their arcs
     * at 15 and 100 and run the straight edges between 15 and 85. The style is read from a static
     * field, so every renderer uses the same setting at that moment.
     */
    @Override
    PathBuilder createPath(final RectangleF2 bounds) {
        final float x = bounds.getX();
        final float y = bounds.getY();
        final float width = bounds.getWidth();
        final float height = bounds.getHeight();
        final PathBuilder path = new PathBuilder();
        switch (ShapeSettings.style) {
        case 1:
        case 2: {
            path.addArc(x, y, 0.3f * width, height, 90.0f, 180.0f);
            path.addLine(x + 0.15f * width, y, x + 0.85f * width, y);
            path.addArc(x + 0.85f * width, y, 0.3f * width, height, 270.0f, -180.0f);
            path.addLine(x + 0.85f * width, y + height, x + 0.15f * width, y + height);
            break;
        }
        case 3:
        case 4: {
            path.addLine(x, y, x + 0.15f * width, y);
            path.addArc(x + bounds.getWidth() * 0.7f, y, 0.3f * width, height, 270.0f, 180.0f);
            path.addLine(x + 0.85f * width, y + height, x, y + height);
            path.addArc(x - 0.15f * width, y, 0.3f * width, height, 90.0f, -180.0f);
            break;
        }
        default:
            break;
        }
        return path;
    }

    @Override
    void drawText(final RectangleF2 bounds) throws Exception {
        // Text is laid out in the narrowed box, keeping it clear of the outer sixth on each side.
        super.drawText(this.narrowBounds(bounds));
    }

    /**
     * Keeps the middle two thirds of the bounds horizontally.
     */
    private RectangleF2 narrowBounds(final RectangleF2 bounds) {
        // Example: width 120 at x 10 gives x 30 and width 80.
        final float x = bounds.getX() + bounds.getWidth() / 6.0f;
        final float y = bounds.getY();
        return new RectangleF2(x, y, bounds.getWidth() * 2.0f / 3.0f, bounds.getHeight());
    }
}
