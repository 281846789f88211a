/*
 * Writes pixels as three channel groups in blue, green, red order. One route encodes each 8-bit
 * channel through the inherited encodeByte. The other, through the visitor it creates, takes three
 * values from a cursor and writes each back as a two-byte pair.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ImageCursor;
import com.belvovio.viewer.internal.c.a.e.a.raster2.PixelVisitor;

/**
 * Encoder that writes pixels as encoded blue, green and red channels.
 */
public class Rgb24Encoder extends ByteConverter2 {
    public Rgb24Encoder(PixelBitmap source, LockRegion region) {
        super(source, region);
    }

    @Override
    protected PixelVisitor createWriter() {
        return new PixelVisitor() {
            @Override
            public void visit(ImageCursor reader, ByteStream writer) {
                // Three values are read and written back in reverse order, low byte first.
                int m = reader.read();
                // Each value is narrowed to its low 16 bits on output; for m = 0x1234, the last
                // two bytes written are 0x34 and then 0x12.
                int n = reader.read();
                int p = reader.read();
                writer.write((byte) (p & 0xff));
                writer.write((byte) ((p >> 8) & 0xff));
                writer.write((byte) (n & 0xff));
                writer.write((byte) ((n >> 8) & 0xff));
                writer.write((byte) (m & 0xff));
                writer.write((byte) ((m >> 8) & 0xff));
            }
        };
    }

    /**
     * Write a pixel to the output stream.
     */
    @Override
    protected void writePixel(int pixel, ByteStream writer) {
        // Alpha in bits 24 to 31 is dropped, so only the three colour channels reach the stream.
        byte red = (byte) ((pixel >> 16) & 0xFF);
        byte green = (byte) ((pixel >> 8) & 0xFF);
        byte blue = (byte) (pixel & 0xFF);

        byte[] encoded;

        // Blue goes first, so the stream holds the channels in the reverse of their packed order,
        // each written as every byte encodeByte returns.
        encoded = encodeByte(blue);
        for (byte b : encoded) {
            writer.write(b);
        }

        encoded = encodeByte(green);
        for (byte b : encoded) {
            writer.write(b);
        }

        encoded = encodeByte(red);
        for (byte b : encoded) {
            writer.write(b);
        }
    }
}
