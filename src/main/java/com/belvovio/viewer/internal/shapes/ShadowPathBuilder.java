/*
 * Builds a path of two ellipses, one inside the other, placed at the renderer's current point and
 * sized to the element's bounds. The inner ellipse uses the same rectangle inset by a ratio of the
 * shorter side. That ratio is the element's first data-link value divided by 100000.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.core.base.util.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class ShadowPathBuilder extends ElementRenderer {
    ShadowPathBuilder(final DrawingCanvas drawingCanvas, final float x, final float y, final ShapeElement shapeElement) throws Exception {
        super(drawingCanvas, x, y, shapeElement);
    }

    @Override
    PathBuilder createPath(final RectangleF2 area) {
        final float currentX = this.currentX;
        final float currentY = this.currentY;
        final float width = this.element.getBounds().getWidth();
        final float height = this.element.getBounds().getHeight();
        final float offset = 0.0f;
        // Inset ratio relative to the shorter side, 0.25 when no adjustment value is given
        float ratio;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() > 0) {
                // A stored value of 25000 gives 0.25, the same as the default.
                ratio = UnitConverter.toFloat(this.element.getDataLinks().els.get(0)) / 100000.0f;
            }
            else {
                ratio = 0.25f;
            }
        }
        else {
            ratio = 0.25f;
        }
        final PathBuilder pathBuilder = new PathBuilder();
        final RectangleF2 rect = new RectangleF2(currentX, currentY, width, height);
        pathBuilder.addEllipse(rect);
        float minSide;
        if (width > height) {
            minSide = height;
        }
        else {
            minSide = width;
        }
        // Example: with width 200, height 100 and ratio 0.25, the shorter side is 100, so inflate
        // gets -25 in both directions.
        rect.inflate(-ratio * minSide, -ratio * minSide);
        pathBuilder.addEllipse(rect);
        return pathBuilder;
    }
}
