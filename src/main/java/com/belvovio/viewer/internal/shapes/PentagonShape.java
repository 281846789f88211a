/*
 * Builds a closed five-point clip outline inside a rectangle placed at startX, startY. For
 * orientations 1 and 4 the single point is at the top, and for 2 and 3 it is at the bottom. Points
 * come from the rectangle's half width and half height scaled by 0.62, 0.38 and 0.24, and the path
 * joins them in order.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PentagonShape extends ShapeRenderer4 {
    PentagonShape(DrawingCanvas graphics, float oX, float oY,
            ShapeStyle8 _defaultStyle) {
        super(graphics, oX, oY, _defaultStyle);
    }

    @Override
    PathBuilder newClip(RectangleF2 rect) {
        PathBuilder path = new PathBuilder();
        PointF2[] points = new PointF2[5];
        // orientation must be 1 to 4; any other value leaves the points array unfilled.
        switch (this.textItem.orientation) {
            case 1:
            case 4:
                // For width 100, height 80 and origin 0,0: apex (50,0), shoulders (100,30.4) and
                // (0,30.4), base corners (81,80) and (19,80), since 40 - 40*0.24 = 30.4 and 50 ±
                // 50*0.62 gives 81 and 19.
                points[0] = new PointF2(rect.getWidth() / 2.0F + this.startX,
                        this.startY);
                points[1] = new PointF2(rect.getWidth() + this.startX,
                        rect.getHeight() / 2.0F - rect.getHeight() / 2.0F * 0.24F + this.startY);
                points[2] = new PointF2(rect.getWidth() / 2.0F + rect.getWidth()
                        / 2.0F * 0.62F + this.startX,
                        rect.getHeight() + this.startY);
                points[3] = new PointF2(rect.getWidth() / 2.0F
                        - rect.getWidth() / 2.0F * 0.62F + this.startX,
                        rect.getHeight() + this.startY);
                points[4] = new PointF2(this.startX,
                        rect.getHeight() / 2.0F - rect.getHeight() / 2.0F * 0.24F + this.startY);

                break;
            case 2:
            case 3:
                // The same rectangle flipped: top corners at x 19 and 81, shoulders at y 49.6 (40
                // + 9.6), and the point at (50,80).
                points[0] = new PointF2(this.startX
                        + rect.getWidth() / 2.0F * 0.38F,
                        this.startY);
                points[1] = new PointF2(rect.getWidth() / 2.0F
                        + rect.getWidth() / 2.0F * 0.62F + this.startX,
                        this.startY);
                points[2] = new PointF2(rect.getWidth() + this.startX,
                        rect.getHeight() / 2.0F + rect.getHeight() / 2.0F
                                * 0.24F + this.startY);
                points[3] = new PointF2(rect.getWidth() / 2.0F + this.startX,
                        this.startY + rect.getHeight());
                points[4] = new PointF2(this.startX,
                        rect.getHeight() / 2.0F + rect.getHeight() / 2.0F * 0.24F + this.startY);

                break;
            default:
                break;
        }

        // The five segments follow point order around the outline, with the last one returning to
        // the first point.
        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);
        path.addLine(points[2], points[3]);
        path.addLine(points[3], points[4]);
        path.addLine(points[4], points[0]);

        path.closeIfOpen();

        return path;
    }
}
