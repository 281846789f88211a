/*
 * Draws a shape as a rectangle with rounded corners and keeps its text inside them. The corner
 * radius is the shorter side times the first data-link value divided by 100000, or 0.2 of the
 * shorter side when there is no such value, and createPath and insetRoundedBounds compute it the
 * same way. drawContent uses rotated bounds when the base class supplies them and otherwise
 * shrinks the bounds away from the corners.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.UnitConverter;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedRectangleGeometry extends ElementRenderer {
    private boolean wasAdjusted;

    RoundedRectangleGeometry(DrawingCanvas canvas, float param2, float param3, ShapeElement element) throws Exception {
        super(canvas, param2, param3, element);
        wasAdjusted = false;
    }

    @Override
    PathBuilder createPath(RectangleF2 boundsRectangle) {
        float minSize;
        PathBuilder path = new PathBuilder();
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() > 0) {
                // Example: bounds of 200 by 100 with a converted value of 25000 give a radius of
                // 25, and without links the radius is 20.
                minSize = Math.min(boundsRectangle.getWidth(), boundsRectangle.getHeight()) * UnitConverter.convert(this.element.getDataLinks().els.get(0)) / 100000.0f;
            } else {
                minSize = Math.min(boundsRectangle.getWidth(), boundsRectangle.getHeight()) * 0.2f;
            }
        } else {
            minSize = Math.min(boundsRectangle.getWidth(), boundsRectangle.getHeight()) * 0.2f;
        }
        float arcDiameter = 2.0f * minSize;
        // A zero or negative radius, from a zero-length side or a non-positive value, falls back
        // to a plain rectangle.
        if (arcDiameter <= 0.0f) {
            path.addRectangle(boundsRectangle);
            path.closeIfOpen();
            return path;
        }
        TextSize arcSize = new TextSize(arcDiameter, arcDiameter);
        // One square arc box is reused and moved clockwise from corner to corner, so each setX or
        // setY must follow the arc for the previous corner; each quarter arc starts at the angle
        // where the last one ended.
        RectangleF2 arcRect = new RectangleF2(boundsRectangle.getLocation(), arcSize);
        path.addArc(arcRect, 180.0f, 90.0f);
        arcRect.setX(boundsRectangle.getRight() - arcDiameter);
        path.addArc(arcRect, 270.0f, 90.0f);
        arcRect.setY(boundsRectangle.getBottom() - arcDiameter);
        path.addArc(arcRect, 0.0f, 90.0f);
        arcRect.setX(boundsRectangle.getLeft());
        path.addArc(arcRect, 90.0f, 90.0f);
        path.closeIfOpen();
        return path;
    }

    @Override
    void drawContent() throws Exception {
        RectangleF2[] boundsHolder = new RectangleF2[1];
        RectangleF2[] boundsArray = boundsHolder;
        boundsHolder[0] = this.element.getBounds();
        RectangleF2 bounds = boundsHolder[0];
        if (tryGetRotatedBounds(boundsArray)) {
            bounds = boundsArray[0];
        } else {
            bounds = insetRoundedBounds(boundsArray[0]);
        }
        super.drawText(bounds);
    }

    @Override
    void drawBox(DrawingCanvas canvas, float offsetX, float offsetY, float scaleX, float scaleY) throws Exception {
        // Refreshes the wrapped element before the base class draws the box.
        this.element.element.refresh();
        super.drawBox(canvas, offsetX, offsetY, scaleX, scaleY);
    }

    @Override
    RectangleF2 getRotatedBounds(RectangleF2 r) {
        // Returns the rectangle unchanged.
        return r;
    }

    // Shrinks the bounds so that text stays clear of the rounded corners.
    private RectangleF2 insetRoundedBounds(RectangleF2 bounds) {
        float minSize;
        float scaleY;
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() > 0) {
                minSize = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.convert(this.element.getDataLinks().els.get(0)) / 100000.0f;
            } else {
                minSize = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2f;
            }
        } else {
            minSize = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.2f;
        }
        if (minSize <= 0.0f) {
            return bounds;
        }
        float arcSize = 2.0f * minSize;
        TextSize borderSize = new TextSize(arcSize, arcSize);
        // The corner square is passed through GeometryTransform, and the inset on each side is how
        // far its origin moved from the origin of the bounds.
        RectangleF2 rect = GeometryTransform.transform(new RectangleF2(bounds.getLocation(), borderSize));
        float scaleX = rect.getX() - bounds.getX();
        float scaleY1 = rect.getY() - bounds.getY();
        // With an empty data list and the format's options enabled, the horizontal inset grows by
        // one and the vertical inset is dropped; the result is the bounds shrunk by twice each
        // inset.
        if (this.element.getDataList().size() == 0 && this.element.element.getFormat().getOptions().enabled) {
            scaleX += 1.0f;
            scaleY = 0.0f;
        } else {
            scaleY = scaleY1;
        }
        return new RectangleF2(rect.getX(), rect.getY(), bounds.getWidth() - (2.0f * scaleX), bounds.getHeight() - (2.0f * scaleY));
    }
}
