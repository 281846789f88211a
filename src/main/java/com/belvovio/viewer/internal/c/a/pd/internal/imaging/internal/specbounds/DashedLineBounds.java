/*
 * Measures a Section as a rectangle as wide as its clip box, with a height set by the first
 * image's start-to-end ratio, then maps it through the section's frame. The graphics state is
 * ignored, so no stroke widening applies, and boundsDefined is always set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.specbounds;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.structures.GraphicsState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bounds.SpecBoundsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.model.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.model.Section;

/// <summary>
/// Calculates bounds of a section scaled to the width of its clip box and transformed by its frame.
/// </summary>
public class DashedLineBounds extends SpecBoundsBase<Section> {
    public DashedLineBounds(Section spec) {
        super(spec);
    }

    @Override
    public void accumulateBounds(GraphicsState state, PointF2[] min, PointF2[] max, boolean[] boundsDefined) {
        float width = spec.getClipBox().getWidth();
        ImageData image = spec.getImages()[0];

        // Start and end are read as unsigned 32-bit values; for example, width 100, start 3 and
        // end 4 give height 75. The division is done in float, so an end of zero yields infinity
        // or NaN rather than an exception.
        float height = width * (image.getStart() & 0xFFFFFFFFL) / (image.getEnd() & 0xFFFFFFFFL);

        PointF2[] points = new PointF2[4];
        // The rectangle runs from (x, y - height) across by width and down by height, back to the
        // clip box's y.
        points[0] = new PointF2(spec.getClipBox().getX(), spec.getClipBox().getY() - height);
        points[1] = new PointF2(points[0].getX() + width, points[0].getY());
        points[2] = new PointF2(points[1].getX(), points[1].getY() + height);
        points[3] = new PointF2(points[0].getX(), points[2].getY());

        // Transforming all four corners rather than two keeps the box correct when the frame
        // rotates or skews.
        spec.getFrame().transformPoints(points);

        for (PointF2 point : points) {
            // Passing min to extendMaxCorner lowers it and passing max to extendMinCorner raises
            // it, here with zero stroke.
            extendMaxCorner(min, point.getX(), point.getY(), 0);
            extendMinCorner(max, point.getX(), point.getY(), 0);
        }

        boundsDefined[0] = true;
    }
}
