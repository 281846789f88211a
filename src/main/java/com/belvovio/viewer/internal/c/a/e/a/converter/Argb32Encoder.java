/*
 * Encodes each ARGB pixel as its blue, green and red channels passed one by one through the
 * inherited encodeByte, followed by two bytes derived from alpha.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;

public class Argb32Encoder extends QuadWordConverter {
    public Argb32Encoder(PixelBitmap source, LockRegion region) {
        super(source, region);
    }

    /**
     * Write a pixel to the output stream.
     */
    @Override
    protected void writePixel(int pixel, ByteStream writer) {
        byte alpha = (byte) ((pixel >> 24) & 0xFF);
        byte red = (byte) ((pixel >> 16) & 0xFF);
        byte green = (byte) ((pixel >> 8) & 0xFF);
        byte blue = (byte) (pixel & 0xFF);

        writeEncodedByte(writer, blue);
        writeEncodedByte(writer, green);
        writeEncodedByte(writer, red);

        // Alpha is scaled by 32 and then split into the remainder and the quotient of division by
        // 255. For alpha 255, a is 8160 and the bytes are 0 and 32; for alpha 128, a is 4096 and
        // the bytes are 16 and 16.
        int a = ((alpha & 0xFF) << 5);

        writer.write((byte) (a % 255));
        writer.write((byte) ((a / 255) & 0xFF));
    }

    /**
     * Writes every byte that encodeByte returns, in order, so one channel may take more than one
     * byte in the stream.
     */
    private void writeEncodedByte(ByteStream writer, byte b) {
        byte[] encoded;

        encoded = encodeByte(b);
        for (byte c : encoded) {
            writer.write(c);
        }
    }
}
