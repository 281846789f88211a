/*
 * Turns the pixels of a region into black and white by comparing each pixel's gray level with the
 * mean of a square window around it, read from an integral image. processImage passes the image's
 * memory manager, the chunk list, the rectangle size, the sensitivity and the window size to
 * adaptiveThreshold, which rewrites each chunk's pixel array in place. The chunk list is walked
 * four times. The first pass checks that the chunks tile the area, the second converts them to
 * grayscale, the third copies gray levels into a pooled buffer and the fourth writes the results
 * back. processPalette then dithers a palette image to a monochrome palette and signals the
 * listener.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.buffers.IntArrayBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.events.CalculatorFunctions;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.events.ProgressTracker;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.core.FilterBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops.PixelFilters;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixels.PixelChunk;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.drawing3.ColorPaletteHelper;
import com.belvovio.viewer.internal.pdf.internal.drawing3.IColorPalette;
import com.belvovio.viewer.internal.pdf.internal.drawing3.Rectangle;
import com.belvovio.viewer.internal.pdf.internal.drawing3.RasterImage;
import com.belvovio.viewer.internal.pdf.internal.drawing3.Size;
import com.belvovio.viewer.internal.pdf.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class AdaptiveThresholdFilter extends FilterBase {

    /**
     * Fraction by which a pixel must fall below its window mean to become black; values outside 0
     * to 1 are replaced by 0.15.
     */
    private final double sensitivity;
    /**
     * Half-width of the averaging window in pixels, or -1 to derive it from the area width.
     */
    private final int windowSize;
    /**
     * Optional callback that processPalette notifies when it finishes; it may stay null.
     */
    private ProgressTracker.Listener listener;

    /**
     * Passes -1 as the window size so that adaptiveThreshold picks one from the area width.
     */
    public AdaptiveThresholdFilter(RasterImage image, Rectangle rectangle, double sensitivity) {
        this(image, rectangle, sensitivity, -1);
    }

    public AdaptiveThresholdFilter(RasterImage image, Rectangle rectangle, double sensitivity, int windowSize) {
        super(image, rectangle);
        this.sensitivity = sensitivity;
        this.windowSize = windowSize;
    }

    public final ProgressTracker.Listener getListener() {
        return this.listener;
    }

    public final void setListener(ProgressTracker.Listener value) {
        this.listener = value;
    }

    @Override
    protected boolean isInPlace() {
        return true;
    }

    @Override
    protected void processImage(CalculatorFunctions.ObjectType<ReadOnlyList<PixelChunk>> source) {
        adaptiveThreshold(this.getImage().getMemoryManager(), source, this.getRectangle().getSize(), this.sensitivity, this.windowSize);
    }

    /**
     * Only palette images are dithered, but the listener, if set, is notified for every image, and
     * only after the dithering.
     */
    @Override
    protected void processPalette() {
        if (this.getImage().getPaletteOrNull() != null) {
            IColorPalette colorsWhiteBlack = ColorPaletteHelper.createMonochrome();
            this.getImage().dither(0, this.getImage().getBitsPerPixel(), colorsWhiteBlack);
        }
        if (this.listener != null) {
            this.listener.notifyCompleted();
        }
    }

    /**
     * Needs the chunks in row-major order so that their concatenated pixels form a width-by-height
     * image. Both pooled buffers are disposed in finally blocks even when a pass throws.
     */
    private static void adaptiveThreshold(MemoryManager memoryManager, CalculatorFunctions.ObjectType<ReadOnlyList<PixelChunk>> source, Size imageAreaSize, double sensitivity, int windowSize) {
        int n;
        int position;
        Rectangle unionRectangle = Rectangle.getEmpty();
        int totalSize = 0;
        Iterator boundsIterator = source.getItems().iterator();
        try {
            while (boundsIterator.hasNext()) {
                Rectangle nextRectangle = ((PixelChunk) boundsIterator.next()).getBounds();
                // A chunk starting at the left edge must begin where the union so far ends, and a
                // chunk further right must share the union's bottom, that is, lie in the same band
                // of rows; anything else throws.
                if (nextRectangle.getLeft() == 0 && nextRectangle.getTop() != unionRectangle.getBottom() || nextRectangle.getLeft() > 0 && nextRectangle.getBottom() != unionRectangle.getBottom())
                    throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
                unionRectangle = Rectangle.union(unionRectangle, nextRectangle);
            }
        } finally {
            if (TypeHelper.is(boundsIterator, Disposable.class)) {
                ((Disposable) boundsIterator).dispose();
            }
        }
        // The requested area must be positive in both dimensions and fit inside the union of the
        // chunk bounds.
        if (imageAreaSize.getWidth() > unionRectangle.getWidth() || imageAreaSize.getHeight() > unionRectangle.getHeight() || imageAreaSize.getWidth() <= 0 || imageAreaSize.getHeight() <= 0)
            throw new ArgumentOutOfRangeException("imageAreaSize", "Parameter is incorrect due to too big or too small area size.");
        // -1 selects the automatic window; any other value must be at least 2 and no larger than
        // the union's width and height.
        if (windowSize <= 1 && windowSize != -1 || windowSize > unionRectangle.getWidth() || windowSize > unionRectangle.getHeight())
            throw new ArgumentOutOfRangeException("windowSize", "Parameter is incorrect due to too big value or is negative.");
        double changeLocalLightValue = sensitivity < 0.0 || sensitivity > 1.0 ? 0.15 : sensitivity;

        int width = imageAreaSize.getWidth();
        int height = imageAreaSize.getHeight();
        // Division binds tighter than |, so for width 800 this is max(3, 100 | 1) / 2 = 50, and
        // for width 16 it is max(3, 2 | 1) / 2 = 1.
        int wndSize = windowSize != -1 ? windowSize : MathUtils.max(3, imageAreaSize.getWidth() / 8 | 1) / 2;

        Iterator grayscaleIterator = source.getItems().iterator();
        try {
            while (grayscaleIterator.hasNext()) {
                int[] pixels = ((PixelChunk) grayscaleIterator.next()).getPixels();
                // Grayscale conversion overwrites the chunk pixels, so their colours are replaced
                // from here on; the final pass keeps only each pixel's alpha byte.
                PixelFilters.convertToGrayscale(pixels);
                totalSize += pixels.length;
            }
        } finally {
            if (TypeHelper.is(grayscaleIterator, Disposable.class)) {
                ((Disposable) grayscaleIterator).dispose();
            }
        }

        IntArrayBuffer grayImage = memoryManager.allocate(totalSize, true);
        try {
            position = 0;
            Iterator copyIterator = source.getItems().iterator();
            try {
                while (copyIterator.hasNext()) {
                    for (int color : ((PixelChunk) copyIterator.next()).getPixels()) {
                        // Only the low byte of each converted pixel is kept as its gray level.
                        // position runs on across chunk boundaries, so chunk order defines where
                        // each pixel lands in the buffer.
                        grayImage.set(position++, color & 0xFF);
                    }
                }
            } finally {
                if (TypeHelper.is(copyIterator, Disposable.class)) {
                    ((Disposable) copyIterator).dispose();
                }
            }
            IntArrayBuffer sumImage = memoryManager.allocate(totalSize, true);
            try {
                // integral image of the gray levels
                int[] sumByCols = new int[width];
                // sumByCols holds each column's total down to the current row, and sum adds those
                // along the row, so every entry is the total of the rectangle from the origin to
                // that pixel. For gray rows 1 2 and 3 4, the sums become 1 3 and 4 10. The totals
                // are plain ints, so they stay exact only while 255 * width * height fits in an
                // int.
                for (int rowIdx = 0; rowIdx < height; rowIdx++) {
                    int sum = 0;
                    n = rowIdx * width;
                    for (int colIdx = 0; colIdx < width; colIdx++) {
                        position = n + colIdx;
                        sumByCols[colIdx] = sumByCols[colIdx] + grayImage.get(position);
                        sum = sum + sumByCols[colIdx];
                        sumImage.set(position, sum);
                    }
                }

                Iterator chunkIterator = source.getItems().iterator();
                try {
                    while (chunkIterator.hasNext()) {
                        PixelChunk chunk = (PixelChunk) chunkIterator.next();
                        int x1;
                        int y1;
                        // Chunk bounds are clipped to the image area, and colorIdx then walks the
                        // chunk's pixel array in the same order the two loops visit its bounds.
                        int startX = MathUtils.max(chunk.getBounds().getLeft(), 0);
                        int endX = MathUtils.min(chunk.getBounds().getRight(), width);
                        int startY = MathUtils.max(chunk.getBounds().getTop(), 0);
                        int endY = MathUtils.min(chunk.getBounds().getBottom(), height);
                        int colorIdx = 0;
                        int[] colors = chunk.getPixels();
                        for (y1 = startY; y1 < endY; ++y1) {
                            for (x1 = startX; x1 < endX; ++x1) {
                                // x3..x4 and y4..x5 are the window's columns and rows clipped to
                                // the image. y3 and x6 are the column and row just before them,
                                // floored at 0, and serve as the subtracted corners of the
                                // integral image.
                                int x3 = Math.max(x1 - wndSize, 0);
                                int x4 = x1 + wndSize >= width ? width - 1 : x1 + wndSize;
                                int y3 = Math.max(x3 - 1, 0);
                                n = y1 * width + x1;
                                int y4 = Math.max(y1 - wndSize, 0);
                                int x5 = y1 + wndSize >= height ? height - 1 : y1 + wndSize;
                                int x6 = Math.max(y4 - 1, 0);
                                // Four corner reads of the integral image give the gray total of
                                // the clipped window without looping over it.
                                int areaSum = sumImage.get(x5 * width + x4) - sumImage.get(x6 * width + x4)
                                        - sumImage.get(x5 * width + y3) + sumImage.get(x6 * width + y3);
                                // Multiplying the pixel by the window's (x4 - x3) * (x5 - y4)
                                // avoids a division. With sensitivity 0.15, a pixel of 100, a
                                // product of 4 and an area total of 480 give 400 <= 408, so the
                                // pixel turns black.
                                int level = grayImage.get(n) * ((x4 - x3) * (x5 - y4))
                                        <= TypeHelper.truncate(areaSum * (1.0d - changeLocalLightValue)) ? 0 : 255;
                                // Alpha is kept, and the level is written to red, green and blue
                                // alike.
                                colors[colorIdx] = (colors[colorIdx] >> 24 & 0xFF) << 24 | level << 16 | level << 8 | level;
                                ++colorIdx;
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.is(chunkIterator, Disposable.class)) {
                        ((Disposable) chunkIterator).dispose();
                    }
                }
            } finally {
                if (sumImage != null) {
                    sumImage.dispose();
                }
            }
        } finally {
            if (grayImage != null) {
                grayImage.dispose();
            }
        }
    }
}
