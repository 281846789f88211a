/*
 * Builds and draws a block arrow inside a rectangle, pointing down for zOrder 1 and 4 and up for 2
 * and 3. The shaft width and head length come from two optional adjustment values.
 * createPresetPath turns an element and a bounds rectangle into one of three figures: a closed
 * seven-point arrow polygon, a plain triangle when the head takes the full height, or open strokes
 * when both shaft width and head length are zero. draw calls it twice on the same bounds, once for
 * the fill, which it may skip, and once for the outline. getRotatedBounds repeats the same
 * geometry to find a rectangle lying inside the arrow, while fitText and expandHeight reshape a
 * caller-supplied text rectangle from the element's insets and content.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.GraphicsState2;
import com.belvovio.viewer.internal.core.render.shapes.platform.graphics.UnitConverter;
import com.belvovio.viewer.internal.color.Brush2;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.GraphicsState;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/**
 * Renders one arrow element placed at this renderer's x and y. The static path builder is shared
 * by the fill and the outline, so both trace exactly the same polygon.
 */
class PresetShapeGeometry3 extends ElementRenderer {
    PresetShapeGeometry3(DrawingCanvas canvas, float x, float y, ShapeElement element) throws Exception {
        super(canvas, x, y, element);
    }

    /**
     * Returns a new path for the arrow within bounds. When checkForEmpty is set, the zero-shaft,
     * zero-head case returns null instead of the open-stroke figure, so any caller that fills must
     * test for null first.
     */
    static PathBuilder createPresetPath(ShapeElement element, RectangleF2 bounds, boolean checkForEmpty) {
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float x1 = 0.0F;
        float y1 = 0.0F;
        // Seven slots hold the largest figure, the arrow polygon; the degenerate figures use only
        // three or four of them.
        PointF2[] points = new PointF2[7];
        PathBuilder path = new PathBuilder();
        // Adjustment values are given in 1/100000 of the shape size
        if (element.getDataLinks() != null) {
            // The adjustments are used only when there are exactly two values. Any other count
            // falls back to 50000 for both, just as a missing data-link object does.
            if (element.getDataLinks().els.size() == 2) {
                // Shaft width is the first value taken as a fraction of the width, so 50000 on a
                // box 100 wide gives x1 = 50.
                x1 = bounds.getWidth() * UnitConverter.toValue(element.getDataLinks().els.get(0)) / 100000.0F;
                float height = bounds.getHeight();
                float aspect = bounds.getWidth();
                // When the box is taller than it is wide, aspect becomes height/width. That makes
                // the head length (height - y1) scale with the width instead of the height;
                // otherwise aspect stays 1 and the head scales with the height.
                if (height > aspect) {
                    aspect = bounds.getHeight() / bounds.getWidth();
                } else {
                    aspect = 1.0F;
                }

                // y1 is the distance from the top to where a downward head begins. Example: width
                // 100, height 200, second value 50000 gives aspect 2 and y1 = 200 * (1 -
                // 50000/200000) = 150, so the head is 50 deep, half the width.
                y1 = bounds.getHeight() * (1.0F - UnitConverter.toValue(element.getDataLinks().els.get(1)) / (100000.0F * aspect));
            } else {
                x1 = bounds.getWidth() * 0.5F;
                float height = bounds.getHeight();
                float aspect = bounds.getWidth();
                if (height > aspect) {
                    aspect = bounds.getHeight() / bounds.getWidth();
                } else {
                    aspect = 1.0F;
                }

                // With the default 50000 on a square box 100 wide, aspect is 1 and y1 = 100 * 0.5
                // = 50, giving a head half the height.
                y1 = bounds.getHeight() * (1.0F - 50000.0F / (100000.0F * aspect));
            }
        } else {
            x1 = bounds.getWidth() * 0.5F;
            float height = bounds.getHeight();
            float aspect = bounds.getWidth();
            if (height > aspect) {
                aspect = bounds.getHeight() / bounds.getWidth();
            } else {
                aspect = 1.0F;
            }

            y1 = bounds.getHeight() * (1.0F - 50000.0F / (100000.0F * aspect));
        }

        // A shaft width of zero or less together with a head length of exactly zero (y1 equal to
        // the full height) leaves no area to fill.
        if (x1 <= 0.0F && y1 == bounds.getHeight()) {
            if (checkForEmpty) {
                return null;
            }

            // Without checkForEmpty, the figure becomes open strokes: a line across the top edge
            // and a line from its midpoint straight down to the bottom center, with no closing
            // edge.
            points[0] = new PointF2(bounds.getX(), bounds.getY());
            points[1] = new PointF2(bounds.getX() + bounds.getWidth() / 2.0F, bounds.getY());
            points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getY());
            points[3] = new PointF2(bounds.getWidth() / 2.0F + bounds.getX(), bounds.getHeight() + bounds.getY());
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[1], points[3]);
        } else if (y1 <= 0.0F) {
            points[0] = new PointF2(bounds.getWidth() / 2.0F + bounds.getX(), bounds.getY());
            points[1] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() + bounds.getY());
            points[2] = new PointF2(bounds.getX(), bounds.getHeight() + bounds.getY());
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[0]);
        } else {
            // zOrder selects the direction. Cases 1 and 4 compute identical points, and so do
            // cases 2 and 3.
            switch (element.zOrder) {
                case 1:
                    // Downward arrow, starting at the shaft's top-left corner. With width 100,
                    // height 200, x1 50 and y1 150, the points are (25,0), (75,0), (75,150),
                    // (100,150), (50,200), (0,150), (25,150), each offset by the bounds origin.
                    points[0] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), bounds.getY());
                    points[1] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), bounds.getY());
                    points[2] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), y1 + bounds.getY());
                    points[3] = new PointF2(bounds.getWidth() + bounds.getX(), y1 + bounds.getY());
                    points[4] = new PointF2(bounds.getWidth() / 2.0F + bounds.getX(), bounds.getHeight() + bounds.getY());
                    points[5] = new PointF2(bounds.getX(), y1 + bounds.getY());
                    points[6] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), y1 + bounds.getY());
                    break;
                case 2:
                    // Upward arrow, mirrored: the head base sits at height - y1 from the top and
                    // the shaft runs down to the bottom edge. The same example gives (0,50),
                    // (50,0), (100,50), (75,50), (75,200), (25,200), (25,50).
                    points[0] = new PointF2(bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    points[1] = new PointF2(bounds.getWidth() / 2.0F + bounds.getX(), bounds.getY());
                    points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    points[3] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    points[4] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), bounds.getHeight() + bounds.getY());
                    points[5] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), bounds.getHeight() + bounds.getY());
                    points[6] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    break;
                case 3:
                    points[0] = new PointF2(bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    points[1] = new PointF2(bounds.getWidth() / 2.0F + bounds.getX(), bounds.getY());
                    points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    points[3] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    points[4] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), bounds.getHeight() + bounds.getY());
                    points[5] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), bounds.getHeight() + bounds.getY());
                    points[6] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), bounds.getHeight() - y1 + bounds.getY());
                    break;
                case 4:
                    points[0] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), bounds.getY());
                    points[1] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), bounds.getY());
                    points[2] = new PointF2((bounds.getWidth() - x1) / 2.0F + x1 + bounds.getX(), y1 + bounds.getY());
                    points[3] = new PointF2(bounds.getWidth() + bounds.getX(), y1 + bounds.getY());
                    points[4] = new PointF2(bounds.getWidth() / 2.0F + bounds.getX(), bounds.getHeight() + bounds.getY());
                    points[5] = new PointF2(bounds.getX(), y1 + bounds.getY());
                    points[6] = new PointF2((bounds.getWidth() - x1) / 2.0F + bounds.getX(), y1 + bounds.getY());
            }

            // The edges join the points in array order and the last one returns to points[0]. For
            // that reason, every case must fill all seven slots in outline order.
            path.addLine(points[0], points[1]);
            path.addLine(points[1], points[2]);
            path.addLine(points[2], points[3]);
            path.addLine(points[3], points[4]);
            path.addLine(points[4], points[5]);
            path.addLine(points[5], points[6]);
            path.addLine(points[6], points[0]);
            path.closeIfOpen();
        }

        return path;
    }

    /**
     * Recomputes the arrow for the element at this.x and this.y with the element's own size, and
     * returns the empty rectangle for the degenerate cases. Only zOrder 1 writes into in_result;
     * for the other values, in_result comes back as the caller passed it.
     */
    @Override
    RectangleF2 getRotatedBounds(RectangleF2 in_result) {
        float scaleX = 1.0F;
        float scaleY = 1.0F;
        float x1 = 0.0F;
        float y1 = 0.0F;
        // Position comes from the renderer and size from the element, the same way draw builds its
        // bounds, so the result lines up with the drawn arrow.
        RectangleF2 shapeBounds = new RectangleF2(this.x, this.y, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
        PointF2[] points = new PointF2[7];
        new PathBuilder();
        // This adjustment handling matches createPresetPath line for line. If one copy changes
        // without the other, the rectangle no longer fits the drawn arrow.
        if (this.element.getDataLinks() != null) {
            if (this.element.getDataLinks().els.size() == 2) {
                x1 = shapeBounds.getWidth() * UnitConverter.toValue(this.element.getDataLinks().els.get(0)) / 100000.0F;
                float height = shapeBounds.getHeight();
                float aspect = shapeBounds.getWidth();
                if (height > aspect) {
                    aspect = shapeBounds.getHeight() / shapeBounds.getWidth();
                } else {
                    aspect = 1.0F;
                }

                y1 = shapeBounds.getHeight() * (1.0F - UnitConverter.toValue(this.element.getDataLinks().els.get(1)) / (100000.0F * aspect));
            } else {
                x1 = shapeBounds.getWidth() * 0.5F;
                float height = shapeBounds.getHeight();
                float aspect = shapeBounds.getWidth();
                if (height > aspect) {
                    aspect = shapeBounds.getHeight() / shapeBounds.getWidth();
                } else {
                    aspect = 1.0F;
                }

                y1 = shapeBounds.getHeight() * (1.0F - 50000.0F / (100000.0F * aspect));
            }
        } else {
            x1 = shapeBounds.getWidth() * 0.5F;
            float height = shapeBounds.getHeight();
            float aspect = shapeBounds.getWidth();
            if (height > aspect) {
                aspect = shapeBounds.getHeight() / shapeBounds.getWidth();
            } else {
                aspect = 1.0F;
            }

            y1 = shapeBounds.getHeight() * (1.0F - 50000.0F / (100000.0F * aspect));
        }

        // Besides the zero-shaft, zero-head case, a zero shaft with a head covering the whole box
        // also counts as empty here. A positive shaft width with y1 at or below zero falls through
        // to the arrow points.
        if (x1 <= 0.0F && y1 == shapeBounds.getHeight()) {
            return RectangleF2.getEmpty();
        } else if (x1 <= 0.0F && y1 <= 0.0F) {
            return RectangleF2.getEmpty();
        } else {
            switch (this.element.zOrder) {
                case 1:
                    points[0] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), shapeBounds.getY());
                    points[1] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), shapeBounds.getY());
                    points[2] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), y1 + shapeBounds.getY());
                    points[3] = new PointF2(shapeBounds.getWidth() + shapeBounds.getX(), y1 + shapeBounds.getY());
                    points[4] = new PointF2(shapeBounds.getWidth() / 2.0F + shapeBounds.getX(), shapeBounds.getHeight() + shapeBounds.getY());
                    points[5] = new PointF2(shapeBounds.getX(), y1 + shapeBounds.getY());
                    points[6] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), y1 + shapeBounds.getY());
                    // Part of the head below the shaft that still fits the shaft's width
                    float offset = (points[6].getX() - points[5].getX()) * (points[4].getY() - points[6].getY()) / (points[4].getX() - points[5].getX());
                    // With the earlier example, offset = 25 * 50 / 50 = 25, which gives x 25, y 0,
                    // width 50 and height 150 + 25 = 175. At y 175, the head's left edge has
                    // narrowed back to x 25, so the rectangle still lies inside the arrow.
                    in_result.setX(points[0].getX());
                    in_result.setY(points[0].getY());
                    in_result.setWidth(points[1].getX() - points[0].getX());
                    in_result.setHeight(points[6].getY() - points[0].getY() + offset);
                    break;
                case 2:
                    points[0] = new PointF2(shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    points[1] = new PointF2(shapeBounds.getWidth() / 2.0F + shapeBounds.getX(), shapeBounds.getY());
                    points[2] = new PointF2(shapeBounds.getWidth() + shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    points[3] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    points[4] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), shapeBounds.getHeight() + shapeBounds.getY());
                    points[5] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), shapeBounds.getHeight() + shapeBounds.getY());
                    points[6] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    break;
                case 3:
                    points[0] = new PointF2(shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    points[1] = new PointF2(shapeBounds.getWidth() / 2.0F + shapeBounds.getX(), shapeBounds.getY());
                    points[2] = new PointF2(shapeBounds.getWidth() + shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    points[3] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    points[4] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), shapeBounds.getHeight() + shapeBounds.getY());
                    points[5] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), shapeBounds.getHeight() + shapeBounds.getY());
                    points[6] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), shapeBounds.getHeight() - y1 + shapeBounds.getY());
                    break;
                case 4:
                    points[0] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), shapeBounds.getY());
                    points[1] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), shapeBounds.getY());
                    points[2] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + x1 + shapeBounds.getX(), y1 + shapeBounds.getY());
                    points[3] = new PointF2(shapeBounds.getWidth() + shapeBounds.getX(), y1 + shapeBounds.getY());
                    points[4] = new PointF2(shapeBounds.getWidth() / 2.0F + shapeBounds.getX(), shapeBounds.getHeight() + shapeBounds.getY());
                    points[5] = new PointF2(shapeBounds.getX(), y1 + shapeBounds.getY());
                    points[6] = new PointF2((shapeBounds.getWidth() - x1) / 2.0F + shapeBounds.getX(), y1 + shapeBounds.getY());
            }

            return in_result;
        }
    }

    /**
     * Draws the fill, then the outline, then the element's content, all inside one saved canvas
     * state. That state is restored at the end so the smoothing setting does not carry over to
     * later drawing.
     */
    @Override
    void draw() throws Exception {
        RectangleF2 bounds = new RectangleF2(this.x, this.y, this.element.getBounds().getWidth(), this.element.getBounds().getHeight());
        GraphicsState state = this.canvas.save();
        this.canvas.setSmoothingMode(4, true);
        if (!this.element.getShapeTransform().isEmpty()) {
            // checkForEmpty is true here, so the open-stroke figure is never filled and a null
            // result simply skips the fill.
            PathBuilder fillPath = createPresetPath(this.element, bounds, true);
            if (fillPath != null) {
                int adjustAngle = 0;
                // Angle compensation applies only to a linear gradient of kind 0 that is not
                // scaled.
                if (!this.element.getShapeTransform().isEmpty() && this.element.getShapeTransform().getGradient().getKind() == 0 && !this.element.getShapeTransform().getGradient().getLinearGradient().isScaled()) {
                    adjustAngle = 1;
                }

                // The gradient angle is temporarily compensated for the shape's rotation
                float savedAngle = this.element.getShapeTransform().getGradient().getLinearGradient().getAngle();
                // The brush is built from the gradient stored on the element, so when the renderer
                // is transformed, the element's own angle is reduced by the shape's rotation just
                // for the createFillFor call.
                if (this.transformed && adjustAngle != 0) {
                    this.element.getShapeTransform().getGradient().getLinearGradient().setAngle(this.element.getShapeTransform().getGradient().getLinearGradient().getAngle() - this.element.getRotation());
                }

                Brush2 fill = ShapeGeometry4.createFillFor(this.element.getShapeTransform(), fillPath);
                this.canvas.fillPath(fill, fillPath);
                // Putting the saved angle back after fillPath leaves the element unchanged.
                // Without it, every later draw would subtract the rotation again and the angle
                // would keep drifting.
                if (this.transformed && adjustAngle != 0) {
                    this.element.getShapeTransform().getGradient().getLinearGradient().setAngle(savedAngle);
                }
            }
        }

        if (!this.element.getSizing().isEmpty()) {
            // With checkForEmpty false, this path is never null, so the zero-shaft, zero-head case
            // is still stroked as its open lines.
            PathBuilder outlinePath = createPresetPath(this.element, bounds, false);
            GraphicsState2 pen = ShapeGeometry4.createPenFor(this.element.getSizing());
            this.canvas.drawPath(pen, outlinePath);
        }

        // Content is drawn before restore, so it runs under the same saved state and smoothing as
        // the shape.
        this.drawContent();
        this.canvas.restore(state);
    }

    /**
     * Shrinks in_bounds in place by the element's left, right, top and bottom insets and returns
     * the same object. Example: width 100 with left 10 and right 95 gives -5, which is clamped to
     * 0.001 so later code never sees a negative size.
     */
    @Override
    RectangleF2 fitText(RectangleF2 in_bounds) {
        in_bounds.setX(in_bounds.getX() + (float) this.element.getEffects().getLeft());
        in_bounds.setWidth(in_bounds.getWidth() - (float) (this.element.getEffects().getLeft() + this.element.getEffects().getRight()));
        in_bounds.setY(in_bounds.getY() + (float) this.element.getEffects().getTop());
        in_bounds.setHeight(in_bounds.getHeight() - (float) (this.element.getEffects().getTop() + this.element.getEffects().getBottom()));
        if (in_bounds.getWidth() < 0.0F) {
            in_bounds.setWidth(0.001F);
        }

        if (in_bounds.getHeight() < 0.0F) {
            in_bounds.setHeight(0.001F);
        }

        return in_bounds;
    }

    /**
     * With an empty data list, a zero count on element.element and styleB not equal to 1,
     * newHeight is ignored and only negative sizes are clamped, in place. Otherwise a new
     * rectangle of height newHeight is returned and the caller's rectangle is left untouched.
     */
    @Override
    RectangleF2 expandHeight(RectangleF2 in_bounds, int newHeight) {
        if (this.element.getDataList().size() == 0 && this.element.element.getCount() == 0 && this.element.getStyleB() != 1) {
            if (in_bounds.getWidth() < 0.0F) {
                in_bounds.setWidth(0.001F);
            }

            if (in_bounds.getHeight() < 0.0F) {
                in_bounds.setHeight(0.001F);
            }
        } else {
            // Center the bounds vertically within the new height
            float shift = (newHeight - in_bounds.getHeight()) / 2.0F;
            // Example: height 40 and newHeight 60 give shift 10, so y moves up by 10 and the box
            // grows by 10 at each end. A newHeight smaller than the current height gives a
            // negative shift and moves y down instead.
            in_bounds = new RectangleF2(in_bounds.getX(), in_bounds.getY() - shift, in_bounds.getWidth(), newHeight);
        }

        return in_bounds;
    }
}
