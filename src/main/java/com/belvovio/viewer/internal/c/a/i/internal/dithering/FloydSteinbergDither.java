/*
 * Quantizes packed 32-bit color rows to a palette with Floyd–Steinberg error diffusion and passes
 * the results down a pipeline. processData copies incoming rows into two padded row arrays. Once
 * two full-width rows are held, distributeError quantizes the upper row and pushes its error into
 * its right neighbour and into the row below. processRows then either stacks the quantized row
 * into rowBuffer, which flushRows sends on as a block, or sends it at once in slices when
 * rowBuffer is narrower than errorBuffer. The lower row is then copied up to become the next row
 * to quantize.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dithering;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.RasterBuffer;
import com.belvovio.viewer.internal.bytes.RasterUtil;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.processing.ColorPalette2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.processing.ImageDataSink;
import com.belvovio.viewer.internal.imaging.exceptions.ImagingException;

/**
 * Class implements Floyd-Steinberg ditherer.
 */
public class FloydSteinbergDither extends Dither {
    /**
     * Pixels of a raster sized from errorBuffer; quantized rows wait here until they are sent on
     * as a block or as single slices.
     */
    private final int[] rowBuffer;
    /**
     * The row being quantized, padded by one entry on each side so index i holds column i - 1 and
     * the ends absorb error spilled past the image edge; after distributeError it holds the output
     * colors.
     */
    private final int[] currentErrors;
    /**
     * The row below the one being quantized; it receives 3/16, 5/16 and 1/16 of each error and is
     * copied into currentErrors once the upper row has been handled.
     */
    private final int[] nextErrors;
    /**
     * Palette entries, indexed by the result of indexer.getColorIndex.
     */
    private final int[] colorCache;
    private final ImageDataSink nextProcessor2;
    /**
     * The image region rowBuffer covers; it starts as the raster's bounds and moves down as blocks
     * or single rows are sent.
     */
    private Rectangle2 bufferedRect = new Rectangle2();
    /**
     * Rows stacked in rowBuffer since the last block was sent.
     */
    private int bufferedRows;

    /**
     * Counts full-width rows received; only while it is zero does input go into currentErrors, and
     * diffusion starts once it reaches two.
     */
    private int rowCount;

    /**
     * Initializes a new instance of the {@link FloydSteinbergDither} class.
     *
     * @param width              Width of the image.
     * @param height             Height of the image.
     * @param errorBuffer        The error buffer.
     * @param bitsPerPixel       The bits per pixel.
     * @param palette            The palette to use.
     * @param nextProcessor      The next processor.
     * @param enableTransparency Whether transparency is enabled.
     * @param transparencyColor  The transparency color.
     * @param backgroundColor    The background color.
     */
    public FloydSteinbergDither(int width, int height, Rectangle2 errorBuffer, int bitsPerPixel, final ColorPalette2 palette, ImageDataSink nextProcessor, boolean enableTransparency, int transparencyColor, int backgroundColor) {
        super(width, height, bitsPerPixel, errorBuffer, nextProcessor, enableTransparency, transparencyColor, backgroundColor, palette);
        nextProcessor2 = nextProcessor;
        currentErrors = new int[width + 2];
        nextErrors = new int[width + 2];

        // An empty raster would leave nowhere to stage quantized rows, so construction fails
        // instead.
        RasterBuffer data = RasterUtil.allocateRaster(errorBuffer.copy());
        if (data.getBounds().getHeight() < 1 || data.getBounds().getWidth() < 1) {
            throw new ImagingException("Cannot allocate buffer. Fatal exception.");
        }

        /* Buffer will be used to store MCU rows until they will be moved into next processor. */
        rowBuffer = data.getPixels();
        data.getBounds().copyTo(bufferedRect);

        /* ColorCache field stores a copy of the palette entries. */
        colorCache = new int[this.palette.getEntriesCount()];
        // Offsets and lengths passed to copyInts are element counts shifted left by two, as in
        // every copyInts call in this class.
        ArrayUtils.copyInts(this.palette.getEntries(), 0, colorCache, 0, this.palette.getEntriesCount() << 2);
    }

    /**
     * Gets the next processor in an image processing pipeline.
     *
     * @return The next processor in an image processing pipeline.
     */
    public ImageDataSink getNextProcessor() {
        return nextProcessor2;
    }

