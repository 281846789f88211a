/*
 * Renders a diamond whose vertices are the midpoints of the bounds' sides, and places its text in
 * the centred half-size box. In mode 2 the text is measured inside that box minus the effect
 * insets. The box then grows vertically around its centre to fit the text before the insets are
 * added back for drawText. Width is never changed by the text.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class DiamondLayout extends ElementRenderer {
    DiamondLayout(DrawingCanvas canvas, float scale, float y, ShapeElement element) throws Exception {
        super(canvas, scale, y, element);
    }

    /**
     * Vertices run top, right, bottom, left. Example: bounds (0,0,100,60) give (50,0), (100,30),
     * (50,60), (0,30).
     */
    @Override
    PathBuilder createPath(RectangleF2 rectangle) {
        PathBuilder drawingPath = new PathBuilder();
        PointF2[] pts = {new PointF2((rectangle.getWidth() / 2.0f) + rectangle.getX(), rectangle.getY()), new PointF2(rectangle.getWidth() + rectangle.getX(), (rectangle.getHeight() / 2.0f) + rectangle.getY()), new PointF2((rectangle.getWidth() / 2.0f) + rectangle.getX(), rectangle.getHeight() + rectangle.getY()), new PointF2(rectangle.getX(), (rectangle.getHeight() / 2.0f) + rectangle.getY())};
        drawingPath.addLine(pts[0], pts[1]);
        drawingPath.addLine(pts[1], pts[2]);
        drawingPath.addLine(pts[2], pts[3]);
        drawingPath.addLine(pts[3], pts[0]);
        drawingPath.closeIfOpen();
        return drawingPath;
    }

    @Override
    void drawContent() throws Exception {
        // The text box is the centered half of the bounds; in mode 2 it grows vertically to fit the text.
        RectangleF2 rect = new RectangleF2(this.element.getLayoutBounds().getX() + (this.element.getLayoutBounds().getWidth() * 0.25f), this.element.getLayoutBounds().getY() + (this.element.getLayoutBounds().getHeight() * 0.25f), this.element.getLayoutBounds().getWidth() * 0.5f, this.element.getLayoutBounds().getHeight() * 0.5f);
        // Insets are removed first so layoutText measures against the inner area only.
        if (this.element.element.getMode() == 2) {
            rect.setX(rect.getX() + ((float) this.element.getEffects().getLeft()));
            rect.setWidth(rect.getWidth() - ((float) (this.element.getEffects().getLeft() + this.element.getEffects().getRight())));
            rect.setY(rect.getY() + ((float) this.element.getEffects().getTop()));
            rect.setHeight(rect.getHeight() - ((float) (this.element.getEffects().getTop() + this.element.getEffects().getBottom())));
            TextSize textSize = ShapeGeometry4.layoutText(this.canvas, this.element, rect, this.element.getTextName(), this.element.getStyleD(), this.element.getFontMetrics(), this.element.getStyleSet(), this.element.getStyleA(), this.element.getStyleB(), this.element.getStyleC());
            // Half the excess goes above and half below, keeping the centre. Example: box height
            // 40, text height 60 moves y up by 10 and sets height 60.
            if (textSize.getHeight() > rect.getHeight()) {
                rect.setY(rect.getY() - ((textSize.getHeight() - rect.getHeight()) / 2.0f));
                rect.setHeight(textSize.getHeight());
            }
            // Adding the insets back restores an outer box like the one other modes pass to
            // drawText.
            rect.setX(rect.getX() - ((float) this.element.getEffects().getLeft()));
            rect.setWidth(rect.getWidth() + ((float) (this.element.getEffects().getLeft() + this.element.getEffects().getRight())));
            rect.setY(rect.getY() - ((float) this.element.getEffects().getTop()));
            rect.setHeight(rect.getHeight() + ((float) (this.element.getEffects().getTop() + this.element.getEffects().getBottom())));
        }
        super.drawText(rect);
    }
}
