/*
 * Supplies a right-triangle clip path for a shape renderer. The item's orientation picks which
 * corner of the rectangle is cut away. The triangle is anchored at the renderer's start point and
 * uses only the rectangle's width and height.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class TriangleGeometry extends ShapeRenderer4 {
    TriangleGeometry(DrawingCanvas g, float x, float y, ShapeStyle8 adapter) {
        super(g, x, y, adapter);
    }

    @Override
    PathBuilder newClip(RectangleF2 rect) {
        PathBuilder clip = new PathBuilder();
        PointF2[] points = new PointF2[3];
        // Orientation 1 leaves out the top-right corner, 2 the bottom-right, 3 the bottom-left and
        // 4 the top-left. For example, with start (10, 20), a 100 × 50 rectangle and orientation
        // 2, the points are (10,20), (110,20) and (10,70).
        switch (this.textItem.orientation) {
            case 1:
                points[0] = new PointF2(this.startX, this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth(), this.startY + rect.getHeight());
                points[2] = new PointF2(this.startX, this.startY + rect.getHeight());
                break;
            case 2:
                points[0] = new PointF2(this.startX, this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth(), this.startY);
                points[2] = new PointF2(this.startX, this.startY + rect.getHeight());
                break;
            case 3:
                points[0] = new PointF2(this.startX, this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth(), this.startY);
                points[2] = new PointF2(this.startX + rect.getWidth(), this.startY + rect.getHeight());
                break;
            case 4:
                points[0] = new PointF2(this.startX + rect.getWidth(), this.startY);
                points[1] = new PointF2(this.startX + rect.getWidth(), this.startY + rect.getHeight());
                points[2] = new PointF2(this.startX, this.startY + rect.getHeight());
        }
        // The three edges are added in order 0→1→2→0, so the outline closes back at its first
        // point.
        clip.addLine(points[0], points[1]);
        clip.addLine(points[1], points[2]);
        clip.addLine(points[2], points[0]);
        clip.closeIfOpen();
        return clip;
    }
}
