/*
 * Spreads packed 2-bit samples to one byte per sample, row by row over the region, and forwards
 * them to the next sink. With rawSamples set each output byte is 0 to 3; otherwise values are
 * scaled by 0x55, so 1, 2 and 3 become 0x55, 0xAA and 0xFF.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.unpacking;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

import java.util.Arrays;

public class Unpacker2Bit implements BytePixelSink {
    private final boolean rawSamples;
    private final BytePixelSink next;

    public Unpacker2Bit(boolean rawSamples, BytePixelSink next) {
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

        // Four outputs per input byte is the most possible; padding at row ends yields fewer, so
        // the buffer is cut to the bytes written.
        byte[] outBuffer = new byte[source.length * 4];

        int rowWidth = row.getWidth();
        boolean raw = rawSamples;
        int i = 0, o = 0;
        for (int j = 0, rows = row.getHeight(); j < rows; j++) {
            // Resetting shift at each row makes every row start on a fresh byte, skipping leftover
            // bits at the end of the previous row.
            int shift = 0;
            b = 0;

            for (int k = 0; k < rowWidth; k++) {
                if (shift <= 0) {
                    b = (source[i++] & 0xFF);
                    shift = 7;
                }

                // Starting at 7 and stepping by 2 reads bits 7-6, 5-4, 3-2 and 1-0 in that order;
                // shift then reaches -1 and the next byte loads.
                int v = 3 & (b >> (shift - 1));
                shift -= 2;

                if (raw) {
                    outBuffer[o++] = (byte) v;
                } else {
                    outBuffer[o++] = (byte) (v * 0x55);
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
