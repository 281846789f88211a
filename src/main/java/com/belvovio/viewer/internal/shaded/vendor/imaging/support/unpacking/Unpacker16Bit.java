/*
 * Turns big-endian 16-bit samples into 8-bit samples by scaling each byte pair into the 0 to 255
 * range, then forwards the result to the next sink with the unchanged region and options.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.unpacking;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Unpacker16Bit implements BytePixelSink {
    private final boolean rawSamples;
    private final BytePixelSink next;

    public Unpacker16Bit(boolean rawSamples, BytePixelSink next) {
        this.rawSamples = rawSamples;
        this.next = next;
    }

    @Override
    public void writePixels(Rectangle2 row, byte[] source, Point2 dpi, Point2 loc) {
        writePixels(row, source, dpi, loc, null);
    }

    @Override
    public void writePixels(Rectangle2 row, byte[] source, Point2 dpi, Point2 loc, ContextOptions options) {
        // Scales each big-endian 16-bit sample down to 8 bits
        byte[] outBuffer = new byte[(source.length + 1) / 2];
        // Each step consumes two input bytes and writes one output byte, so the output holds half
        // as many bytes as the input.
        for (int i = 0, o = 0; i < source.length; i += 2) {
            // The factor 0.003891 is about 255/65535, and adding 0.5 before MathOps.floor rounds;
            // e.g. 0xFFFF gives 254.997 + 0.5, floored to 255, and 0x8000 gives 127.50 + 0.5,
            // floored to 128.
            outBuffer[o++] = TypeHelper.toByte(MathOps.floor(0.003891 * ((source[i] & 0xFF) * 256 + (source[i + 1] & 0xFF)) + 0.5));
        }

        next.writePixels(row, outBuffer, dpi, loc, options);
    }
}
