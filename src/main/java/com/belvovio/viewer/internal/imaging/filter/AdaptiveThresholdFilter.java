/*
 * Binarises an image area with a local mean threshold: each pixel turns black or white by
 * comparing its gray value with the average over a square window around it. The pixel cache hands
 * the area over as a sequence of blocks, and applyAdaptiveThreshold walks them four times. The
 * first pass checks that the blocks tile the area strip by strip, the second grayscales them in
 * place, the third copies their intensities into one buffer and the fourth writes the result back.
 * Before the cache flushes, images with a palette are dithered to a default palette and the
 * optional handler runs.
 */
package com.belvovio.viewer.internal.imaging.filter;

import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.imaging.core.ps.collections.generic.arrays.IGenericArray;
import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Func0;
import com.belvovio.viewer.internal.c.a.ps.internal.actions.Action0;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.imaging.core.ps.internal.binary.PixelBuffer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.buffer.IntegerBuffer;
import com.belvovio.viewer.internal.imaging.core.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.imaging.pixels3.ImageFilters;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels3.PixelCacheProcessor;

import java.util.Iterator;

public class AdaptiveThresholdFilter extends PixelCacheProcessor {
    private final double threshold;
    private final int windowSize;
    /**
     * Optional callback run at the end of onBeforeFlush; when it is null nothing runs.
     */
    private Action0 handler;

    /**
     * A window size of -1 makes applyAdaptiveThreshold derive the half-window from the area width.
     */
    public AdaptiveThresholdFilter(RasterImage3 rasterImage, Rectangle2 bounds, double d) {
        this(rasterImage, bounds, d, -1);
    }

    /**
     * threshold is the fraction by which a pixel must fall below its window mean to turn black;
     * values outside [0, 1] are replaced by 0.15 later. windowSize is used as a half-width and
     * must be above 1 or exactly -1, and no larger than the area the blocks cover.
     */
    public AdaptiveThresholdFilter(RasterImage3 rasterImage, Rectangle2 bounds, double threshold, int windowSize) {
        super(rasterImage, bounds);
        this.threshold = threshold;
        this.windowSize = windowSize;
    }

    public final Action0 getHandler() {
        return this.handler;
    }

