package com.belvovio.viewer.internal.c.a.i.internal.filters2;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.core.graphics.imaging.RasterImage;
import com.belvovio.viewer.internal.core.graphics.imaging.Rectangle;
import com.belvovio.viewer.internal.core.graphics.imaging.Size;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Action;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Func0;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.filtering.ImageAreaFilter;
import com.belvovio.viewer.internal.c.a.i.internal.filters.ImageFilters;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelData;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;

import java.util.Iterator;

/**
 * Binarizes the area by comparing each pixel's gray level with the sum over a square window around
 * it, taken from an integral image. Alpha is kept.
 */
public class AdaptiveThresholdFilter extends ImageAreaFilter {
    /**
     * Used as the window's half-width: a pixel at x reads columns x - windowSize to x +
     * windowSize, clamped to the area. -1 means derive it from the area width.
     */
    private final int windowSize;
    private final double ratio;
    /**
     * Runs at the end of finish, after any dithering. Null means nothing runs.
     */
    private Action completion;

    /**
     * Instantiates new adaptive threshold filter.
     *
     * @param source Source image
     * @param area   Area to apply filter to
     * @param ratio  Percentage of pixel difference from local mean to reduce threshold by
     */
    public AdaptiveThresholdFilter(RasterImage source, Rectangle area, double ratio) {
        this(source, area, ratio, -1);
    }

    /**
     * Instantiates new adaptive threshold filter.
     *
     * @param source     Source image
     * @param area       Area to apply filter to
     * @param ratio      Percentage of pixel difference from local mean to reduce threshold by
     * @param windowSize The window size to measure local mean of pixels brightness,
     *                   by default (-1) it is derived from one-eighth of the area width
     */
    public AdaptiveThresholdFilter(RasterImage source, Rectangle area, double ratio, int windowSize) {
        super(source, area);
        this.ratio = ratio;
        this.windowSize = windowSize;
    }

    /**
     * Gets completion action.
     */
    public final Action getCompletion() {
        return this.completion;
    }

    /**
     * Sets completion action.
     */
    public final void setCompletion(Action value) {
        this.completion = value;
    }

    /**
     * Results are written back into the row arrays handed out by the pixel provider.
     */
    @Override
    protected boolean isInPlace() {
        return true;
    }

    @Override
    protected void apply(Func0<BufferIterable<PixelData>> pixels) {
        applyThreshold(getTarget().getMemoryManager(), pixels, getArea().getSize(), this.ratio, this.windowSize);
    }

    @Override
    protected void finish() {
        // Only indexed images are dithered onto the default palette, keeping their current bits
        // per pixel.
        if (getTarget().getPaletteOrNull() != null) {
            Palette palette = PaletteFactory.getDefaultPalette();
            getTarget().dither(0, getTarget().getBitsPerPixel(), palette);
        }
        Action completion = this.completion;
        if (completion != null) {
            completion.invoke();
        }
    }

