/*
 * Builds a five-point polygon clip for a pentagon-style frame and fits the text area into its
 * rectangular part. newClip chooses the orientation from textItem.kind: kinds 1 and 4 point
 * downward, and kinds 2 and 3 point upward. layoutText passes insetBounds' rectangle to the base
 * class. That rectangle keeps the full width and 80% of the height, and for the upward-pointing
 * kinds it moves down by 20% so text stays clear of the point.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class PentagonPathBuilder extends FrameElement {
    PentagonPathBuilder(
            DrawingCanvas canvas, float resolution, float dpi, ShapeStyle8 style) {
        super(canvas, resolution, dpi, style);
    }

    @Override
    PathBuilder newClip(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        PointF2[] pts = new PointF2[5];
        switch (this.textItem.kind) {
            case 1:
            case 4:
                // Downward point: the sides stop at 80% of the height and meet at the bottom
                // centre. Example: bounds (0, 0, 100, 50) give (0,0), (100,0), (100,40), (50,50),
                // (0,40).
                pts[0] = new PointF2(x, y);
                pts[1] = new PointF2(x + width, y);
                pts[2] = new PointF2(x + width, y + 0.8F * height);
                pts[3] = new PointF2(x + 0.5F * width, y + height);
                pts[4] = new PointF2(x, y + 0.8F * height);
                break;
            case 2:
            case 3:
                // Upward point: the apex is at the top centre and the sides start at 20% of the
                // height. For bounds (0, 0, 100, 50) the points are (0,10), (50,0), (100,10),
                // (100,50), (0,50).
                pts[0] = new PointF2(x, y + bounds.getHeight() * 0.2F);
                pts[1] = new PointF2(x + width * 0.5F, y);
                pts[2] = new PointF2(x + width, y + 0.2F * height);
                pts[3] = new PointF2(x + width, y + height);
                pts[4] = new PointF2(x, y + height);
        }

        PathBuilder path = new PathBuilder();
        path.addPolygon(pts);
        return path;
    }

    @Override
    void layoutText(RectangleF2 layout) throws Exception {
        RectangleF2 rect = this.insetBounds(layout);
        super.layoutText(rect);
    }

    private RectangleF2 insetBounds(RectangleF2 bounds) {
        float x = bounds.getX();
        float y = bounds.getY();
        switch (this.textItem.kind) {
            case 1:
            case 4:
            default:
                break;
            case 2:
            case 3:
                // Example: with a height of 50, y moves down by 10 and the height becomes 40, so
                // the text box spans the rectangular part from 10 to 50.
                y = bounds.getY() + bounds.getHeight() * 0.2F;
        }

        float width = bounds.getWidth();
        float height = bounds.getHeight() * 0.8F;
        return new RectangleF2(x, y, width, height);
    }
}
