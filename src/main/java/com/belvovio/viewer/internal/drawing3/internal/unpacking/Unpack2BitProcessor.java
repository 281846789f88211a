/*
 * Expands 2-bit samples to one byte each and forwards them, keeping raw indices 0..3 when invert
 * is set and otherwise multiplying by 85 so that 3 becomes 255. The four-argument form passes null
 * options.
 */
package com.belvovio.viewer.internal.drawing3.internal.unpacking;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

import java.util.Arrays;

public class Unpack2BitProcessor implements RawDataProcessor {

    private final boolean invert;
    private final RawDataProcessor next;

    public Unpack2BitProcessor(boolean invert, RawDataProcessor next) {
        this.invert = invert;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset) {
        process(region, src, size, offset, null);
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset, LoadOptions2 options) {
        // Room for four samples per input byte, trimmed below to what was written.
        byte[] dst = new byte[src.length * 4];
        int wholeBytesWidth = region.getWidth();
        boolean reversePalette = invert;
        int srcOffset = 0;
        int dstOffset = 0;
        int height = region.getHeight();
        for (int i = 0; i < height; i++) {
            // Reset per row, so each row starts on a new source byte.
            int bits = 0;
            int value = 0;
            for (int j = 0; j < wholeBytesWidth; j++) {
                if (bits <= 0) {
                    value = src[srcOffset++] & 0xff;
                    // Starting at 7 makes the shifts bits - 1 run 6, 4, 2, 0; after the fourth
                    // sample bits is -1 and the next byte loads. E.g. 0x1B gives 0, 1, 2, 3,
                    // scaled to 0, 85, 170, 255.
                    bits = 8 - 1;
                }
                int index = (value >> (bits - 1)) & ((1 << 2) - 1);
                bits -= 2;
                if (reversePalette) {
                    dst[dstOffset++] = (byte) index;
                } else {
                    dst[dstOffset++] = (byte) (index * 85);
                }
            }
        }
        if (dstOffset < dst.length) {
            dst = Arrays.copyOf(dst, dstOffset);
        }

        next.process(region, dst, size, offset, options);
    }
}
