/*
 * Supplies the bytes of a 3-byte BGR BufferedImage to a RawDataWriter as 24-bit RGB data. It
 * records the palette and an RGB 24 bpp model in the RenderState returned by getRawDataSettings.
 * loadRawData swaps the blue and red bytes of the live raster in place, writes it, and then swaps
 * them back.
 */
package com.belvovio.viewer.internal.c.a.a.c.image;

import com.belvovio.viewer.internal.c.a.a.c.bm.PngSettings;
import com.belvovio.viewer.internal.c.a.a.c.cM.PixelLoader;
import com.belvovio.viewer.internal.c.a.a.c.cM.PixelSource;
import com.belvovio.viewer.internal.c.a.a.c.cM.RawDataWriter;
import com.belvovio.viewer.internal.buffers.ColorModel2;
import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.buffers.RenderState;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class RgbPixelSource implements PixelSource {
    private final BufferedImage image;
    private final RenderState header;

    public RgbPixelSource(BufferedImage image, PngSettings settings) {
        this.image = image;
        header = new RenderState();
        header.setFill(settings.getPalette());
        header.setSettings(ColorModel2.createRgb24Bpp());
    }

    public void loadPixels(Rectangle2 bounds, PixelLoader data) {
        throw new NotImplementedException2("Aspose PNG load pixels is not supported");
    }

    public boolean isRawDataAvailable() {
        return true;
    }

    public RenderState getRawDataSettings() {
        return header;
    }

    public void loadRawData(Rectangle2 bounds, RenderState state, RawDataWriter writer) {
        // The cast requires a byte-backed raster, and the loops expect an array length that is a
        // multiple of 3.
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        // Swap color bytes inplace: BGR -> RGB
        for (int i = 0; i < pixels.length; i += 3) {
            // Green at i + 1 stays in place; for example, B=1, G=2, R=3 becomes 3, 2, 1.
            byte b = pixels[i];
            byte r = pixels[i + 2];

            pixels[i] = r;
            pixels[i + 2] = b;
        }

        try {
            writer.write(bounds, pixels, new Point2(), new Point2());
        } finally {
            // Swap color bytes inplace back: RGB -> BGR
            for (int i = 0; i < pixels.length; i += 3) {
                // This is done in finally so the image is restored even when write throws.
                byte r = pixels[i];
                byte b = pixels[i + 2];

                pixels[i] = b;
                pixels[i + 2] = r;
            }
        }
    }
}
