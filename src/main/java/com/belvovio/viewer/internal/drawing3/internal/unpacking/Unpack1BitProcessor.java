/*
 * Expands 1-bit samples to one byte each and forwards them to the next processor; with invert set
 * the bytes keep the raw index 0 or 1, otherwise they become 0 or 255. The four-argument form
 * passes null options.
 */
package com.belvovio.viewer.internal.drawing3.internal.unpacking;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

import java.util.Arrays;

public class Unpack1BitProcessor implements RawDataProcessor {
    private final boolean invert;

    private final RawDataProcessor next;

    public Unpack1BitProcessor(boolean invert, RawDataProcessor next) {
        this.invert = invert;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset) {
        process(region, src, size, offset, null);
    }

    @Override
    public void process(Rectangle2 region, byte[] src, Point2 size, Point2 offset, LoadOptions2 options) {
        // Sized for eight outputs per input byte, then trimmed to the samples actually written.
        byte[] dst = new byte[src.length * 8];
        int wholeBytesWidth = region.getWidth();
        boolean reversePalette = invert;

        int srcOffset = 0;
        int dstOffset = 0;

        for (int i = 0, height = region.getHeight(); i < height; i++) {
            // bits restarts at 0 for each row, so every row begins on a fresh source byte and
            // unused low bits at the end of a row are skipped.
            int bits = 0;
            int value = 0;
            for (int j = 0; j < wholeBytesWidth; j++) {
                if (bits == 0) {
                    value = src[srcOffset++] & 0xff;
                    bits = 8;
                }
                // Takes bits from the most significant down; e.g. byte 0xA0 with width 3 gives 1,
                // 0, 1, which become 255, 0, 255 without invert.
                int index = (value >> (bits - 1)) & ((1 << 1) - 1);
                bits--;
                if (reversePalette) {
                    dst[dstOffset++] = (byte) index;
                } else {
                    dst[dstOffset++] = (byte) (index * 255);
                }
            }
        }

        if (dstOffset < dst.length) {
            dst = Arrays.copyOf(dst, dstOffset);
        }

        next.process(region, dst, size, offset, options);
    }
}
