package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PaintOperation;

/**
 * Base class for AreaProcessors that process set of content blocks to fetch information.
 * To apply AreaProcessor to an image, use PixelRegionProcessor.apply method.
 */
abstract class AbstractAreaProcessor implements PaintOperation {
    /**
     * Packed ARGB value for background. The scan below compares pixels with it for exact equality.
     */
    protected final int backgroundColor;
    protected final RasterImage3 image;

    protected AbstractAreaProcessor(RasterImage3 image, int backgroundColor) {
        this.image = image;
        this.backgroundColor = backgroundColor;
    }

    /**
     * True once the subclass holds every bound it tracks. process may then skip areas.
     */
    abstract boolean isComplete();

    /**
     * Processes the area.
     *
     * @param areaToProcess Area of image to process.
     */
    @Override
    abstract public void process(Rectangle2 areaToProcess);

    /**
     * Resets current process and prepares new process.
     */
    abstract void reset();
}
