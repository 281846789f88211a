/*
 * Expands 1-bit packed samples into one byte per pixel, row by row, and passes the result to the
 * next loader. Each row starts on a fresh input byte, so padding bits at the end of a row are
 * skipped. With rawSamples the output bytes are 0 or 1; otherwise they are scaled to 0 or 255.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.unpacking;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;

import java.util.Arrays;

public class Depth1Unpacker implements RawDataLoader {
    private final boolean rawSamples;
    private final RawDataLoader next;

    public Depth1Unpacker(boolean rawSamples, RawDataLoader next) {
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
        // Upper bound of eight pixels per input byte; it is trimmed to the written count after the
        // loop.
        byte[] dst = new byte[data.length * 8];
        int width = rect.getWidth();
        boolean rawSamples = this.rawSamples;
        int offset = 0;
        int p = 0;
        int inc = 255 / ((1 << 1) - 1);
        for (int y = 0, till = rect.getHeight(); y < till; y++) {
            length = 0;
            int sample = 0;
            for (int x = 0; x < width; x++) {
                if (length == 0) {
                    sample = data[p++] & 0xff;
                    length = 8;
                }

                // Bits are read most significant first: length running from 8 down to 1 gives
                // shifts 7 down to 0.
                int val = sample >> length - 1 & ((1 << 1) - 1);
                length--;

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
