/*
 * Builds a ten-pointed star outline inside a rectangle and records an inner rectangle for its
 * text. createPath traces twenty line segments that alternate between tips on an outer ellipse and
 * vertices on a smaller inner one. It stores the text rectangle in a field that drawContent then
 * uses; before any createPath call, that field is the empty rectangle set in the constructor.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.model.shapes.common.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class StarShapeBuilder extends ElementRenderer {
    private RectangleF2 bounds;

    StarShapeBuilder(DrawingCanvas canvas, float layoutX, float layoutY, ShapeStyle defaultStyle) throws Exception {
        super(canvas, layoutX, layoutY, defaultStyle);
        this.bounds = RectangleF2.empty();
    }

    @Override
    PathBuilder createPath(RectangleF2 bounds) {
        float centerX = bounds.getX();
        float centerY = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float adjustment = 0.0f;
        float innerRadius;
        // Both branches pick the height, since the minimum is the height when wider and the
        // maximum is the height otherwise. Item 0, or 42533 by default, is read as parts of
        // 100000, so a height of 100 gives an adjustment near 42.5.
        if (_element.getDataLinks() != null) {
            if (_element.getDataLinks().items.size() > 0) {
                if (width > height) {
                    adjustment = Math.min(width, height)
                                              * UnitConverter.toFloat(_element.getDataLinks().items.get(0)) / 100000.0f;
                } else {
                    adjustment = Math.max(width, height)
                                              * UnitConverter.toFloat(_element.getDataLinks().items.get(0)) / 100000.0f;
                }
            } else {
                if (width > height) {
                    adjustment = Math.min(width, height) * 42533.0f / 100000.0f;
                } else {
                    adjustment = Math.max(width, height) * 42533.0f / 100000.0f;
                }
            }
        } else {
            if (width > height) {
                adjustment = Math.min(width, height) * 42533.0f / 100000.0f;
            } else {
                adjustment = Math.max(width, height) * 42533.0f / 100000.0f;
            }
        }

        // Dividing by cos 18° widens the ellipse so the tips at 18°, 162°, 198° and 342° land
        // exactly on the left and right edges. With width 100 the result is about 105.15, and
        // shifting centerX left by about 2.57 keeps the ellipse centered.
        float innerWidth = (float) (width / Math.cos(AngleMath.toRadians(18.0)));
        // Because the parameter's height equals height, this reduces to twice the adjustment,
        // about 85.1 in the example; innerHeight scales it by the same widening ratio.
        innerRadius = height - 2 * (bounds.getHeight() / 2 - adjustment);
        float innerHeight = (float) (innerRadius * innerWidth / height);
        centerX = (float) (centerX - innerWidth * (1 - Math.cos(AngleMath.toRadians(18.0))) / 2);
        PathBuilder path = new PathBuilder();
        PointF2[] outerPoints = new PointF2[3];
        PointF2[] innerPoints = new PointF2[3];
        // Ten segments, each from an outer tip through an inner vertex to the next tip.
        for (int i = 0; i < 10; i++) {
            // Tips use angle 18 + 36i and the next tip 18 + 36(i+1), with the inner vertex at the
            // midway angle 36 + 36i. Subtracting the sine turns the angles counterclockwise on
            // screen, and every coordinate is truncated to an int.
            outerPoints[0] = new PointF2((int) (centerX + innerWidth / 2.0f + (innerWidth / 2.0f)
                                                                                     * Math.cos(AngleMath.toRadians(18 + i * 36))),
                    (int) (centerY + height / 2.0f + (-height / 2.0f)
                                                             * Math.sin(AngleMath.toRadians(18 + i * 36))));
            outerPoints[2] = new PointF2((int) (centerX + innerWidth / 2.0f + (innerWidth / 2.0f)
                                                                                     * Math.cos(AngleMath.toRadians(18 + (i + 1) * 36))),
                    (int) (centerY + height / 2.0f + (-height / 2.0f)
                                                             * Math.sin(AngleMath.toRadians(18 + (i + 1) * 36))));
            outerPoints[1] = new PointF2((int) (centerX + innerWidth / 2.0f + (innerHeight / 2.0f)
                                                                                     * Math.cos(AngleMath.toRadians(36 + i * 36))),
                    (int) (centerY + height / 2.0f + (-innerRadius / 2.0f)
                                                             * Math.sin(AngleMath.toRadians(36 + i * 36))));
            path.addLine(outerPoints[0], outerPoints[1]);
            path.addLine(outerPoints[1], outerPoints[2]);
            // The inner vertices at 36°, 144° and 216° are kept as the upper right, upper left and
            // lower left corners of the text rectangle.
            if (i == 0) {
                innerPoints[0] = new PointF2(outerPoints[1].getX(), outerPoints[1].getY());
            } else if (i == 3) {
                innerPoints[1] = new PointF2(outerPoints[1].getX(), outerPoints[1].getY());
            } else if (i == 5) {
                innerPoints[2] = new PointF2(outerPoints[1].getX(), outerPoints[1].getY());
            }
        }

        // The text area spans the collected inner vertices.
        this.bounds.setX(innerPoints[1].getX());
        this.bounds.setY(innerPoints[1].getY());
        this.bounds.setWidth(innerPoints[0].getX() - innerPoints[1].getX());
        this.bounds.setHeight(innerPoints[2].getY() - innerPoints[1].getY());
        return path;
    }

    @Override
    void drawContent() throws Exception {
        super.drawText(this.bounds);
    }
}
