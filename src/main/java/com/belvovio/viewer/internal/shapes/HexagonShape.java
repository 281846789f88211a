/*
 * Renders a shape whose clip path is a six-sided outline: newClip insets the top and bottom edges
 * from both sides by adj1, and the sides meet at half height, with every point offset by startX
 * and startY.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.documents.spreadsheet.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class HexagonShape extends ShapeRenderer4 {

    HexagonShape(DrawingCanvas scale, float code, float styleIndex, ShapeStyle8 style) {
        super(scale, code, styleIndex, style);

    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        PathBuilder p = new PathBuilder();
        float adj1;

        // adj1 scales the shorter side of bounds by the first adjustment over 21600, or by 0.24
        // when there is none. For example, bounds of 100 by 50 with no adjustments give adj1 = 12
        // and the points (12,0), (88,0), (100,25), (88,50), (12,50), (0,25) before the offset.
        if (this.textItem.geometry.adjustments.size() > 0) {
            adj1 = Math.min(bounds.getWidth(), bounds.getHeight())
                    * UnitConverter.toFloat(Integer.valueOf(((AdjustValue) this.textItem.geometry.adjustments.get(0)).getValue()))
                    / (float) 21600;
        } else {
            adj1 = Math.min(bounds.getWidth(), bounds.getHeight()) * (float) 0.24;
        }

        // A zero or negative inset falls back to the plain bounds rectangle.
        if (adj1 <= 0) {
            p.addRectangle(bounds);
            p.closeIfOpen();
            return p;
        }

        PointF2[] points = new PointF2[6];

        points[0] = new PointF2(adj1 + this.startX, this.startY);
        points[1] = new PointF2(bounds.getWidth() - adj1 + this.startX, this.startY);
        points[2] = new PointF2(bounds.getWidth() + this.startX, bounds.getHeight() / (float) 2.0 + this.startY);
        points[3] = new PointF2(bounds.getWidth() - adj1 + this.startX, bounds.getHeight() + this.startY);
        points[4] = new PointF2(adj1 + this.startX, bounds.getHeight() + this.startY);
        points[5] = new PointF2(this.startX, bounds.getHeight() / (float) 2.0 + this.startY);

        p.addLine(points[0], points[1]);
        p.addLine(points[1], points[2]);
        p.addLine(points[2], points[3]);
        p.addLine(points[3], points[4]);
        p.addLine(points[4], points[5]);
        p.addLine(points[5], points[0]);

        p.closeIfOpen();

        return p;
    }
}
