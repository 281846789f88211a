/*
 * Supplies the bytes of a 4-byte ABGR BufferedImage to a RawDataWriter as 32-bit RGBA data. The
 * constructor copies the palette from the PNG settings into a RenderState marked as RGBA 32 bpp,
 * and getRawDataSettings returns that state. loadRawData reorders the raster in place, writes it,
 * and then restores the original byte order.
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

class ArgbPixelSource implements PixelSource {
    /**
     * Must be backed by a DataBufferByte with 4 bytes per pixel, because loadRawData casts the
     * buffer and steps through it 4 bytes at a time.
     */
    private final BufferedImage image;
    private final RenderState header;

    public ArgbPixelSource(BufferedImage image, PngSettings settings) {
        this.image = image;
        header = new RenderState();
        header.setFill(settings.getPalette());
        header.setSettings(ColorModel2.createRgba32Bpp());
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
        // getData returns the live backing array, so the reordering below changes the image itself
        // until the finally block undoes it.
        byte[] pixels = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();

        // Reverse color bytes inplace: ABGR -> RGBA
        for (int i = 0; i < pixels.length; i += 4) {
            // Example: the bytes 0xFF, 0x10, 0x20, 0x30 (A, B, G, R) become 0x30, 0x20, 0x10,
            // 0xFF.
            byte a = pixels[i];
            byte b = pixels[i + 1];
            byte g = pixels[i + 2];
            byte r = pixels[i + 3];

            pixels[i] = r;
            pixels[i + 1] = g;
            pixels[i + 2] = b;
            pixels[i + 3] = a;
        }

        try {
            writer.write(bounds, pixels, new Point2(), new Point2());
        } finally {
            // Reverse color bytes inplace back: RGBA -> ABGR
            for (int i = 0; i < pixels.length; i += 4) {
                // This runs even if write throws, so the caller's image is not left in RGBA order,
                // and a later call does not swap bytes that are already swapped.
                byte r = pixels[i];
                byte g = pixels[i + 1];
                byte b = pixels[i + 2];
                byte a = pixels[i + 3];

                pixels[i] = a;
                pixels[i + 1] = b;
                pixels[i + 2] = g;
                pixels[i + 3] = r;
            }
        }
    }
}
