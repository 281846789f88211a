package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dithering2;

import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.FrameWriteCallback;

/**
 * Dithering processor which resamples colors from rgb range to specified color palette
 * using a caching algorithm: same original colors are mapped to the same palette colors. This allows
 * applying of simple color transformations, like contrast changes, while ensuring best image quality.
 */
public class CachedPaletteDithering extends Dithering {

    private final FrameWriteCallback outputProcessor3;
    /**
     * The cache is keyed by the original pixel value and persists across dither calls for the life
     * of this instance. It grows with each distinct color.
     */
    private final Dictionary2<Integer, Integer> colorCache = new Dictionary2<Integer, Integer>();
    private final int[] paletteColors;

    /**
     * Initializes a new instance of the {@link CachedPaletteDithering} class.
     *
     * @param width               Width of the source/destination pixel data.
     * @param height              Height of the source/destination pixel data.
     * @param bounds              Determinate the bounds which should be read within source pixels buffer.
     * @param bitsPerPixel        Number of bits per pixel in destination image.
     * @param output              Output processor object.
     * @param enabledTransparency Determines whether transparent pixels should be taken into account.
     * @param indexOfTransparency Pixel value which is treated as transparent.
     * @param indexedColorMatrix  Value which replaces transparent pixels.
     */
    public CachedPaletteDithering(int width, int height, Rectangle2 bounds, int bitsPerPixel, FrameWriteCallback output, boolean enabledTransparency, int indexOfTransparency, int indexedColorMatrix) {
        // A null palette is passed, so this class always uses the grayscale palette for
        // bitsPerPixel, which must be 1, 4 or 8.
        super(width, height, bitsPerPixel, bounds.copy(), output, enabledTransparency, indexOfTransparency, indexedColorMatrix, null);
        outputProcessor3 = output;
        paletteColors = this.palette.getArgb32Entries();
    }

    /**
     * Dithers specified part of provided image
     *
     * @param partialBounds Determinate the bounds which should be read within source pixels buffer.
     * @param palette       Pixel data which should be dithered.
     * @param pixelBuffer   Point passed on to the output processor.
     * @param rawdata       Point passed on to the output processor.
     */
    @Override
    public void dither(Rectangle2 partialBounds, int[] palette, Point2 pixelBuffer, Point2 rawdata) {
        // Pixels are rewritten in place in the passed array. Example: bounds 10 by 3 process 30
        // entries.
        int lengthToFetch = partialBounds.width() * partialBounds.height();
        for (int i = 0; i < lengthToFetch; i++) {
            int pixel = palette[i];

            // Transparent pixels are left as they are and never enter the cache.
            if (transparencyEnabled && pixel == currentTransparentIndex) {
                continue;
            }

            if (colorCache.containsKey(pixel)) {
                palette[i] = (int) (colorCache.get_Item(pixel));
            } else {
                int pindex = paletteIndexer.findNearestIndex(palette[i]);
                pindex = paletteColors[pindex];
                pindex = applyTransparency(pindex);
                palette[i] = pindex;
                // The cached value is the result after transparency replacement, so a repeat of
                // the same pixel yields an identical output.
                colorCache.set_Item(pixel, pindex);
            }
        }
        // The same array, now holding palette colors, is forwarded. The bounds and points are
        // passed as copies.
        outputProcessor3.dither(partialBounds.copy(), palette, pixelBuffer.duplicate(), rawdata.duplicate());
    }

}