    /**
     * Applies adaptive thresholding using an integral image of the grayscale values.
     *
     * @param hack          The memory manager to use for temporary allocations
     * @param pixels        Provider of the pixel rows; each row rectangle must be adjacent to the previous one
     * @param imageAreaSize The image area size to process. Dimensions must be positive and not greater than the combined rows area
     * @param ratio         Percentage of pixel difference from local mean to reduce threshold by; values outside [0, 1] fall back to 0.15
     * @param windowSize    The window size to measure local mean of pixels brightness, or -1 to derive it from the area width
     */
    private static void applyThreshold(MemoryManager hack, Func0<BufferIterable<PixelData>> pixels, Size imageAreaSize, double ratio, int windowSize) {
        // check area
        Rectangle bounds = Rectangle.getEmpty();
        // The first pass only checks the row layout and builds the covered bounds. Pixels are not
        // touched.
        Iterator boundsIterator = pixels.invoke().iterator();
        try {
            while (boundsIterator.hasNext()) {
                Rectangle r = ((PixelData) boundsIterator.next()).getBounds();
                // A row at left 0 opens a new band, so it must start at the current bottom. A row
                // further right continues the band, so its bottom must match. The first row at
                // left 0 must start where the empty bounds end.
                if (r.getLeft() == 0 && r.getTop() != bounds.getBottom() || r.getLeft() > 0 && r.getBottom() != bounds.getBottom()) {
                    throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
                }

                bounds = Rectangle.union(bounds, r);
            }
        } finally {
            if (TypeHelper.isInstanceOf(boundsIterator, Disposable.class)) {
                ((Disposable) boundsIterator).dispose();
            }
        }

        // The area must be non-empty and fit inside the rows. The flat buffers below are indexed
        // as y * width + x over this size.
        if (imageAreaSize.getWidth() > bounds.getWidth() ||
            imageAreaSize.getHeight() > bounds.getHeight() ||
            imageAreaSize.getWidth() <= 0 || imageAreaSize.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("imageAreaSize", "Parameter is incorrect due to too big or too small area size.");
        }

        // Allowed values are -1 or 2 up to the smaller bounds side. 0, 1 and other negatives are
        // rejected.
        if (windowSize <= 1 && windowSize != -1 || windowSize > bounds.getWidth() || windowSize > bounds.getHeight()) {
            throw new ArgumentOutOfRangeException("windowSize", "Parameter is incorrect due to too big value or is negative.");
        }

        // ratio correction
        if (ratio < 0.0 || ratio > 1.0) {
            ratio = 0.15; // default value
        }

        int width = imageAreaSize.getWidth();
        int height = imageAreaSize.getHeight();

        // The division runs before the "| 1", which forces an odd value. Width 100: 100 / 8 = 12,
        // | 1 = 13, max(3, 13) = 13, halved = 6. Width 16 gives 3, then 1.
        if (windowSize == -1) {
            windowSize = MathHelper.Max(3, imageAreaSize.getWidth() / 8 | 1);
            windowSize /= 2;
        }

        // convert to grayscale first
        int grayColorsByteCount = 0;
        // Each invoke must return the same arrays in the same order. The copy pass reads the
        // values this pass converted in place. The total counts pixels, not bytes.
        Iterator grayIterator = pixels.invoke().iterator();
        try {
            while (grayIterator.hasNext()) {
                int[] pixelArray = ((PixelData) grayIterator.next()).getPixels();
                ImageFilters.toGrayscale(pixelArray);
                grayColorsByteCount += pixelArray.length;
            }
        } finally {
            if (TypeHelper.isInstanceOf(grayIterator, Disposable.class)) {
                ((Disposable) grayIterator).dispose();
            }
        }

        IntBufferView source = hack.createIntBuffer(grayColorsByteCount, true);
        try {
            int idx = 0;
            Iterator copyIterator = pixels.invoke().iterator();
            try {
                while (copyIterator.hasNext()) {
                    for (int pixel : ((PixelData) copyIterator.next()).getPixels()) {
                        // Only the lowest byte of each converted pixel is kept as its gray level,
                        // 0 to 255.
                        source.setInt(idx++, (pixel & 0xFF));
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(copyIterator, Disposable.class)) {
                    ((Disposable) copyIterator).dispose();
                }
            }

            // create integral image
            IntBufferView rs = hack.createIntBuffer(grayColorsByteCount, true);
            try {
                // row[j] holds the column sum down to row i, and sum adds those across the row. So
                // rs(i, j) is the total of gray levels in rows 0..i and columns 0..j. These are
                // ints, so 255 * width * height must stay below 2^31, which is about 8.4 million
                // pixels.
                int[] row = new int[width];
                for (int i = 0; i < height; i++) {
                    int sum = 0;
                    int rowOffset = i * width;
                    for (int j = 0; j < width; j++) {
                        row[j] += source.getInt(rowOffset + j);
                        sum += row[j];
                        rs.setInt(rowOffset + j, sum);
                    }
                }

                Iterator tileIterator = pixels.invoke().iterator();
                try {
                    while (tileIterator.hasNext()) {
                        PixelData tileRow = (PixelData) tileIterator.next();
                        // calculate tile boundaries clipped to the image area
                        int startX = MathHelper.Max(tileRow.getBounds().getLeft(), 0);
                        int endX = MathHelper.Min(tileRow.getBounds().getRight(), width);
                        int startY = MathHelper.Max(tileRow.getBounds().getTop(), 0);
                        int endY = MathHelper.Min(tileRow.getBounds().getBottom(), height);

                        int j = 0;
                        int[] pixelArray = tileRow.getPixels();

                        // j walks the tile's own array in order, so that array must hold the
                        // clipped rectangle row by row.
                        for (int y = startY; y < endY; y++) {
                            for (int x = startX; x < endX; x++, j++) {
                                // The window is clamped to the area, so edge pixels use a smaller
                                // window.
                                int x1 = Math.max(x - windowSize, 0);
                                int x2 = (x + windowSize >= width) ? width - 1 : x + windowSize;
                                int x1Minus1 = Math.max(x1 - 1, 0);

                                int idt = y * width + x;
                                int y1 = Math.max(y - windowSize, 0);
                                int y2 = (y + windowSize >= height) ? height - 1 : y + windowSize;
                                int y1Minus1 = Math.max(y1 - 1, 0);

                                // This is the standard four-corner integral lookup. The "minus 1"
                                // corners are clamped to 0 rather than skipped.
                                int sum = rs.getInt(y2 * width + x2) - rs.getInt(y1Minus1 * width + x2) - rs.getInt(y2 * width + x1Minus1) +
                                          rs.getInt(y1Minus1 * width + x1Minus1);

                                // A pixel turns black when value * (x2 - x1) * (y2 - y1) <= sum *
                                // (1 - ratio). With value 100, a product of 4, sum 500 and ratio
                                // 0.15: 400 <= 425, so the pixel is black.
                                int grayValue = source.getInt(idt) * ((x2 - x1) * (y2 - y1)) <= TypeHelper.castToLong(sum * (1 - ratio))
                                    ? 0
                                    : 0xFF;
                                // Alpha comes from the pixel before this pass, not from the gray
                                // value.
                                int alpha = (pixelArray[j] >> 24) & 0xFF;
                                pixelArray[j] = (alpha << 24) | (grayValue << 16) | (grayValue << 8) | grayValue;
                            }
                        }
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(tileIterator, Disposable.class)) {
                        ((Disposable) tileIterator).dispose();
                    }
                }
            } finally {
                if (rs != null) {
                    rs.dispose();
                }
            }
        } finally {
            if (source != null) {
                source.dispose();
            }
        }
    }
}
