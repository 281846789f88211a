package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resize;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ResamplerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Represents a strategy for resizing the image with crop
 */
public class ResizeCropped extends ResizeStrategy {
    /**
     * Initializes a new instance of the ResizeCropped class.
     *
     * @param sourceWidth  Width of the source image.
     * @param sourceHeight Height of the source image.
     * @param targetWidth  Width of the target image.
     * @param targetHeight Height of the target image.
     * @param nextStep     The next step.
     */
    public ResizeCropped(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelProcessor nextStep, MemoryManager memoryManager) {
        super(sourceWidth, sourceHeight, targetWidth, targetHeight, nextStep, memoryManager);
    }

    /**
     * Performs resize operation using the selected strategy of the resize.
     *
     * @param sourceRegion The source region.
     * @param pixels       The pixels.
     * @param writeFrom    The write from.
     * @param writeTo      The write to.
     */
    @Override
    public void process(Rectangle2 sourceRegion, int[] pixels, Point2 writeFrom, Point2 writeTo) {
        // The aligned region is the part of the target grid that this source region covers. Its
        // width or height can be zero or negative, so both are checked before use.
        Rectangle2 destinationRegion = getAlignedRegion(sourceRegion);

        // Get the source buffer stride
        int sourceBufferStride = sourceRegion.getWidth();

        // Get the destination buffer stride
        int destinationBufferStride = destinationRegion.getWidth();

        // Get the destination buffer height
        int destinationBufferHeight = destinationRegion.getHeight();

        // When the aligned region is empty, nothing is passed on and memory is not redistributed.
        // The wrapper gets the source region's width as its stride, because the incoming pixels
        // are laid out row by row at that width.
        if (destinationBufferStride > 0 && destinationBufferHeight > 0) {
            // Call the inner iterator
            getInnerProcessor().process(destinationRegion,
                    new ResamplerFactory().create(0).wrap(pixels, sourceBufferStride, destinationBufferStride, destinationBufferHeight),
                    destinationRegion.getLocation(),
                    new Point2(destinationRegion.getRight(), destinationRegion.getBottom()));

            // Redistribute memory
            getContext().redistributeMemory();
        }
    }
}
