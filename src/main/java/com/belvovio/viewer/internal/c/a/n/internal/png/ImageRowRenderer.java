/*
 * Base for the PNG row converters: render pulls rows 0 to height-1 from the decoder in order, lets
 * the subclass turn each row into ARGB ints, and writes them into the target image one scanline at
 * a time.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png;

import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.components.imaging.engine.internal.pngdecoder.GraphicsState;

import java.awt.image.BufferedImage;

abstract class ImageRowRenderer
{
    protected GraphicsState source;
    protected BufferedImage image;

    ImageRowRenderer(GraphicsState source, BufferedImage image)
    {
        this.source = source;
        this.image = image;
    }

    public void render()
    {
        final int w = this.source.ihdr.width;
        final int h = this.source.ihdr.height;

        // One buffer is reused for every row, so convertRow must overwrite all width entries each
        // time.
        final int[] pixels = new int[this.source.ihdr.width];
        for (int y = 0; y < h; y++)
        {
            convertRow(this.source.getRow(y), pixels);
            image.setRGB(0, y, w, 1, pixels, 0, 1);
        }
    }

    protected abstract void convertRow(AntiDiagonalPaintContext row, int[] pixels);
}
