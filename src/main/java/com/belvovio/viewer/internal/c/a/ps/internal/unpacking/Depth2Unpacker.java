/*
 * Expands 2-bit packed samples into one byte per pixel, row by row, then forwards them to the next
 * loader. Every row begins on a fresh input byte, so unused low bits at the end of a row are
 * dropped. With rawSamples the values stay 0 to 3; otherwise each is multiplied by 85, giving 0,
 * 85, 170 or 255.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.unpacking;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

import java.util.Arrays;

public class Depth2Unpacker implements RawDataLoader {
    private final boolean rawSamples;
    private final RawDataLoader next;

    public Depth2Unpacker(boolean rawSamples, RawDataLoader next) {
        this.rawSamples = rawSamples;
        this.next = next;
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 p0, Point2 p1) {
        this.process(rect, data, p0, p1, null);
    }

    @Override
    public void process(Rectangle2 rect, byte[] data, Point2 p0, Point2 p1, ImageLoadOptions loadOptions) {
        int length = 0;
        // At most four pixels per input byte; the excess is trimmed after the loop.
        byte[] dst = new byte[data.length * 4];
        int width = rect.getWidth();
        boolean rawSamples = this.rawSamples;
        int offset = 0;
        int p = 0;
        int inc = 255 / ((1 << 2) - 1);
        for (int y = 0, till = rect.getHeight(); y < till; y++) {
            length = 0;
            int sample = 0;
            for (int x = 0; x < width; x++) {
                if (length <= 0) {
                    sample = data[p++] & 0xff;
                    // Starting at 7 and stepping by 2 gives shifts 6, 4, 2, 0. Length then reaches
                    // -1, and the next byte is loaded.
                    length = 8 - 1;
                }

                int val = sample >> length - 1 & ((1 << 2) - 1);
                length -= 2;

                if (rawSamples)
                    dst[offset++] = (byte) val;
                else
                    dst[offset++] = (byte) (val * inc);
            }

        }

        if (offset < dst.length)
            dst = Arrays.copyOf(dst, offset);
        this.next.process(rect, dst, p0, p1, loadOptions);
    }
}
