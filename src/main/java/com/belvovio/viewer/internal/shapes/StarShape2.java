/*
 * Builds the closed eleven-point outline of the shape inside a width-by-height box, picking one of
 * four fixed point sets by element.zOrder. Each point is a fixed fraction of the width and height
 * added to the renderer's currentX and currentY. The sets are mirror images: 4 mirrors 1 left to
 * right, 2 mirrors 1 top to bottom, and 3 mirrors 2 left to right.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

/// <summary>
/// Star shape renderer.
/// </summary>
class StarShape2 extends ElementRenderer {
    StarShape2(final DrawingCanvas currentCanvas, final float currentX, final float currentY, final ShapeElement element) throws Exception {
        super(currentCanvas, currentX, currentY, element);
    }

    /// <summary>
    /// Creates the closed outline path of the shape for one of four orientations.
    /// </summary>
    /// <param name="textBounds">Text bounding box.</param>
    /// <returns>Computed shape path for Star.</returns>
    @Override
    PathBuilder createPath(final RectangleF2 textBounds) {
        final PathBuilder path = new PathBuilder();
        // The origin comes from the renderer's own position, while only width and height are taken
        // from textBounds.
        final float currentX = this.currentX;
        final float currentY = this.currentY;
        final float width = textBounds.getWidth();
        final float height = textBounds.getHeight();

		// Each of the four orientations fills all eleven entries in order around the outline.
		final PointF2[] points = new PointF2[11];
        switch (element.zOrder) {
            case 1:
                // Case 1 runs from the left edge at 0.18 of the height up to the top edge at 0.4
                // of the width, out to the bottom-right corner and back. With width 200, height
                // 100 and origin (10, 20), point 4 lands at (164, 76).
                points[0] = new PointF2(currentX, currentY + 0.18F * height);
                points[1] = new PointF2(currentX + 0.4F * width, currentY);
                points[2] = new PointF2(currentX + 0.6F * width, currentY + 0.28F * height);
                points[3] = new PointF2(currentX + 0.51F * width, currentY + 0.32F * height);
                points[4] = new PointF2(currentX + 0.77F * width, currentY + 0.56F * height);
                points[5] = new PointF2(currentX + 0.7F * width, currentY + 0.6F * height);
                points[6] = new PointF2(currentX + width, currentY + height);
                points[7] = new PointF2(currentX + 0.47F * width, currentY + 0.7F * height);
                points[8] = new PointF2(currentX + 0.59F * width, currentY + 0.65F * height);
                points[9] = new PointF2(currentX + 0.24F * width, currentY + 0.46F * height);
                points[10] = new PointF2(currentX + 0.35F * width, currentY + 0.4F * height);
                break;

            case 2:
                // Case 2 is case 1 flipped top to bottom with its points listed in reverse, so it
                // starts at the top-right corner.
                points[0] = new PointF2(currentX + width, currentY);
                points[1] = new PointF2(currentX + 0.7F * width, currentY + 0.4F * height);
                points[2] = new PointF2(currentX + 0.77F * width, currentY + 0.44F * height);
                points[3] = new PointF2(currentX + 0.51F * width, currentY + 0.68F * height);
                points[4] = new PointF2(currentX + 0.6F * width, currentY + 0.72F * height);
                points[5] = new PointF2(currentX + 0.4F * width, currentY + height);
                points[6] = new PointF2(currentX, currentY + 0.82F * height);
                points[7] = new PointF2(currentX + 0.35F * width, currentY + 0.6F * height);
                points[8] = new PointF2(currentX + 0.24F * width, currentY + 0.54F * height);
                points[9] = new PointF2(currentX + 0.59F * width, currentY + 0.35F * height);
                points[10] = new PointF2(currentX + 0.47F * width, currentY + 0.3F * height);
                break;

            case 3:
                // Case 3 mirrors case 2 left to right, starting at the top-left corner.
                points[0] = new PointF2(currentX, currentY);
                points[1] = new PointF2(currentX + 0.3F * width, currentY + 0.4F * height);
                points[2] = new PointF2(currentX + 0.23F * width, currentY + 0.44F * height);
                points[3] = new PointF2(currentX + 0.49F * width, currentY + 0.68F * height);
                points[4] = new PointF2(currentX + 0.4F * width, currentY + 0.72F * height);
                points[5] = new PointF2(currentX + 0.6F * width, currentY + height);
                points[6] = new PointF2(currentX + width, currentY + 0.82F * height);
                points[7] = new PointF2(currentX + 0.65F * width, currentY + 0.6F * height);
                points[8] = new PointF2(currentX + 0.76F * width, currentY + 0.54F * height);
                points[9] = new PointF2(currentX + 0.41F * width, currentY + 0.35F * height);
                points[10] = new PointF2(currentX + 0.53F * width, currentY + 0.3F * height);
                break;

            case 4:
                // Case 4 mirrors case 1 left to right, so its corner point 6 sits at the
                // bottom-left.
                points[0] = new PointF2(currentX + width, currentY + 0.18F * height);
                points[1] = new PointF2(currentX + 0.6F * width, currentY);
                points[2] = new PointF2(currentX + 0.4F * width, currentY + 0.28F * height);
                points[3] = new PointF2(currentX + 0.49F * width, currentY + 0.32F * height);
                points[4] = new PointF2(currentX + 0.23F * width, currentY + 0.56F * height);
                points[5] = new PointF2(currentX + 0.3F * width, currentY + 0.6F * height);
                points[6] = new PointF2(currentX, currentY + height);
                points[7] = new PointF2(currentX + 0.53F * width, currentY + 0.7F * height);
                points[8] = new PointF2(currentX + 0.41F * width, currentY + 0.65F * height);
                points[9] = new PointF2(currentX + 0.76F * width, currentY + 0.46F * height);
                points[10] = new PointF2(currentX + 0.65F * width, currentY + 0.4F * height);
                break;

            default:
                break;
        }

        // The polygon takes the points in array order, so the listed sequence is the order in
        // which the outline is traced. closeFigure then ends the figure before the path is
        // returned.
        path.addPolygon(points);

        path.closeFigure();

        return path;
    }
}
