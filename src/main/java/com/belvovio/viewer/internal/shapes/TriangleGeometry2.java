/*
 * Draws a triangular frame. newClip builds a closed three-point path inside the given rectangle,
 * shifted by the element's start point. layoutText shrinks the text area to a box derived from the
 * same three points before handing it to FrameElement. The apex lies at the first adjust value's
 * fraction of 21600 of the width, or at half the width when there is no adjust value. Shape kinds
 * 1 and 4 put the apex on the top edge, while kinds 2 and 3 put it on the bottom edge.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.lang.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class TriangleGeometry2 extends FrameElement {

    // region CONSTRUCTOR
    TriangleGeometry2(DrawingCanvas drawingCanvas, float f, float f1, ShapeStyle8 shapeStyle) {
        super(drawingCanvas, f, f1, shapeStyle);
    }
    // endregion

    // region METHODS
    @Override
    PathBuilder newClip(RectangleF2 rectangleF) {
        PathBuilder graphicsPath = new PathBuilder();
        PointF2[] points = new PointF2[3];

        float adj;
        // Adjust value 10800 on a 200-wide rectangle puts the apex at 200 * 10800 / 21600 = 100,
        // the same as the default half width.
        if (this.textItem.geometry.adjustValues.size() > 0) {
            float f = UnitConverter.toFloat(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(0)).getValue()));
            adj = rectangleF.getWidth() * f / 21600.0F;
        } else {
            adj = rectangleF.getWidth() / 2.0F;
        }

        // Kinds 1 and 4 put the apex on the top edge with the base along the bottom; kinds 2 and 3
        // run the first edge along the top with the apex at the bottom.
        switch (this.textItem.shapeKind) {
            case 1:
            case 4:
                points[0] = new PointF2(adj + this.startX, this.startY);
                points[1] = new PointF2(rectangleF.getWidth() + this.startX, rectangleF.getHeight() + this.startY);
                points[2] = new PointF2(this.startX, rectangleF.getHeight() + this.startY);
                break;
            case 2:
            case 3:
                points[0] = new PointF2(this.startX, this.startY);
                points[1] = new PointF2(rectangleF.getWidth() + this.startX, this.startY);
                points[2] = new PointF2(adj + this.startX, rectangleF.getHeight() + this.startY);
                break;
        }

        graphicsPath.addLine(points[0], points[1]);
        graphicsPath.addLine(points[1], points[2]);
        graphicsPath.addLine(points[2], points[0]);
        graphicsPath.closeIfOpen();
        return graphicsPath;
    }

    @Override
    void layoutText(RectangleF2 rectangleF) throws Exception {
        // computeBounds repeats the point construction of newClip, so a change to the triangle's
        // shape must be made in both.
        RectangleF2 rectangleF1 = this.computeBounds(rectangleF);
        super.layoutText(rectangleF1);
    }

    private RectangleF2 computeBounds(RectangleF2 rectangleF) {
        PointF2[] points = new PointF2[3];
        float adj;
        if (this.textItem.geometry.adjustValues.size() > 0) {
            float f = UnitConverter.toFloat(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustValues.get(0)).getValue()));
            adj = rectangleF.getWidth() * f / 21600.0F;
        } else {
            adj = rectangleF.getWidth() / 2.0F;
        }

        switch (this.textItem.shapeKind) {
            case 1:
            case 4:
                points[0] = new PointF2(adj + this.startX, this.startY);
                points[1] = new PointF2(rectangleF.getWidth() + this.startX, rectangleF.getHeight() + this.startY);
                points[2] = new PointF2(this.startX, rectangleF.getHeight() + this.startY);
                break;
            case 2:
            case 3:
                points[0] = new PointF2(this.startX, this.startY);
                points[1] = new PointF2(rectangleF.getWidth() + this.startX, this.startY);
                points[2] = new PointF2(adj + this.startX, rectangleF.getHeight() + this.startY);
                break;
        }

        // The box starts at the midpoint of the edge from points[0] to points[2] and is as wide as
        // the gap to the midpoint of the edge from points[0] to points[1], with half the
        // rectangle's height; an upward 200x100 triangle at the origin gives x 50, y 50, width 100
        // and height 50.
        float f1 = (points[2].getX() + points[0].getX()) / 2.0F;
        float f2 = (points[2].getY() + points[0].getY()) / 2.0F;
        float f3 = ((points[1].getX() + points[0].getX()) / 2.0F) - f1;
        float f4 = rectangleF.getHeight() / 2.0F;
        return new RectangleF2(f1, f2, f3, f4);
    }
    // endregion
}