    /**
     * Does some work on the passed buffer and propagates it further to the next processor.
     *
     * @param bufferRect    The buffer region.
     * @param buffer        The data buffer.
     * @param offset        The offset.
     * @param bufferDataEnd The buffer data end offset.
     */
    @Override
    public void processData(Rectangle2 bufferRect, int[] buffer, Point2 offset, Point2 bufferDataEnd) {
        int currentPos = 0;
        int totalLength = bufferRect.getWidth() * bufferRect.getHeight();
        int bufferRectLeft = bufferRect.getLeft();
        int bufferRectTop = bufferRect.getTop();
        // Only an input region reaching the right image edge completes a row; narrower regions
        // fill their part of the row array and wait.
        boolean lastMcuRow = bufferRect.getRight() == getWidth();
        boolean isLastRow = false;

        // this loop copies the input data into a padded row array
        while (currentPos < totalLength || isLastRow) {
            int copyWidth = MathHelper.Min(getWidth(), bufferRect.getWidth());
            int[] destination = nextErrors;
            if (rowCount == 0) {
                destination = currentErrors;
            }

            // After the last input row, a row of background color (maxValue) stands in below it so
            // the real last row still gets quantized.
            if (isLastRow) {
                for (int pos = 0; pos < destination.length; pos++) {
                    destination[pos] = maxValue;
                }
            } else {
                // Background color in both padding entries means error spilled past the edges
                // lands on values that are never output.
                destination[0] = maxValue;
                destination[getWidth() + 1] = maxValue;
                ArrayUtils.copyInts(buffer, currentPos << 2, destination, bufferRectLeft + 1 << 2, copyWidth << 2);
            }

            currentPos += copyWidth;

            if (!lastMcuRow) {
                continue;
            }

            // Two rows are needed before the upper one can pass error down.
            rowCount++;
            if (rowCount < 2) {
                continue;
            }

            distributeError(currentErrors, nextErrors);

            // currentPos counts values copied so far, so dividing by the region width gives rows
            // seen, and the upper held row is two back. Example: width 100, top 0, after 200
            // values 200 / 100 - 2 = 0.
            int currentBufferRow = currentPos / bufferRect.getWidth() - 2 + bufferRectTop;

            processRows(currentBufferRow);

            // Stops once the last row of errorBuffer or of the image has been quantized.
            if (currentBufferRow == errorBuffer.getBottom() - 1 || currentBufferRow == getHeight() - 1) {
                break;
            }

            System.arraycopy(nextErrors, 0, currentErrors, 0, currentErrors.length);
            // When the row just handled is height - 2, the loop must run once more with no input
            // left, to quantize the last row against a synthetic row below.
            isLastRow = currentBufferRow == getHeight() - 2;
        }

        // Sends rowBuffer on only if it filled during this call; a partial block waits for later
        // rows.
        flushRows();
    }

    /**
     * Rows outside errorBuffer are skipped. When rowBuffer is as wide as errorBuffer, the
     * quantized row is stacked into it after any full block is flushed; otherwise the row is cut
     * into slices of rowBuffer's width, each sent on at once, and bufferedRect moves down one row.
     */
    private void processRows(int currentBufferRow) {
        Rectangle2 bufferedFragment = new Rectangle2(0, currentBufferRow, getWidth(), 1);
        Rectangle2 region = Rectangle2.intersect(errorBuffer, bufferedFragment);
        if (region.getWidth() > 0 && region.getHeight() > 0) {
            if (bufferedRect.getWidth() == errorBuffer.getWidth()) {
                flushRows();
                int rowBufferOffset = bufferedRows * bufferedRect.getWidth();
                // The + 1 skips the left padding entry.
                int arrayPos = errorBuffer.getLeft() + 1;
                int arrayLength = bufferedRect.getWidth();
                ArrayUtils.copyInts(currentErrors, arrayPos << 2, rowBuffer, rowBufferOffset << 2, arrayLength << 2);
                bufferedRows++;
                return;
            }

            int bufferedRectLeft = errorBuffer.getLeft();
            int rightLimit = errorBuffer.getRight();
            int singleBlockSize = bufferedRect.getWidth();
            int actualLength = MathHelper.Min(rightLimit - bufferedRectLeft, singleBlockSize);
            // Example: errorBuffer columns 0 to 250 with a raster 100 wide are sent as slices of
            // 100, 100 and 50.
            while (actualLength > 0) {
                ArrayUtils.copyInts(currentErrors, bufferedRectLeft + 1 << 2, rowBuffer, 0, actualLength << 2);
                Rectangle2 destRectangle = new Rectangle2(bufferedRectLeft, bufferedRect.getTop(), actualLength, 1);
                nextProcessor2.processData(destRectangle, rowBuffer, destRectangle.getLocation(), new Point2(destRectangle.getRight(), destRectangle.getBottom()));
                bufferedRectLeft += actualLength;
                actualLength = MathHelper.Min(rightLimit - bufferedRectLeft, singleBlockSize);
            }

            bufferedRect.offset(0, 1);
        }
    }

