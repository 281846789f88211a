/*
 * Draws a brace shape with one rounded end and one pointed end, and draws its text in the middle
 * two thirds of the bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BraceRenderer extends ElementRenderer {

    BraceRenderer(DrawingCanvas canvas, float dx, float dy, ShapeElement element) throws Exception {
        super(canvas, dx, dy, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 rect) {
        float x = rect.getX();
        float y = rect.getY();
        float w = rect.getWidth();
        float h = rect.getHeight();
        PathBuilder path = new PathBuilder();
        // zOrder 1 or 2 rounds the right end and points the left; 3 or 4 does the reverse. Any
        // other value leaves the path empty before closeIfOpen.
        switch (element.zOrder) {
            case 1:
            case 2: {
                // rounded right side
                path.addArc(x + 2 * w / 3, y, w / 3, h, (float) 270.0, (float) 180.0);
                path.addLine(x + 5 * w / 6, y + h, x + w / 6, y + h);
                path.addLine(x + w / 6, y + h, x, y + h / 2);
                path.addLine(x, y + h / 2, x + w / 6, y);
                path.addLine(x + w / 6, y, x + 5 * w / 6, y);
                break;
            }

            case 3:
            case 4: {
                // rounded left side
                path.addArc(x, y, w / 3, h, (float) 90.0, (float) 180.0);
                path.addLine(x + w / 6, y, x + 5 * w / 6, y); // top
                path.addLine(x + 5 * w / 6, y, x + w, y + h / 2);
                path.addLine(x + w, y + h / 2, x + 5 * w / 6, y + h);
                path.addLine(x + 5 * w / 6, y + h, x + w / 6, y + h); // bottom
                break;
            }
        }
        path.closeIfOpen();

        return path;
    }

    @Override
    void drawText(RectangleF2 rect) throws Exception {
        super.drawText(narrowBounds(rect));
    }

    private RectangleF2 narrowBounds(RectangleF2 rect) {
        float x = rect.getX() + rect.getWidth() / 6;
        float y = rect.getY();
        // Example: for x = 0 and width 60, text starts at 10 with width 40, which keeps it clear
        // of both curved or pointed ends.
        float w = 2 * rect.getWidth() / 3;
        float h = rect.getHeight();

        return new RectangleF2(x, y, w, h);
    }
}
