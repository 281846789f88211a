package com.belvovio.viewer.internal.shaded.imaging.engine.internal.dithering;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;
import com.belvovio.viewer.internal.c.a.n.internal.core.Point2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.shaded.imaging.engine.system.collections.Generic.Dictionary;

/**
 * Replaces colors with the nearest value in the palette, caching the results.
 */
public class CachedPaletteDitherer extends DitherBase
{
    private final LineProcessor sink4;
    private final int[] paletteColors;
    /**
     * Keyed by input colour, with one entry per distinct non-transparent colour seen. It is never
     * cleared, so it lasts as long as the instance.
     */
    private final Dictionary<Integer, Integer> cache = new Dictionary<Integer, Integer>();

    /**
     * Creates a new CachedPaletteDitherer.
     * @param width The width of the source image.
     * @param height The height of the source image.
     * @param bounds The source bounds. Points to locations within this rectangle will be processed.
     * @param bits Number of bits in a pixel.
     * @param sink Sink for every processed scanline.
     * @param transparencyEnabled Whether to process trnaparent colors.
     * @param startCount Transparent color.
     * @param startValue Color that replaces the transparent color.
     */
    public CachedPaletteDitherer(int width, int height, Rectangle2 bounds, int bits, LineProcessor sink, boolean transparencyEnabled, int startCount, int startValue)
    {
        // A null palette forces the default for bits, so only depths 1, 4 and 8 are accepted.
        super(width, height, bits, bounds.duplicate(), sink, transparencyEnabled, startCount, startValue, null);
        this.sink4 = sink;
  
        // extract palette colors
        this.paletteColors = this.palette.toArray();                
    }

    /**
     * Processes pixels within {@code bounds}.
     * @param bounds Bounding box of pixels to process.
     * @param pixels Pixel array.
     * @param origin Upper left corner.
     * @param size Lower right corner.
     */
    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 origin, Point2 size)
    {
        // replace colors, caching the results
        int amount = bounds.getWidth() * bounds.getHeight();
        // Pixels are rewritten in place from index 0, width times height of them, and the same
        // array goes to the sink.
        for (int i = 0; i < amount; i++)
        {
        	int current = pixels[i];
        	// Transparent pixels pass through unchanged when transparency is on.
        	if (!this.transparencyEnabled || current != transparentValue)
        	{
                if (this.cache.containsKey(current))
                {
                    pixels[i] = this.cache.get_Item(current);
                }
                else
                {
                    // The cached value is the one after transparent replacement.
                    int nearestColor = this.replaceTransparent(paletteColors[paletteMapper.getNearestIndex(pixels[i])]);
                    pixels[i] = nearestColor;
                    this.cache.set_Item(current, nearestColor);
                }
            }
        }

        this.sink4.process(bounds.duplicate(), pixels, origin.copy(), size.copy());
    }
}
