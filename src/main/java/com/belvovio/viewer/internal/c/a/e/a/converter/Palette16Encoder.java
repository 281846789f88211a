package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.imaging.core.engine.image.conversion.ImageConverter;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;

/**
 * Encoder that maps each channel, combined with alpha, through ImageConverter's table.
 */
public class Palette16Encoder extends QuadWordConverter {
    public Palette16Encoder(PixelBitmap source, LockRegion region) {
        super(source, region);
    }

    /**
     * Write a pixel to the output stream.
     */
    @Override
    protected void writePixel(int pixel, ByteStream writer) {
        int alpha = (pixel >> 24) & 0xFF;
        int blue = (pixel >> 16) & 0xFF;
        int green = (pixel >> 8) & 0xFF;
        int red = pixel & 0xFF;

        // Channels go out low bits first: bits 0-7, then 8-15, then 16-23. With the alpha pair
        // this makes eight bytes per pixel.
        writeTableEntry(writer, red, alpha);
        writeTableEntry(writer, green, alpha);
        writeTableEntry(writer, blue, alpha);

        // This is the same alpha scaling as Argb32Encoder: alpha 255 becomes 8160, written as 0
        // then 32.
        int a = ((alpha & 0xFF) << 5);

        writer.write((byte) (a % 255));
        writer.write((byte) ((a / 255) & 0xFF));
    }

    /**
     * Looks up the channel and alpha pair in ImageConverter's table and writes
     * the 16-bit result to the output stream, high byte first.
     */
    private void writeTableEntry(ByteStream writer, int dim, int alpha) {
        // The channel goes in the high byte and alpha in the low byte, so the index is 0..65535
        // and the table needs 65536 entries. Channel 0x80 with alpha 0xFF gives 0x80FF.
        int index = (dim << 8) | alpha;

        int value = ImageConverter.getLookupTable()[index & 0xFFFF];

        writer.write((byte) ((value >> 8) & 0xFF));
        writer.write((byte) (value & 0xFF));
    }
}
