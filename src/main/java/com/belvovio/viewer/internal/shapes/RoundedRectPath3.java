/*
 * Draws the shape as a trapezoid rather than a rounded rectangle: computeCornerRadius gives how
 * far each end of the narrow edge is inset, zOrder 1 or 4 puts that edge on top and 2 or 3 at the
 * bottom, and for any other zOrder no lines are added. getRotatedBounds uses the same value to
 * shrink the base bounds on every side, giving a smaller inner box.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.rendering.shapes.drawing.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedRectPath3 extends ElementRenderer {
    RoundedRectPath3(DrawingCanvas targetSurface, float currentStrokeWidth, float startingX, ShapeElement owner) throws Exception {
        super(targetSurface, currentStrokeWidth, startingX, owner);
    }

    // The first adjust value is given in 1/100000 of the shorter side; without one a quarter is used.
    private float computeCornerRadius(RectangleF2 r) {
        float radius;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().values.size() > 0) {
                // Example: if the converted adjust value is 25000, a 200 by 100 box gives 100
                // times 0.25, a radius of 25.
                radius = Math.min(r.getWidth(), r.getHeight()) * (UnitConverter.convert(this.element.getDataLinks().values.get(0)) / 100000.0f);
            } else {
                radius = 0.25f * Math.min(r.getWidth(), r.getHeight());
            }
        } else {
            radius = 0.25f * Math.min(r.getWidth(), r.getHeight());
        }

        // Clamped to half the width so the two insets cannot cross; a width of 40 with a radius of
        // 30 becomes 20, and the narrow edge shrinks to a point.
        float maxAllowed = r.getWidth() / 2.0f;
        if (radius > maxAllowed) {
            radius = maxAllowed;
        }

        return radius;
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        PathBuilder result = new PathBuilder();
        float radius = computeCornerRadius(bounds);
        
        // A zero or negative result falls back to the plain rectangle.
        if (radius <= 0) {
            result.addRectangle(bounds);
            result.closeIfOpen();
            return result;
        }

        PointF2[] corners = new PointF2[4];
        
        // Narrow edge on top
        if ((this.element.zOrder == 1) || (this.element.zOrder == 4)) {
            // The top edge runs from x plus radius to x plus width minus radius, while the bottom
            // edge keeps the full width.
            corners[0] = new PointF2(radius + bounds.getX(), bounds.getY());
            corners[1] = new PointF2((bounds.getWidth() - radius) + bounds.getX(), bounds.getY());
            corners[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
            corners[3] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());
            result.addLine(corners[0], corners[1]);
            result.addLine(corners[1], corners[2]);
            result.addLine(corners[2], corners[3]);
            result.addLine(corners[3], corners[0]);
        }
        
        // Narrow edge at the bottom
        if ((this.element.zOrder == 2) || (this.element.zOrder == 3)) {
            // Mirror of the case above: the top edge is full width and the bottom edge is inset by
            // the radius at each end.
            corners[0] = new PointF2(bounds.getX(), bounds.getY());
            corners[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
            corners[2] = new PointF2((bounds.getWidth() - radius) + bounds.getX(), bounds.getHeight() + bounds.getY());
            corners[3] = new PointF2(radius + bounds.getX(), bounds.getHeight() + bounds.getY());
            result.addLine(corners[0], corners[1]);
            result.addLine(corners[1], corners[2]);
            result.addLine(corners[2], corners[3]);
            result.addLine(corners[3], corners[0]);
        }
        
        // For a zOrder outside 1 to 4 the path is still empty when this is called.
        result.closeIfOpen();
        return result;
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 initialBox) {
        RectangleF2 baseBounds = super.getRotatedBounds(initialBox);
        // The inset is sized from the element's own bounds, not from initialBox.
        RectangleF2 elementBounds = this.element.getBounds();

        float curveRadius = computeCornerRadius(elementBounds);
        // A radius below 1E-05 leaves the base bounds unchanged, which also keeps the zero-width
        // case out of the division below.
        if (curveRadius < 1E-05) {
            return baseBounds;
        } else {
            // The horizontal inset is r times w over r plus w, with w as 0.8 of the width, so it
            // stays below both; a radius of 25 on a 200 by 100 box gives 4000 / 185, about 21.6,
            // and a vertical inset of about 10.8.
            float adjustedWidth = curveRadius * (elementBounds.getWidth() * 0.8f) / (curveRadius + elementBounds.getWidth() * 0.8f);
            float adjustedHeight = adjustedWidth * (elementBounds.getHeight() / elementBounds.getWidth());
            // Each side moves in by its inset, so width and height shrink by twice that amount.
            baseBounds.setX(baseBounds.getX() + adjustedWidth);
            baseBounds.setY(baseBounds.getY() + adjustedHeight);
            baseBounds.setWidth(baseBounds.getWidth() - adjustedWidth * 2.0f);
            baseBounds.setHeight(baseBounds.getHeight() - adjustedHeight * 2.0f);
            return baseBounds;
        }
    }
}
