/*
 * Expands 4-bit packed samples into one byte per pixel, row by row, then forwards them to the next
 * loader. Every row begins on a fresh input byte, so a spare low nibble at the end of a row is
 * dropped. With rawSamples the values stay 0 to 15; otherwise each is multiplied by 17, so 15
 * becomes 255.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.unpacking;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

import java.util.Arrays;

public class Depth4Unpacker implements RawDataLoader {
    private final boolean rawSamples;
    private final RawDataLoader next;

    public Depth4Unpacker(boolean rawSamples, RawDataLoader next) {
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
        // At most two pixels per input byte; the excess is trimmed after the loop.
        byte[] dst = new byte[data.length * 2];
        int width = rect.getWidth();
        boolean rawSamples = this.rawSamples;
        int offset = 0;
        int p = 0;
        int inc = 255 / ((1 << 4) - 1);
        for (int y = 0, till = rect.getHeight(); y < till; y++) {
            length = 0;
            int sample = 0;
            for (int x = 0; x < width; x++) {
                if (length <= 0) {
                    sample = data[p++] & 0xff;
                    // Starting at 5 and stepping by 4 gives shifts 4 then 0, so the high nibble
                    // comes first. Length then falls to -3, and a new byte is read.
                    length = 8 - 3;
                }

                int val = sample >> length - 1 & ((1 << 4) - 1);
                length -= 4;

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
