/*
 * Builds the clip outline for a rectangle whose four corners are cut away as square notches of
 * side cornerRadius, giving a closed twelve-point polygon. The notch size comes from the first
 * geometry adjust value of textItem, or from a default share of the shorter edge. A size that is
 * not positive falls back to a plain rectangle. Position comes from the inherited startX and
 * startY, while width and height come from the bounds passed in.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class BeveledRectShape extends FrameElement {

    BeveledRectShape(DrawingCanvas loadContext, float leftX, float topY, ShapeStyle8 visualState) {
        super(loadContext, leftX, topY, visualState);
    }

    @Override
    PathBuilder newClip(RectangleF2 currentBounds) {
        final PathBuilder path = new PathBuilder();
        float di = 0;

        final PointF2[] points = new PointF2[12];
        float cornerRadius;

        // With v being the value UnitConverter.toFloat returns, the size is min(w, h) * v / 21600;
        // for bounds 200 by 100 and v = 5400 that is 100 * 5400 / 21600 = 25.
        if (textItem.geometry.adjustValues.size() > 0) {
            // The adjustment handle is stored as a fraction of the shorter edge.
            // The fixed divisor converts the stored handle value to that fraction.
            cornerRadius = Math.min(currentBounds.getWidth(), currentBounds.getHeight())
                    * UnitConverter.toFloat(Integer.valueOf(((AdjustValue) textItem.geometry.adjustValues.get(0)).getValue())) / 21600f;
        } else {
            // Without adjust values the notch is 24% of the shorter edge, for example 24 for
            // bounds 200 by 100.
            cornerRadius = Math.min(currentBounds.getWidth(), currentBounds.getHeight()) * 0.24f;
        }

        // A zero or negative size, from an empty edge or a non-positive adjust value, skips the
        // notches and returns the bounds as a closed rectangle.
        if (cornerRadius <= 0) {
            path.addRectangle(currentBounds);
            path.closeIfOpen();
            return path;
        }

        // Points run clockwise in y-down coordinates, three per corner: an edge point, the inner
        // notch corner, then the next edge point. The top-left corner comes first; with r = 25 at
        // origin (0, 0) these are (0, 25), (25, 25) and (25, 0).
        points[0] = new PointF2(startX, startY + cornerRadius);
        points[1] = new PointF2(startX + cornerRadius, startY + cornerRadius);
        points[2] = new PointF2(startX + cornerRadius, startY);

        points[3] = new PointF2(currentBounds.getWidth() - cornerRadius + startX, startY);
        points[4] = new PointF2(currentBounds.getWidth() - cornerRadius + startX, startY + cornerRadius);
        points[5] = new PointF2(startX + currentBounds.getWidth(), startY + cornerRadius);

        points[6] = new PointF2(startX + currentBounds.getWidth(), currentBounds.getHeight() - cornerRadius + startY);
        points[7] = new PointF2(currentBounds.getWidth() - cornerRadius + startX, currentBounds.getHeight() - cornerRadius + startY);
        points[8] = new PointF2(currentBounds.getWidth() - cornerRadius + startX, startY + currentBounds.getHeight());

        points[9] = new PointF2(startX + cornerRadius, startY + currentBounds.getHeight());
        points[10] = new PointF2(startX + cornerRadius, currentBounds.getHeight() - cornerRadius + startY);
        points[11] = new PointF2(startX, currentBounds.getHeight() - cornerRadius + startY);

        path.addLine(points[0], points[1]);
        path.addLine(points[1], points[2]);

        path.addLine(points[2], points[3]);
        path.addLine(points[3], points[4]);
        path.addLine(points[4], points[5]);

        path.addLine(points[5], points[6]);
        path.addLine(points[6], points[7]);
        path.addLine(points[7], points[8]);

        path.addLine(points[8], points[9]);
        path.addLine(points[9], points[10]);
        path.addLine(points[10], points[11]);

        // This last segment returns to point 0, so the figure is already closed when closeIfOpen
        // runs.
        path.addLine(points[11], points[0]);

        path.closeIfOpen();

        return path;
    }
}
