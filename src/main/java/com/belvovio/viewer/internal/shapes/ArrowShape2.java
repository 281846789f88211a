/*
 * Builds and labels a six-vertex arrow shape. createPath turns the bounds into a notched outline:
 * the head depth comes from the element's first data link, or else from half the shorter side, and
 * element.zOrder picks right (1, 2) or left (3, 4). drawContent insets the element bounds, narrows
 * or shifts them for certain styleA values, maps them through the rotation and hands the text to
 * ShapeGeometry4.drawText.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.spreadsheet.shapes.base.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ArrowShape2 extends ElementRenderer {
    ArrowShape2(DrawingCanvas canvas, float mineOffsetX, float mineOffsetY, ShapeElement renderer) throws Exception {
        super(canvas, mineOffsetX, mineOffsetY, renderer);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float twidth = bounds.getWidth();
        float height = bounds.getHeight();

        PointF2[] pts = new PointF2[6];

        float arrowSize = 0;

        // Head depth is measured against the shorter side, so it stays proportional on both wide
        // and tall bounds.
        float span = Math.min(twidth, height);

        // the arrow head size is a fraction of the shorter side
        if (element.getDataLinks() != null) {
            // The link value is read on a 100000 scale. For example, a value of 25000 with span 40
            // gives 40 * 0.25 = 10, and with no links, or an empty list, the depth is 40 * 0.5 =
            // 20.
            if (element.getDataLinks().els.size() > 0)
                arrowSize = span * (UnitConverter.toFloat(element.getDataLinks().els.get(0))
                        / 100000f);
            else
                arrowSize = span * 0.5f;
        } else
            arrowSize = span * 0.5f;

        PathBuilder path = new PathBuilder();

        // Any zOrder other than 1 to 4 matches no case and returns an empty PathBuilder.
        switch (element.zOrder) {
            // pointing right
            case 1:
            case 2:
                // Example with bounds (0,0,100,40) and arrowSize 20: (0,0), (80,0), tip (100,20),
                // (80,40), (0,40), then the tail notch (20,20).
                pts[0] = new PointF2(x, y);
                pts[1] = new PointF2(x + twidth - arrowSize, y);
                pts[2] = new PointF2(x + twidth, y + (height / 2.0f));
                pts[3] = new PointF2(x + twidth - arrowSize, y + height);
                pts[4] = new PointF2(x, y + height);
                pts[5] = new PointF2(x + arrowSize, y + (height / 2.0f));

                path.addPolygon(pts);
                break;
            // pointing left
            case 3:
            case 4:
                // Mirror of the right-pointing case: the tip sits at the left edge and the notch
                // is arrowSize in from the right edge.
                pts[0] = new PointF2(x + twidth, y);
                pts[1] = new PointF2(x + arrowSize, y);
                pts[2] = new PointF2(x, y + (height / 2.0f));
                pts[3] = new PointF2(x + arrowSize, y + height);
                pts[4] = new PointF2(x + twidth, y + height);
                pts[5] = new PointF2(x + twidth - arrowSize, y + (height / 2.0f));

                // The six segments run head to tail, and the last one returns to pts[0], so the
                // outline closes without addPolygon.
                path.addLine(pts[0], pts[1]);
                path.addLine(pts[1], pts[2]);
                path.addLine(pts[2], pts[3]);
                path.addLine(pts[3], pts[4]);
                path.addLine(pts[4], pts[5]);
                path.addLine(pts[5], pts[0]);
                break;
        }
        return path;
    }

    @Override
    void drawContent() throws Exception {
        RectangleF2 bounds = element.getBounds();

        // inset the bounds by half the sizing width
        if (!element.getSizing().isEmpty()) {
            // Negative amounts shrink the rectangle, which keeps the text inside the stroke of the
            // sizing width.
            bounds.inflate(-element.getSizing().getWidth() / 2f, -element.getSizing().getWidth() / 2f);
        }

        // The margin uses the element's own width, not the inset bounds. For example, width 90
        // gives 30, and with a quarter height of 5 the text loses 35.
        float margin = element.getBounds().getWidth() / 3f;
        float margin2 = ShapeGeometry4.getQuarterHeight(element.getFontMetrics());
        // styleA 0 or 8 trims the width on the right; 7 or 9 moves the left edge right without
        // changing the width; any other value leaves the bounds as they are.
        if ((element.getStyleA() == 0) || (element.getStyleA() == 8)) {
            bounds.setWidth(bounds.getWidth() - (margin2 + margin));
        } else if ((element.getStyleA() == 7) || (element.getStyleA() == 9)) {
            bounds.setX(bounds.getX() + (margin2 + margin));
        }

        // Text that is exactly a single newline counts as empty, so nothing is drawn.
        if (element.getTextName().equals("\n"))
            return;

        // The adjusted rectangle is transformed relative to the element bounds and the rotation
        // before the text is placed.
        RectangleF2 textRect = TextRendering.transformBounds(element.getBounds(), element.getRotation(), bounds);

        ShapeGeometry4.drawText(canvas, element, textRect, element.getTextName(),
                element.getStyleD(), element.getFontMetrics(),
                element.getStyleSet(), element.getStyleA(),
                element.getStyleB(), element.getStyleC());
    }
}
