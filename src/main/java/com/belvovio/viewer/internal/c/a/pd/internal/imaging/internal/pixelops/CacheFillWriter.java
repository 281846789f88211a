/*
 * Fills a rectangular area with one ARGB color by building an array with one copy of the color per
 * pixel, then passing it in a single call to the pixel loader's ARGB32 save method.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelops;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.FillRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.PixelLoader2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public class CacheFillWriter implements FillRenderer {

    private final PixelLoader2 pixelSaver;
    private final int fillColor;

    public CacheFillWriter(PixelLoader2 pixelSaver, int fillColor) {
        this.pixelSaver = pixelSaver;
        this.fillColor = fillColor;
    }

    /**
     * Fills the area with the solid color.
     *
     * @param area the area
     */
    @Override
    public void render(Rectangle2 area) {
        // Holds width times height entries, so a 4x3 area gives 12. A zero width or height gives
        // an empty array, which is still passed to the saver.
        final int[] pixels = new int[area.getHeight() * area.getWidth()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = this.fillColor;
        }
        this.pixelSaver.saveArgb32Pixels(area, pixels);
    }
}
