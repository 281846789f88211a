/*
 * Maps each pixel of a fragment to its nearest palette color in place, with no error spread
 * between pixels, and then forwards the fragment downstream. Pixels equal to the transparent key
 * are left alone while transparency is enabled. Unless the memory state reports releaseResources,
 * source-to-result mappings are cached and reused across calls.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.dithering;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelBufferLimit;

/**
 * 最近颜色映射（无误差扩散）
 */
public class OrderedDitherer extends Ditherer {
    private final int[] palette3;
    /**
     * Keyed by source color. It holds results after transparency replacement and is never cleared,
     * so it grows with each distinct source color.
     */
    private final IntIntDictionary colorCache = new IntIntDictionary();

    public OrderedDitherer(int t, int i, Rectangle2 clipBounds, int bits, PixelProcessor next,
                              boolean transparencyEnabled, int transparentColor, int replacementColor) {
        super(t, i, bits, clipBounds, next, transparencyEnabled, transparentColor, replacementColor, null);
        palette3 = palette.getArgb32Entries();
    }

    @Override
    public void process(Rectangle2 fragment, int[] pixels, Point2 location, Point2 canvasSize) {
        int fragmentSize = fragment.getWidth() * fragment.getHeight();
        // Rejects fragments above a positive pixel limit. Only the first width × height entries of
        // pixels are read.
        if ((PixelBufferLimit.getLimit() > 0) && (fragmentSize > PixelBufferLimit.getLimit()))
            throw new OutOfMemoryError();

        int resultColor;
        // When true, every pixel is matched through the palette with no caching.
        boolean skipCache = getState().releaseResources();

        for (int i = 0; i < fragmentSize; ++i) {
            int color = pixels[i];

            // Transparent-key pixels keep their value and are not added to the cache.
            if (!transparencyEnabled || color != transparentKey) {
                if (!skipCache) {
                    if (colorCache.containsKey(color)) {
                        resultColor = colorCache.getValue(color);
                        pixels[i] = resultColor;
                    } else {
                        resultColor = palette3[matcher.getNearestColorIndex(color)];
                        resultColor = applyTransparency(resultColor);
                        pixels[i] = resultColor;
                        colorCache.put(color, resultColor);
                    }
                } else {
                    resultColor = palette3[palette.getNearestColorIndex(color)];
                    resultColor = applyTransparency(resultColor);
                    pixels[i] = resultColor;
                }
            }
        }

        // The same array, now holding palette colors, goes downstream with the caller's location
        // and canvas size.
        downstream.process(fragment, pixels, location, canvasSize);
    }
}
