/*
 * Supplies ARGB pixels of a single colour for any requested area, through the DataLoader
 * interface. loadPartialArgb32Pixels wraps the bounds in a FillRegion and passes it to
 * AreaProcessor.processArea along with source.getOwner(). Each rectangle that comes back is
 * clipped to the bounds, filled with fillColor in a new array, and handed to the PixelProcessor.
 * No raw data is offered: isRawDataAvailable returns false and the raw-data members throw
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.imaging.util;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shared.graphics.imaging.internal.memory.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.pages.raster.PageRasterImage;

import java.util.Arrays;

public class SolidFillPixelSource implements DataLoader {

    /**
     * Packed ARGB value written to every pixel of every region.
     */
    private final int fillColor;
    private final PageRasterImage source;

    public SolidFillPixelSource(PageRasterImage source, int fillColor) {
        this.fillColor = fillColor;
        this.source = source;
    }

    @Override
    public boolean isRawDataAvailable() {
        return false;
    }

    @Override
    public RawDataSettings2 getRawDataSettings() {
        throw new NotImplementedException();
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle2 bounds, PixelProcessor processor) {
        // The fill region keeps its own copy of the bounds, so later changes to the caller's
        // rectangle do not affect clipping.
        FillRegion area = new FillRegion(fillColor, bounds, processor);
        AreaProcessor.processArea(bounds, area, source.getOwner());
    }

    @Override
    public void loadRawData(Rectangle2 region, RawDataSettings2 settings, RawDataProcessor processor) {
        throw new NotImplementedException();
    }

    static class FillRegion implements PixelOperation {

        private final int fillColor;
        private final PixelProcessor processor;
        /**
         * Private copy of the requested bounds, used to clip each callback rectangle.
         */
        private final Rectangle2 clipRect = new Rectangle2();

        public FillRegion(int fillColor, Rectangle2 rect, PixelProcessor processor) {
            this.fillColor = fillColor;
            this.processor = processor;
            rect.copyTo(clipRect);
        }

        @Override
        public void process(Rectangle2 rectangle) {
            Rectangle2 clip = Rectangle2.intersect(clipRect, rectangle);
            if (!clip.isEmpty()) {
                // Plain int product; a 30 by 20 clip needs 600 pixels.
                int area = clip.getWidth() * clip.getHeight();
                int[] pixels = (int[]) ArrayAllocator.getAllocator(1).allocate(int.class, area);
                Arrays.fill(pixels, fillColor);
                // The end point is the clip's exclusive bottom-right corner (right, bottom).
                processor.process(clip, pixels, rectangle.getLocation(),
                        new Point2(clip.getRight(), clip.getBottom()));
            }
        }
    }
}
