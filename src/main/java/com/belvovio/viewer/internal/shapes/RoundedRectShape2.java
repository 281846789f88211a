/*
 * Draws a rectangle whose top and bottom corner pairs are rounded by two radii, and works out an
 * inner text box that keeps clear of those corners. createPath and computeInnerBounds derive the
 * radii the same way: with two or more adjustments each is min(width, height) times its adjustment
 * over 100000, otherwise the first is 16% of the shorter side and the second is 0.
 * element.orientation picks which radius sits on the top corners, and getRotatedBounds exposes the
 * inner box, rotated when the element is.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.office.cells.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class RoundedRectShape2 extends ElementRenderer {
    RoundedRectShape2(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float firstRadius = 0.0F;
        float secondRadius = 0.0F;
        PointF2[] points = new PointF2[5];
        PathBuilder path = new PathBuilder();
        if (this.element.getAdjustments() != null) {
            if (this.element.getAdjustments().els.size() > 1) {
                // For a 200x100 box an adjustment of 25000 gives 100*25000/100000 = 25; with a
                // single adjustment its value is not read and the default gives 16.
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getAdjustments().els.get(0)) / 100000.0F;
                secondRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getAdjustments().els.get(1)) / 100000.0F;
            } else {
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
            }
        } else {
            firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
        }

        // No positive first radius and no second radius means a plain closed rectangle.
        if (firstRadius <= 0.0F && secondRadius == 0.0F) {
            path.addRectangle(bounds);
            path.closeFigure();
            return path;
        } else {
            // Both radii set: for orientation 1 or 4 the top corners use the first radius and the
            // bottom corners the second; for 2 or 3 the two swap; any other orientation adds no
            // segments here.
            if (firstRadius != 0.0F && secondRadius != 0.0F) {
                RectangleF2 arcRect = null;
                RectangleF2 otherArcRect = null;
                if (this.element.orientation != 1 && this.element.orientation != 4) {
                    if (this.element.orientation == 2 || this.element.orientation == 3) {
                        // Each corner arc uses a square twice the radius wide, first placed at the
                        // top-left and then moved to the right or bottom edge, giving arcs from
                        // 180 degrees at the top-left through top-right, bottom-right and
                        // bottom-left.
                        otherArcRect = new RectangleF2(bounds.getLocation(), new TextSize(firstRadius * 2.0F, firstRadius * 2.0F));
                        arcRect = new RectangleF2(bounds.getLocation(), new TextSize(secondRadius * 2.0F, secondRadius * 2.0F));
                        path.addArc(arcRect, 180.0F, 90.0F);
                        arcRect.setX(bounds.getRight() - secondRadius * 2.0F);
                        path.addArc(arcRect, 270.0F, 90.0F);
                        otherArcRect.setX(bounds.getRight() - firstRadius * 2.0F);
                        otherArcRect.setY(bounds.getBottom() - firstRadius * 2.0F);
                        path.addArc(otherArcRect, 0.0F, 90.0F);
                        otherArcRect.setX(bounds.getLeft());
                        path.addArc(otherArcRect, 90.0F, 90.0F);
                        path.closeFigure();
                    }
                } else {
                    arcRect = new RectangleF2(bounds.getLocation(), new TextSize(firstRadius * 2.0F, firstRadius * 2.0F));
                    otherArcRect = new RectangleF2(bounds.getLocation(), new TextSize(secondRadius * 2.0F, secondRadius * 2.0F));
                    path.addArc(arcRect, 180.0F, 90.0F);
                    arcRect.setX(bounds.getRight() - firstRadius * 2.0F);
                    path.addArc(arcRect, 270.0F, 90.0F);
                    otherArcRect.setX(bounds.getRight() - secondRadius * 2.0F);
                    otherArcRect.setY(bounds.getBottom() - secondRadius * 2.0F);
                    path.addArc(otherArcRect, 0.0F, 90.0F);
                    otherArcRect.setX(bounds.getLeft());
                    path.addArc(otherArcRect, 90.0F, 90.0F);
                    path.closeFigure();
                }
            } else if (firstRadius != 0.0F && secondRadius == 0.0F) {
                RectangleF2 arcRect = null;
                if (this.element.orientation != 1 && this.element.orientation != 4) {
                    if (this.element.orientation == 2 || this.element.orientation == 3) {
                        arcRect = new RectangleF2(bounds.getLocation(), new TextSize(firstRadius * 2.0F, firstRadius * 2.0F));
                        arcRect.setX(bounds.getRight() - firstRadius * 2.0F);
                        arcRect.setY(bounds.getBottom() - firstRadius * 2.0F);
                        path.addArc(arcRect, 0.0F, 90.0F);
                        arcRect.setX(bounds.getLeft());
                        path.addArc(arcRect, 90.0F, 90.0F);
                        points[0] = new PointF2(bounds.getX(), bounds.getY());
                        points[1] = new PointF2(bounds.getRight(), bounds.getY());
                        path.addLine(points[0], points[1]);
                        path.closeFigure();
                    }
                } else {
                    arcRect = new RectangleF2(bounds.getLocation(), new TextSize(firstRadius * 2.0F, firstRadius * 2.0F));
                    path.addArc(arcRect, 180.0F, 90.0F);
                    arcRect.setX(bounds.getRight() - firstRadius * 2.0F);
                    path.addArc(arcRect, 270.0F, 90.0F);
                    points[0] = new PointF2(bounds.getRight(), bounds.getBottom());
                    points[1] = new PointF2(bounds.getX(), bounds.getBottom());
                    path.addLine(points[0], points[1]);
                    path.closeFigure();
                }
            } else if (firstRadius == 0.0F && secondRadius != 0.0F) {
                RectangleF2 arcRect = null;
                if (this.element.orientation != 1 && this.element.orientation != 4) {
                    if (this.element.orientation == 2 || this.element.orientation == 3) {
                        arcRect = new RectangleF2(bounds.getLocation(), new TextSize(secondRadius * 2.0F, secondRadius * 2.0F));
                        path.addArc(arcRect, 180.0F, 90.0F);
                        arcRect.setX(bounds.getRight() - secondRadius * 2.0F);
                        path.addArc(arcRect, 270.0F, 90.0F);
                        points[0] = new PointF2(bounds.getRight(), bounds.getBottom());
                        points[1] = new PointF2(bounds.getX(), bounds.getBottom());
                        path.addLine(points[0], points[1]);
                        path.closeFigure();
                    }
                } else {
                    arcRect = new RectangleF2(bounds.getLocation(), new TextSize(secondRadius * 2.0F, secondRadius * 2.0F));
                    arcRect.setX(bounds.getRight() - secondRadius * 2.0F);
                    arcRect.setY(bounds.getBottom() - secondRadius * 2.0F);
                    path.addArc(arcRect, 0.0F, 90.0F);
                    arcRect.setX(bounds.getLeft());
                    path.addArc(arcRect, 90.0F, 90.0F);
                    points[0] = new PointF2(bounds.getX(), bounds.getY());
                    points[1] = new PointF2(bounds.getRight(), bounds.getY());
                    path.addLine(points[0], points[1]);
                    path.closeFigure();
                }
            }

            path.closeFigure();
            return path;
        }
    }

    /**
     * Text placement uses the inner box instead of the full bounds.
     */
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 bounds) {
        return this.computeInnerBounds(bounds);
    }

    /**
     * Repeats createPath's radius rule so the insets follow the drawn corners. Each inset is a
     * third of its radius; left and right both take the larger third, top and bottom take the
     * third of whichever radius sits on that side. Half of each inset is removed: a 200x100 box
     * with the default radius 16 and orientation 1 has insets 5.33 left, right and top, giving
     * (2.67, 2.67, 194.67, 97.33).
     */
    private RectangleF2 computeInnerBounds(RectangleF2 bounds) {
        float marginX = 0.0F;
        float marginY = 0.0F;
        float firstRadius = 0.0F;
        float secondRadius = 0.0F;
        float margin = 0.0F;
        if (this.element.getAdjustments() != null) {
            if (this.element.getAdjustments().els.size() > 1) {
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getAdjustments().els.get(0)) / 100000.0F;
                secondRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * UnitConverter.toFloat(this.element.getAdjustments().els.get(1)) / 100000.0F;
            } else {
                firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
            }
        } else {
            firstRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * 0.16F;
        }

        if (firstRadius <= 0.0F && secondRadius == 0.0F) {
            // Without rounding, the caller's own bounds object is returned, unrotated.
            return bounds;
        } else {
            // A copy, so the adjustments below leave the caller's bounds unchanged.
            RectangleF2 inner = new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
            float firstInset = firstRadius / 3.0F;
            float secondInset = secondRadius / 3.0F;
            float leftInset = 0.0F;
            float bottomInset = 0.0F;
            float rightInset = 0.0F;
            float topInset = 0.0F;
            if (this.element.orientation != 1 && this.element.orientation != 4) {
                leftInset = firstInset > secondInset ? firstInset : secondInset;
                rightInset = firstInset > secondInset ? firstInset : secondInset;
                topInset = secondInset;
                bottomInset = firstInset;
            } else {
                leftInset = firstInset > secondInset ? firstInset : secondInset;
                rightInset = firstInset > secondInset ? firstInset : secondInset;
                topInset = firstInset;
                bottomInset = secondInset;
            }

            inner.setX(inner.getX() + leftInset / 2.0F);
            inner.setWidth(inner.getWidth() - leftInset / 2.0F);
            inner.setWidth(inner.getWidth() - rightInset / 2.0F);
            inner.setY(inner.getY() + topInset / 2.0F);
            inner.setHeight(inner.getHeight() - topInset / 2.0F);
            inner.setHeight(inner.getHeight() - bottomInset / 2.0F);
            // Rotation about the element center by its angle applies only when the element has
            // transforms and a non-zero rotation.
            if (this.element.getTransforms().size() > 0 && this.element.getRotation() != 0.0) {
                inner = TextRenderer.rotate(this.element.getCenter(), this.element.getAngle(), inner);
            }

            return inner;
        }
    }
}
