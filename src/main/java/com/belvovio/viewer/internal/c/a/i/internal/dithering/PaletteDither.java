package com.belvovio.viewer.internal.c.a.i.internal.dithering;

import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.processing.ImageDataSink;

/**
 * Class implements pattern ditherer.
 */

public class PaletteDither extends Dither {
    private final ImageDataSink nextProcessor3;
    private final int[] colorMap;
    /**
     * Keyed by the source color and kept for the life of the instance, so each distinct color is
     * looked up once across all calls.
     */
    private final Dictionary2<Integer, Integer> colorCache = new Dictionary2<Integer, Integer>();

    /**
     * Initializes a new instance of the {@link PaletteDither} class.
     *
     * @param width              Width of the image.
     * @param height             Height of the image.
     * @param errorBuffer        The error buffer.
     * @param bitsPerPixel       The bits per pixel.
     * @param nextProcessor      The next processor.
     * @param enableTransparency Whether transparency is enabled.
     * @param transparencyColor  The transparency color.
     * @param backgroundColor    The background color.
     */
    public PaletteDither(int width, int height, Rectangle2 errorBuffer, int bitsPerPixel, ImageDataSink nextProcessor, boolean enableTransparency, int transparencyColor, int backgroundColor) {
        // Passes a null palette, so the palette is always the default one for bitsPerPixel.
        super(width, height, bitsPerPixel, errorBuffer.copy(), nextProcessor, enableTransparency, transparencyColor, backgroundColor, null);
        nextProcessor3 = nextProcessor;

        /* ColorMap field holds the palette entries */
        colorMap = palette.getEntries();
    }

    /**
     * Does some work on the passed buffer and propagates it further to the next processor.
     *
     * @param bufferRect    Data buffer region.
     * @param buffer        Data buffer.
     * @param offset        Data offset.
     * @param bufferDataEnd Data end offset.
     */
    @Override
    public void processData(Rectangle2 bufferRect, int[] buffer, Point2 offset, Point2 bufferDataEnd) {
        // Walks the buffer from index 0 regardless of offset and rewrites it in place.
        int totalLength = bufferRect.getWidth() * bufferRect.getHeight();
        for (int i = 0; i < totalLength; i++) {
            int color = buffer[i];
            // Transparent pixels keep their original value and are not cached.
            if (transparencyEnabled && color == transparentIndex) {
                continue;
            }

            if (colorCache.containsKey(color)) {
                buffer[i] = colorCache.get_Item(color);
            } else {
                // Stores the palette entry itself, not its position; a result equal to the
                // transparent color becomes the background color.
                int index = adjustForTransparency(colorMap[indexer.getColorIndex(buffer[i])]);
                buffer[i] = index;
                colorCache.set_Item(color, index);
            }
        }

        // pass copies of the image region and points to the next processor
        nextProcessor3.processData(bufferRect.copy(), buffer, offset.copy(), bufferDataEnd.copy());
    }
}
