/*
 * Spreads packed 1-bit samples to one byte per sample, row by row over the region, and forwards
 * them to the next sink. With rawSamples set each output byte is 0 or 1; otherwise set bits become
 * 0xFF and clear bits 0.
 */
package com.belvovio.viewer.internal.shaded.vendor.imaging.support.unpacking;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;

import java.util.Arrays;

public class Unpacker1Bit implements BytePixelSink {
    private final boolean rawSamples;
    private final BytePixelSink next;

    public Unpacker1Bit(boolean rawSamples, BytePixelSink next) {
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

        // Eight outputs per input byte is the most possible; padding bits at row ends yield fewer,
        // so the buffer is cut to the bytes written.
        byte[] outBuffer = new byte[source.length * 8];

        int rowWidth = row.getWidth();
        boolean raw = rawSamples;
        int i = 0, o = 0;
        for (int j = 0, rows = row.getHeight(); j < rows; j++) {
            // Resetting shift at each row makes every row start on a fresh byte, so unused low
            // bits at a row's end are skipped.
            int shift = 0;
            b = 0;

            for (int k = 0; k < rowWidth; k++) {
                if (shift == 0) {
                    b = source[i++] & 0xFF;
                    shift = 8;
                }

                // Bits come most significant first: shift 8 reads bit 7, shift 1 reads bit 0, then
                // shift 0 loads the next byte.
                int v = 1 & (b >> (shift - 1));
                shift--;

                if (raw) {
                    outBuffer[o++] = (byte) v;
                } else {
                    outBuffer[o++] = (byte) ((v != 0) ? 0xFF : 0);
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
