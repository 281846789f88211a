package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resize;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ArraySegment;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Represents a strategy for resizing the image using nearest neighbor method
 */
public class ResizeNearest extends ResizeStrategy {
    /**
     * Initializes a new instance of the ResizeNearest class.
     *
     * @param sourceWidth  Width of the source image.
     * @param sourceHeight Height of the source image.
     * @param targetWidth  Width of the target image.
     * @param targetHeight Height of the target image.
     * @param nextStep     The next step.
     */
    public ResizeNearest(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight,
                         PixelProcessor nextStep,
                         MemoryManager memoryManager) {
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
        // The aligned region holds the destination pixels produced from this source region. An
        // empty region returns at once, without calling the next step or redistributing memory.
        Rectangle2 destinationRegion = getAlignedRegion(sourceRegion);

        if (destinationRegion.getWidth() <= 0 || destinationRegion.getHeight() <= 0) {
            return;
        }

        double inverseScaleX = getInverseScaleX();
        double inverseScaleY = getInverseScaleY();

        int writeRegionX = destinationRegion.getLeft();
        int writeRegionY = destinationRegion.getTop();

        // The segment is requested for the whole destination region. Its getArray and getBytes
        // values set the width and height of each part written in one pass.
        ArraySegment segment = ArrayFactory.getFactory(0).create(int.class,
                destinationRegion.getWidth(), destinationRegion.getHeight());

        int[] inpix = pixels;

        int totalDestinationWidth = destinationRegion.getWidth();
        int totalDestinationHeight = destinationRegion.getHeight();
        // The loop ends once the summed areas of the processed parts reach this count, so every
        // pass must add exactly the area it wrote.
        int totalDestinationPixels = totalDestinationWidth * totalDestinationHeight;

        int totalSourceWidth = sourceRegion.getWidth();

        int partWidth = segment.getArray();
        int partHeight = segment.getBytes();

        // Horizontal and vertical offsets of the current part inside the destination region
        int currentPixelOffset = 0;
        int currentRowOffset = 0;
        // Number of destination pixels already processed
        int currentArrayOffset = 0;

        PixelProcessor nextStep = getInnerProcessor();

        while (currentArrayOffset < totalDestinationPixels) {
            // Check bounds for width
            int partEndX = writeRegionX + currentPixelOffset + partWidth;
            // Parts are clipped at the right and bottom edges of the destination region. A clipped
            // width stays in effect until a row wrap resets it.
            if (partEndX > destinationRegion.getRight()) {
                partWidth -= partEndX - destinationRegion.getRight();
            }

            // Check bounds for height
            int partEndY = writeRegionY + currentRowOffset + partHeight;
            if (partEndY > destinationRegion.getBottom()) {
                partHeight -= partEndY - destinationRegion.getBottom();
            }

            int[] data = (int[]) segment.getInts();
            for (int y = 0; y < partHeight; y++) {
                for (int x = 0; x < partWidth; x++) {
                    // Each destination pixel reads the source pixel under its centre. With source
                    // width 100 and target width 200 the inverse scale is 0.5, so destination
                    // column 10 gives 0.5 * 10.5 = 5.25, truncated to column 5. That column is then
                    // shifted by the source region's left edge.
                    int index = (int) Math.floor(inverseScaleX * (x + writeRegionX + currentPixelOffset + 0.5)) - sourceRegion.getLeft()
                            + ((int) Math.floor(inverseScaleY * (y + writeRegionY + currentRowOffset + 0.5)) - sourceRegion.getTop()) * totalSourceWidth;
                    // Rows in data are the part width apart.
                    data[x + y * partWidth] = inpix[index];
                }
            }

            Rectangle2 bounds = new Rectangle2(writeRegionX + currentPixelOffset, writeRegionY + currentRowOffset, partWidth, partHeight);
            nextStep.process(bounds, data, bounds.getLocation(), new Point2(bounds.getRight(), bounds.getBottom()));

            // Parts taller than one row move down by their height. Single-row parts move along the
            // row and wrap to the next row at the region's right edge, where the full part width
            // is restored.
            currentArrayOffset += partWidth * partHeight;

            // Increase counters
            if (partHeight > 1) {
                currentRowOffset += partHeight;
            } else {
                currentPixelOffset += partWidth;
                if (currentPixelOffset >= destinationRegion.getWidth()) {
                    currentPixelOffset = 0;
                    currentRowOffset++;
                    partWidth = segment.getArray();
                }
            }
        }

        // Memory is redistributed once, after all parts have been passed on.
        getContext().redistributeMemory();
    }
}
