/*
 * Spreads packed 4-bit samples to one byte per sample, row by row over the region, and forwards
 * them to the next sink. With rawSamples set each output byte is 0 to 15; otherwise values are
 * scaled by 0x11, so 0x8 becomes 0x88 and 0xF becomes 0xFF.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.unpacking;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

import java.util.Arrays;

public class Unpacker4Bit implements BytePixelSink {

    private final boolean rawSamples;
    private final BytePixelSink next;

    public Unpacker4Bit(boolean rawSamples, BytePixelSink next) {
        this.rawSamples = rawSamples;
        this.next = next;
    }

    @Override
    public void writePixels(Rectangle2 row, byte[] source, Point2 dpi, Point2 loc) {
        writePixels(row, source, dpi, loc, null);
    }

    @Override
    public void writePixels(Rectangle2 row, byte[] source, Point2 dpi, Point2 loc, ContextOptions options) {
        int b;

        int rowWidth = row.getWidth();
        boolean raw = rawSamples;
        // Two outputs per input byte is the most possible; an odd row width leaves a spare nibble
        // per row, so the buffer is cut to the bytes written.
        byte[] outBuffer = new byte[source.length * 2];
        int i = 0, o = 0;
        for (int j = 0, rows = row.getHeight(); j < rows; j++) {
            // Resetting shift at each row makes every row start on a fresh byte, skipping any
            // unused low nibble.
            int shift = 0;
            b = 0;

            for (int k = 0; k < rowWidth; k++) {
                if (shift <= 0) {
                    b = (source[i++] & 0xFF);
                    shift = 5;
                }
                // Shift 5 reads the high nibble and shift 1 the low nibble; shift then reaches -3
                // and the next byte loads.
                int c = 0xF & (b >> (shift - 1));
                shift -= 4;
                if (raw) {
                    outBuffer[o++] = (byte) c;
                } else {
                    outBuffer[o++] = (byte) (c * 0x11);
                }
            }
        }
        //Shrink just in case:
        if (o < outBuffer.length) {
            outBuffer = Arrays.copyOf(outBuffer, o);
        }
        next.writePixels(row, outBuffer, dpi, loc, options);
    }
}
