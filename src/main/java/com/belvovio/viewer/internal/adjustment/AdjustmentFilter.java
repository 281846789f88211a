/*
 * Passes each written block of pixels to the adjustment layer's applyAdjustment. When tileBounds
 * is non-empty and smaller than the incoming bounds in both width and height, only the overlap is
 * copied out, adjusted and merged back into the caller's array. Otherwise, or when allocating that
 * copy throws OutOfMemoryError, the whole block is adjusted in place.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.PixelOps;

public class AdjustmentFilter implements PixelSink {
    private final AdjustmentLayer adjustmentLayer;
    private final Rectangle2 tileBounds = new Rectangle2();

    public AdjustmentFilter(AdjustmentLayer l) {
        adjustmentLayer = l;
    }

    @Override
    public final void writePixels(Rectangle2 bounds, int[] pixels, Point2 location, Point2 tileSize) {
        // Both dimensions must be strictly smaller, so a tile as wide or as tall as the block
        // takes the in-place path.
        if (!tileBounds.isEmpty() && (tileBounds.getWidth() < bounds.getWidth()) && (tileBounds.getHeight() < bounds.getHeight())) {
            try {
                Rectangle2 intersect = Rectangle2.intersect(bounds, tileBounds);
                int[] pixels2 = new int[tileBounds.getWidth() * tileBounds.getHeight()];
                PixelOps.extractRegion(pixels, bounds, pixels2, intersect);
                Point2 location2 = new Point2(intersect.getLeft(), intersect.getTop());
                // The end point handed on is the overlap's right and bottom corner, not its width
                // and height.
                Point2 tileSize2 = new Point2(intersect.getRight(), intersect.getBottom());
                adjustmentLayer.applyAdjustment(intersect, pixels2, location2, tileSize2);
                PixelOps.mergeRegion(pixels, bounds, pixels2, intersect);
            } catch (OutOfMemoryError ex) {
                // Not enough memory for the tile copy: adjust the whole area in place
                adjustmentLayer.applyAdjustment(bounds, pixels, location, tileSize);
            }
        } else {
            adjustmentLayer.applyAdjustment(bounds, pixels, location, tileSize);
        }
    }
}
