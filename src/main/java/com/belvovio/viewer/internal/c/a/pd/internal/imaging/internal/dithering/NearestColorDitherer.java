/*
 * Maps each input pixel in place to its nearest palette color, with no error diffusion, and passes
 * the same area on to the next stage. The palette is built from bits alone (1, 4 or 8), since null
 * is always passed to the base class. Outside memory-limited mode, lookups use the cached palette
 * and each result is stored per input color in colorCache, which persists across calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelBuffers;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntIntMap;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public class NearestColorDitherer extends Ditherer {
    private final int[] paletteArgb;
    /**
     * Maps an input ARGB value to its output color; it grows by one entry for each distinct
     * non-transparent input color.
     */
    private final IntIntMap colorCache = new IntIntMap();

    public NearestColorDitherer(
            int width, int height,
            Rectangle2 bounds,
            int bits, PixelProcessor nextStage,
            boolean transparencyEnabled,
            int transparentColorIndex,
            int replacementColorIndex) {
        super(width, height, bits, bounds, nextStage, transparencyEnabled, transparentColorIndex, replacementColorIndex, null);
        paletteArgb = this.palette.getArgb32Entries();

    }

    @Override
    public void process(Rectangle2 points, int[] pixels, Point2 min, Point2 max) {
        int pixelCount = points.getWidth() * points.getHeight();

        // A positive limit caps the pixels per call; zero or less means no cap.
        if (PixelBuffers.getMaxPixels() > 0) {
            if (pixelCount > PixelBuffers.getMaxPixels()) // exceeded the maximum allowed pixel count
                throw new OutOfMemoryError(); // can not allocate buffer
        }

        ColorPalette4 palette = this.palette;
        boolean cache = true;
        // Memory-limited mode skips the per-color map.
        if (getRenderMode().isMemoryLimited()) {
            cache = false;
        } else
            palette = this.paletteMapper;

        for (int i = 0; i < pixelCount; i++) {
            int argb = pixels[i];
            if (transparencyEnabled) {
                // Transparent pixels keep their value.
                if (argb == transparentColor) {
                    // Do not dither the transparent color.
                    continue;
                }
            }

            if (cache) {
                if (colorCache.containsKey(argb)) {
                    pixels[i] = colorCache.get(argb);
                    continue;
                }

                int argb32color = paletteArgb[palette.getNearestColorIndex(argb)];
                // The value is stored after replacement, so cache hits return it without further
                // change.
                int color = replaceTransparent(argb32color);
                pixels[i] = color;
                colorCache.put(argb, color);
            } else
                pixels[i] = replaceTransparent(paletteArgb[palette.getNearestColorIndex(argb)]);
        }

        // The same array, now holding the output colors, goes to the next stage.
        nextStage.process(points, pixels, min, max);
    }
}
