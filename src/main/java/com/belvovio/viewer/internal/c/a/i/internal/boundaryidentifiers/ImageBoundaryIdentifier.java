package com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing.model.ClipState;
import com.belvovio.viewer.internal.drawing.model.ImageData;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.styles.StrokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.boundary.BoundaryIdentifier;

public class ImageBoundaryIdentifier extends BoundaryIdentifier<ClipState> {
    /**
     * Initializes a new instance of the {@link ImageBoundaryIdentifier} class.
     *
     * @param spec The specification.
     */
    public ImageBoundaryIdentifier(ClipState spec) {
        super(spec);
    }

    /**
     * Accumulates the points which are located on the object border.
     *
     * @param strokeContext The stroke context object.
     * @param minPoint      The min point.
     * @param maxPoint      The max point.
     * @param dummy         Set to true when at least one point has been accumulated.
     */
    @Override
    public void accumulatePoints(StrokeContext strokeContext, PointF2[] minPoint, PointF2[] maxPoint, boolean[] dummy) {
        // Height comes from the clip width and the first frame's aspect ratio. A clip width of 100
        // with a 200×100 image gives h = 100 * 100 / 200 = 50.
        float w = spec.getClipRegion().getWidth();
        ImageData imageData = spec.getFrames()[0];
        // The masks treat the 32-bit sizes as unsigned. The division is float, so a zero image
        // width gives infinity or NaN, not an exception.
        long lw = imageData.getHeight() & 0xFFFFFFFFL;
        long lh = imageData.getWidth() & 0xFFFFFFFFL;
        float h = (float) (w * lw / lh);

        // The box runs from y - h up to the clip y and is then mapped through the brush transform.
        PointF2[] corners = {
            new PointF2(spec.getClipRegion().getX(), spec.getClipRegion().getY() - h),
            null,
            null,
            null
        };
        corners[1] = new PointF2(corners[0].getX() + w, corners[0].getY());
        corners[2] = new PointF2(corners[1].getX(), corners[1].getY() + h);
        corners[3] = new PointF2(corners[0].getX(), corners[2].getY());

        spec.getBrush().transform(corners);
        for (PointF2 corner : corners) {
            // Width 0: image bounds ignore any stroke, and the flag is set unconditionally.
            clampMax(minPoint, corner.getX(), corner.getY(), 0);
            clampMin(maxPoint, corner.getX(), corner.getY(), 0);
        }
        dummy[0] = true;
    }
}
