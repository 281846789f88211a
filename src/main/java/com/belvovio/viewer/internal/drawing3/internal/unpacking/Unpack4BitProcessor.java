/*
 * Expands 4-bit samples to one byte each and forwards them, keeping raw indices 0..15 when invert
 * is set and otherwise multiplying by 17 so that 15 becomes 255. The four-argument form passes
 * null options.
 */
package com.belvovio.viewer.internal.drawing3.internal.unpacking;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

import java.util.Arrays;

public class Unpack4BitProcessor implements RawDataProcessor {
    private final boolean invert;

    private final RawDataProcessor next;

    public Unpack4BitProcessor(boolean invert, RawDataProcessor next) {
        this.invert = invert;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset) {
        process(region, src, size, offset, null);
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset, LoadOptions2 options) {
        int wholeBytesWidth = region.getWidth();
        boolean reversePalette = invert;
        // Two samples per input byte, trimmed below to what was written.
        byte[] dst = new byte[src.length * 2];
        int srcOffset = 0;
        int dstOffset = 0;
        int height = region.getHeight();
        for (int i = 0; i < height; i++) {
            // Reset per row, so odd-width rows leave the low nibble of their last byte unused.
            int bits = 0;
            int value = 0;
            for (int j = 0; j < wholeBytesWidth; j++) {
                if (bits <= 0) {
                    value = src[srcOffset++] & 0xff;
                    // Starting at 5 gives shifts of 4 then 0; bits then drops to -3 and the next
                    // byte loads. E.g. 0x3C gives 3 and 12, scaled to 51 and 204.
                    bits = 8 - 3;
                }
                int index = (value >> (bits - 1)) & ((1 << 4) - 1);
                bits -= 4;
                if (reversePalette) {
                    dst[dstOffset++] = (byte) index;
                } else {
                    dst[dstOffset++] = (byte) (index * 17);
                }
            }
        }
        if (dstOffset < dst.length) {
            dst = Arrays.copyOf(dst, dstOffset);
        }
        next.process(region, dst, size, offset, options);
    }
}