    /**
     * Sends the block only when bufferedRows reaches bufferedRect's height, then moves
     * bufferedRect down. Clipping its bottom to errorBuffer shrinks the final block so it fills
     * exactly: with errorBuffer rows 0 to 9 and a raster 4 high, blocks cover rows 0–3, 4–7 and
     * then a 2-row block 8–9.
     */
    private void flushRows() {
        if (bufferedRows >= bufferedRect.getHeight()) {
            Rectangle2 destBufferRect = new Rectangle2(errorBuffer.getLeft(), bufferedRect.getTop(), bufferedRect.getWidth(), bufferedRect.getHeight());
            nextProcessor2.processData(destBufferRect, rowBuffer, destBufferRect.getLocation(), new Point2(bufferedRect.getRight(), bufferedRect.getBottom()));
            bufferedRect.offset(0, bufferedRows);
            if (bufferedRect.getBottom() > errorBuffer.getBottom()) {
                Rectangle2.fromLTRB(bufferedRect.getLeft(), bufferedRect.getTop(), bufferedRect.getRight(), errorBuffer.getBottom()).copyTo(bufferedRect);
            }

            bufferedRows = 0;
        }
    }

    /**
     * Each pixel is replaced by its nearest palette color, and the per-channel difference is split
     * in sixteenths: 7 to the right, 3 below-left, 5 below and 1 below-right. Example: red 216
     * quantized to red 200 gives an error of 1.0, so the right neighbour's red rises by 7. Writing
     * currentErrors[i + 1] changes the next pixel read, so the left-to-right order matters.
     */
    private void distributeError(int[] currentErrors, int[] nextErrors) {
        for (int i = 1; i < getWidth() + 1; i++) {
            int pixel = currentErrors[i];
            int rightPixel = currentErrors[i + 1];
            int bottomLeftPixel = nextErrors[i - 1];
            int bottomPixel = nextErrors[i];
            int bottomRightPixel = nextErrors[i + 1];

            // Skip the pixel when the transparent color matches it or one of its neighbours.
            if (transparencyEnabled && (pixel == transparentIndex
                    || rightPixel == transparentIndex
                    || bottomLeftPixel == transparentIndex
                    || bottomPixel == transparentIndex
                    || bottomRightPixel == transparentIndex)) {
                continue;
            }

            // With transparency enabled, a quantized color equal to transparentIndex is replaced
            // by the background color.
            int adjustedColor = adjustForTransparency(colorCache[indexer.getColorIndex(pixel)]);
            int resultRed = adjustedColor >> 16 & 0xff;
            int resultGreen = adjustedColor >> 8 & 0xff;
            int resultBlue = adjustedColor & 0xff;

            int pixelRed = pixel >> 16 & 0xff;
            int pixelGreen = pixel >> 8 & 0xff;
            int pixelBlue = pixel & 0xff;

            double errRed = (double) (pixelRed - resultRed) / 16;
            double errGreen = (double) (pixelGreen - resultGreen) / 16;
            double errBlue = (double) (pixelBlue - resultBlue) / 16;

            currentErrors[i] = adjustedColor;
            // Alpha is forced opaque and each channel is clamped to 0–255 after the error is
            // added.
            currentErrors[i + 1] = adjustForTransparency(0xff000000 | (clampChannel(TypeHelper.toInt32((rightPixel >> 16 & 0xff) + errRed * 7.0)) << 16) | (clampChannel(TypeHelper.toInt32((rightPixel >> 8 & 0xff) + errGreen * 7.0)) << 8) | clampChannel(TypeHelper.toInt32((rightPixel & 0xff) + errBlue * 7.0)));
            nextErrors[i - 1] = adjustForTransparency(0xff000000 | (clampChannel(TypeHelper.toInt32((bottomLeftPixel >> 16 & 0xff) + errRed * 3.0)) << 16) | (clampChannel(TypeHelper.toInt32((bottomLeftPixel >> 8 & 0xff) + errGreen * 3.0)) << 8) | clampChannel(TypeHelper.toInt32((bottomLeftPixel & 0xff) + errBlue * 3.0)));
            nextErrors[i] = adjustForTransparency(0xff000000 | (clampChannel(TypeHelper.toInt32((bottomPixel >> 16 & 0xff) + errRed * 5.0)) << 16) | (clampChannel(TypeHelper.toInt32((bottomPixel >> 8 & 0xff) + errGreen * 5.0)) << 8) | clampChannel(TypeHelper.toInt32((bottomPixel & 0xff) + errBlue * 5.0)));
            nextErrors[i + 1] = adjustForTransparency(0xff000000 | (clampChannel(TypeHelper.toInt32((bottomRightPixel >> 16 & 0xff) + errRed)) << 16) | (clampChannel(TypeHelper.toInt32((bottomRightPixel >> 8 & 0xff) + errGreen)) << 8) | clampChannel(TypeHelper.toInt32((bottomRightPixel & 0xff) + errBlue)));
        }
    }

    private int clampChannel(int value) {
        return MathHelper.Max(0, MathHelper.Min(255, value));
    }
}
