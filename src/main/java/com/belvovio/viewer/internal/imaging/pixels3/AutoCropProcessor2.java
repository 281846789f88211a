package com.belvovio.viewer.internal.imaging.pixels3;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PixelRegionProcessor;

/**
 * AreaProcessor that scans area to find what part of an image to autocrop.
 * Normal order of scanning is from top to bottom and from left to right, but for noisy images
 * we might get false results. In reverse order, with some extra work, we can fetch autocrop area.
 * Methods getLeft(), getRight(), getBottom(), getTop() return intermediate values.
 *
 * To start new processing and reset current values, use reset().
 *
 * To check if results already filled, check isComplete().
 */
public class AutoCropProcessor2 extends AbstractAreaProcessor {
    /**
     * The reverse scan supplies the bottom and right bounds, and the forward scan the top and
     * left.
     */
    private final AutoCropProcessor reverseTracker;
    private final ContentBoundsTracker forwardTracker;

    /**
     * Initializes new instance of AutoCropProcessor2.
     *
     * @param image           Image to be processed.
     * @param backgroundColor Background (source) color used to compare colors of pixels.
     */
    public AutoCropProcessor2(RasterImage3 image, int backgroundColor) {
        super(image, backgroundColor);
        reverseTracker = new AutoCropProcessor(image, backgroundColor);
        forwardTracker = new ContentBoundsTracker(image, backgroundColor);
    }

    /**
     * Gets flag that denotes that results already fetched by processing.
     *
     * @return Flag that denotes that results already fetched by processing.
     */
    @Override
    public boolean isComplete() {
        // Complete only when both scans have found their bounds.
        return forwardTracker.isComplete() && reverseTracker.isComplete();
    }

    /**
     * Gets top bound of rectangle of image to be used as an intermediate result.
     *
     * @return Top bound of rectangle of image to be used as an intermediate result.
     */
    public int getTop() {
        return forwardTracker.getTop();
    }

    /**
     * Gets left bound of rectangle of image to be used as an intermediate result.
     *
     * @return Left bound of rectangle of image to be used as an intermediate result.
     */
    public int getLeft() {
        return forwardTracker.getLeft();
    }

    /**
     * Gets bottom bound of rectangle  of image to be used as an intermediate result.
     *
     * @return Bottom bound of rectangle  of image to be used as an intermediate result.
     */
    public int getBottom() {
        return reverseTracker.getBottom();
    }

    /**
     * Gets right bound of rectangle  of image to be used as an intermediate result.
     *
     * @return Right bound of rectangle  of image to be used as an intermediate result.
     */
    public int getRight() {
        return reverseTracker.getRight();
    }

    /**
     * Processes the area.
     *
     * @param areaToProcess Area of image to process.
     */
    @Override
    public void process(Rectangle2 areaToProcess) {
        // Pass to image to forward tracker in normal order
        PixelRegionProcessor.apply(areaToProcess.copy(), forwardTracker, image);
        // The reverse scan runs only after content is found.
        if (forwardTracker.isComplete()) {
            // Apply reverse tracker
            PixelRegionProcessor.apply(areaToProcess.copy(), reverseTracker, image);
        }
    }

    /**
     * Resets current process and prepares new process.
     */
    @Override
    public void reset() {
        // Both trackers must be reset, or isComplete would still report the previous run.
        forwardTracker.reset();
        reverseTracker.reset();
    }
}