    public final void setHandler(Action0 value) {
        this.handler = value;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    /**
     * forEachBlock is executed anew for each of the four passes, and each pass disposes its
     * iterator when it is Disposable. d is the threshold fraction and i is the half-window, with
     * -1 meaning derived. Intermediate buffers come from memoryScope and are disposed in finally
     * blocks, the integral buffer before the value buffer.
     */
    private static void applyAdaptiveThreshold(
            MemoryScope memoryScope,
            Func0<IGenericArray<PixelBuffer>> forEachBlock,
            Size2 size2,
            double d,
            int i) {
        // Holds the union of the bounds seen so far; each block must extend it, so blocks have to
        // arrive strip by strip, left to right within a strip.
        Rectangle2 rectangle2 = Rectangle2.getEmpty();
        Iterator iterator = forEachBlock.execute().iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 bounds2 = ((PixelBuffer) iterator.next()).getBounds();
                // A block at the left edge must start where the union ends, which opens a new
                // strip; a block further right must share the union's bottom, which continues the
                // current strip. Anything else is rejected before any pixel is touched.
                if ((bounds2.getLeft() == 0 && bounds2.getTop() != rectangle2.getBottom())
                        || (bounds2.getLeft() > 0 && bounds2.getBottom() != rectangle2.getBottom())) {
                    throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
                }
                rectangle2 = Rectangle2.union(rectangle2, bounds2);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The requested area must fit inside the covered union and must have a positive width and
        // height.
        if (size2.getWidth() > rectangle2.getWidth() || size2.getHeight() > rectangle2.getHeight()) {
            throw new ArgumentOutOfRangeException("imageAreaSize",
                    "Parameter is incorrect due to too big or too small area size.");
        } else if (size2.getWidth() <= 0 || size2.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("imageAreaSize",
                    "Parameter is incorrect due to too big or too small area size.");
        } else {
            double threshold;
            // Only -1 or a half-window above 1 is accepted; 0, 1 and other negative values raise
            // an error, as does a window larger than the union in either direction.
            if (i > 1 || i == -1) {
                if (i <= rectangle2.getWidth() && i <= rectangle2.getHeight()) {
                    if (d < 0.0d || d > 1.0d) {
                        threshold = 0.15d;
                    } else {
                        threshold = d;
                    }
                    int width = size2.getWidth();
                    int height = size2.getHeight();
                    if (i == -1) {
                        // The default half-window is one eighth of the width, forced odd, at least
                        // 3, then halved. A 100-pixel width gives 12 | 1 = 13, so i = 6; any width
                        // below 32 gives 3 / 2 = 1.
                        i = MathUtils.max(3, size2.getWidth() / 8 | 1) / 2;
                    }
                    // totalCount becomes the pixel count over all blocks and sets the size of both
                    // buffers.
                    int totalCount = 0;
                    Iterator iterator1 = forEachBlock.execute().iterator();
                    try {
                        while (iterator1.hasNext()) {
                            int[] pixels = ((PixelBuffer) iterator1.next()).getPixels();
                            // Grayscale conversion happens in place, so the later passes and the
                            // final write see the grayscaled pixels.
                            ImageFilters.toGrayscale(pixels);
                            totalCount += pixels.length;
                        }
                    } finally {
                        if (TypeHelper.isInstanceOf(iterator1, Disposable.class)) {
                            ((Disposable) iterator1).dispose();
                        }
                    }
                    IntegerBuffer channelsValues = memoryScope.allocateFilledInts(totalCount, true);
                    try {
                        int index = 0;
                        Iterator iterator2 = forEachBlock.execute().iterator();
                        try {
                            while (iterator2.hasNext()) {
                                // The low 8 bits of each grayscaled pixel become its intensity;
                                // the index y * width + x later treats this concatenation as one
                                // row-major grid of the area's width.
                                for (int i2 : ((PixelBuffer) iterator2.next()).getPixels()) {
                                    channelsValues.setValue(index++, i2 & 255);
                                }
                            }
                        } finally {
                            if (TypeHelper.isInstanceOf(iterator2, Disposable.class)) {
                                ((Disposable) iterator2).dispose();
                            }
                        }
                        IntegerBuffer channelsIntegral = memoryScope.allocateFilledInts(totalCount, true);
                        try {
                            // Integral image: each entry holds the sum of all values above and to the left
                            int[] sum = new int[width];
                            for (int y = 0; y < height; y++) {
                                // sum[x] carries the column total for rows 0 to y, and s adds
                                // those totals along the row, so an entry covers the rectangle
                                // from (0, 0) to (x, y). If every intensity is 1, entry (2, 1) is
                                // 3 * 2 = 6.
                                int s = 0;
                                int offset = y * width;
                                for (int x = 0; x < width; x++) {
                                    int index3 = offset + x;
                                    sum[x] += channelsValues.getValue(index3);
                                    s += sum[x];
                                    channelsIntegral.setValue(index3, s);
                                }
                            }
                            Iterator iterator3 = forEachBlock.execute().iterator();
                            try {
                                while (iterator3.hasNext()) {
                                    PixelBuffer b = (PixelBuffer) iterator3.next();
                                    // The block's bounds are clipped to the area; index restarts
                                    // at 0 and walks the clipped rows and columns in order,
                                    // addressing the block's own pixel array.
                                    int x2 = MathUtils.max(b.getBounds().getLeft(), 0);
                                    int max = MathUtils.min(b.getBounds().getRight(), width);
                                    int max2 = MathUtils.max(b.getBounds().getTop(), 0);
                                    int min = MathUtils.min(b.getBounds().getBottom(), height);
                                    index = 0;
                                    int[] pixels2 = b.getPixels();
                                    // d3 = 1 - threshold; with the default 0.15, a pixel must be
                                    // below 85% of its window mean to turn black.
                                    double d3 = 1.0d - threshold;
                                    for (int y = max2; y < min; y++) {
                                        for (int x3 = x2; x3 < max; x3++) {
                                            int i3;
                                            // The window spans x - i to x + i, clamped to the
                                            // area, and z is the column just left of its start,
                                            // clamped to 0; z2 plays the same role for rows.
                                            int x02 = Math.max(x3 - i, 0);
                                            int x1 = x3 + i >= width ? width - 1 : x3 + i;
                                            int z = Math.max(x02 - 1, 0);
                                            int xy = (y * width) + x3;
                                            int y02 = Math.max(y - i, 0);
                                            int y1 = (y + i) >= height ? height - 1 : y + i;
                                            int z2 = Math.max(y02 - 1, 0);
                                            // Four integral lookups give the window sum by
                                            // inclusion and exclusion: the corner at (x1, y1),
                                            // minus the blocks ending at row z2 and at column z,
                                            // plus their overlap, which was subtracted twice.
                                            int sum1 = channelsIntegral.getValue((y1 * width) + x1)
                                                    - channelsIntegral.getValue((z2 * width) + x1)
                                                    - channelsIntegral.getValue((y1 * width) + z)
                                                    + channelsIntegral.getValue((z2 * width) + z);
                                            // Comparing value * area with sum * d3 avoids a
                                            // division. With area 4, value 50, sum 400 and
                                            // threshold 0.15, the test is 200 <= 340, so the pixel
                                            // turns black.
                                            int area = (x1 - x02) * (y1 - y02);
                                            if (channelsValues.getValue(xy) * area
                                                    <= TypeHelper.truncateToInt((double) sum1 * d3)) {
                                                i3 = 0;
                                            } else {
                                                i3 = 255;
                                            }
                                            // Keeps the pixel's alpha and sets red, green and blue
                                            // all to 0 or all to 255.
                                            pixels2[index] = (((pixels2[index] >> 24) & 255) << 24) | (i3 << 16) | (i3 << 8) | i3;
                                            index++;
                                        }
                                    }
                                }
                            } finally {
                                if (TypeHelper.isInstanceOf(iterator3, Disposable.class)) {
                                    ((Disposable) iterator3).dispose();
                                }
                            }
                        } finally {
                            if (channelsIntegral != null) {
                                channelsIntegral.dispose();
                            }
                        }
                    } finally {
                        if (channelsValues != null) {
                            channelsValues.dispose();
                        }
                    }
                } else {
                    throw new ArgumentOutOfRangeException("windowSize",
                            "Parameter is incorrect due to too big value or is negative.");
                }
            } else {
                throw new ArgumentOutOfRangeException("windowSize",
                        "Parameter is incorrect due to too big value or is negative.");
            }
        }
    }

    @Override
    protected void beginBatch(Func0<IGenericArray<PixelBuffer>> forEachBlock) {
        // The source's buffer settings serve as the memory scope for the intermediate intensity
        // and integral buffers.
        applyAdaptiveThreshold(getSource().getBufferSettings(), forEachBlock, getBounds().getSize(), this.threshold,
                this.windowSize);
    }

    @Override
    protected void onBeforeFlush() {
        // Images with a palette are dithered with a default palette before flushing; the handler,
        // if set, runs last.
        if (getSource().getPaletteOrNull() != null) {
            getSource().dither(0, getSource().getBitsPerPixel(), PaletteHelper.createDefaultPalette());
        }
        if (this.handler != null) {
            this.handler.execute();
        }
    }
}
