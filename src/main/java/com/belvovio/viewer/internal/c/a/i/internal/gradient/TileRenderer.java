/*
 * Fills areas by repeating a tile of ARGB pixels taken from gradient options. The constructor
 * reads the scale and pixel size once and computes the tile size. When the scale is not 100%, it
 * resizes the option's pixels into a cached raster and keeps the result; otherwise it takes the
 * pixels at their original size. Each render call then reads the current x and y offsets and
 * copies tile pixels into the area with wrap-around.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.layers.CompositeMode;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.imaging.pixels2.CachedRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelOperation;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelSink;
import com.belvovio.viewer.internal.c.a.i.internal.filter.ResizeTransform;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Fills areas by tiling the option's pixels, resized by the option's scale.
 */
public class TileRenderer implements PixelOperation {
    /**
     * Compared against the scale as a fraction, so a percentage within 0.01 of 100 counts as
     * unscaled.
     */
    private final static double TOLERANCE = 0.0001D;
    private final PixelSink target;
    private int[] pixels;
    private final GradientOptions options;
    private final Rectangle2 bounds;
    private final int tileWidth;
    private final int tileHeight;

    public TileRenderer(PixelSink target, Rectangle2 bounds, GradientOptions options) {
        this(target, bounds, options, 6);
    }

    private TileRenderer(PixelSink target, Rectangle2 bounds, GradientOptions options, int smoothingFilter) {
        this.bounds = new Rectangle2();

        this.target = target;
        this.options = options;
        // Keep a copy of the bounds
        bounds.copyTo(this.bounds);
        // Result width and height of the tile
        double scale = options.getScale() / 100D;
        // Example: widthPx 200 at scale 150 gives 300; widthPx 3 at scale 50 gives 1.5, which
        // rounds to even as 2.
        tileWidth = TypeHelper.castToInt32(MathHelper.RoundToEven(
                options.getWidthPx() * scale));
        tileHeight = TypeHelper.castToInt32(MathHelper.RoundToEven(
                options.getHeightPx() * scale));

        // Outside the tolerance the pixels are resampled to the tile size; inside it they are used
        // as is, which relies on the tile size equalling widthPx by heightPx.
        if (MathHelper.Abs(scale - 1) > TOLERANCE) {
            Rectangle2 cacheBounds = new Rectangle2(0, 0, tileWidth, tileHeight);

            CachedRasterImage cache = new CachedRasterImage(cacheBounds);
            try {
                ClippedPixelWriter filter = new ClippedPixelWriter(cache);
                ResizeTransform transform = ResizeTransform.create(
                        smoothingFilter,
                        options.getWidthPx(),
                        options.getHeightPx(),
                        tileWidth,
                        tileHeight,
                        cache.getBackgroundColor(),
                        filter,
                        MemoryManager.createChildScope());
                // The nested finally blocks close the transform before the cache whose writer it
                // feeds, even when the resize fails.
                try {
                    pixels = new int[tileWidth * tileHeight];
                    Rectangle2 originalBounds = new Rectangle2(
                            0,
                            0,
                            options.getWidthPx(),
                            options.getHeightPx());
                    // The whole original image, from the origin to its full width and height, is
                    // passed through the transform into the cache.
                    transform.process(
                            originalBounds.copy(),
                            options.getColors(),
                            new Point2(),
                            new Point2(originalBounds.getWidth(), originalBounds.getHeight()));
                    // Obtain buffer of pixels
                    CompositeMode layerResizeState = new CompositeMode();
                    cache.loadPartialArgb32Pixels(cacheBounds, layerResizeState);
                    // The buffer read back from the cache replaces the array allocated above.
                    pixels = layerResizeState.getPixels();
                } finally {
                    transform.close();
                }
            } finally {
                cache.close();
            }
        } else {
            pixels = ArrayUtil.cloneInts(options.getColors());
        }
    }

    @Override
    public final void render(Rectangle2 area) {
        final int height = area.getHeight();
        final int width = area.getWidth();
        int[] pixels = new int[height * width];
        int w = tileWidth;
        int h = tileHeight;
        // A zero or negative tile size, for example from scale 0, would make the modulo below
        // divide by zero, so the area is written as all zeros instead.
        if (w <= 0 || h <= 0) {
            // Nothing to draw, exit
            target.saveArgb32Pixels(area, pixels);
            return;
        }

        // Subtracting the offset from the tile size shifts the tile right and down: with w 100 and
        // X 10, area column 0 reads tile column 90.
        int ox = w - options.getX();
        int oy = h - options.getY();
        int[] source = this.pixels;
        // Positions are taken relative to the area's own top-left corner, so every area starts at
        // the same point in the tile wherever it lies.
        for (int y = 0; y < height; y++) {
            // The added tile size keeps the index non-negative. A negative sum, possible when the
            // offset exceeds the tile size, is wrapped.
            int sy = (((oy + y) % h) + h) % h;
            for (int x = 0; x < width; x++) {
                // Example: w 100 and X 250 give ox -150; at x 0, -150 % 100 is -50, adding 100
                // gives 50, and 50 % 100 is 50.
                int sx = (((ox + x) % w) + w) % w;
                // The tile is stored row by row, so row sy starts at index sy * w.
                pixels[(y * width) + x] = source[(sy * w) + sx];
            }
        }

        target.saveArgb32Pixels(area, pixels);
    }
}
