/*
 * Expands 2-bit samples to one byte each and forwards the result to the delegate with the same
 * rectangle, offset, stride and options. The four-argument form passes null options. With
 * rawIndices set, the values 0 to 3 are kept; otherwise each is scaled to 0 to 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.unpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

import java.util.Arrays;

public class TwoBitUnpacker implements RawDataCallback
{
    private final boolean rawIndices;
    private final RawDataCallback delegate;
    
    public TwoBitUnpacker(final boolean rawIndices, final RawDataCallback delegate) {
        this.rawIndices = rawIndices;
        this.delegate = delegate;
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride) {
        this.process(rect, buf, offset, stride, null);
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride, final ImageDataOptions rop) {
        byte[] res = new byte[buf.length * 4];
        int srcIdx = 0;
        int dstIdx = 0;
        final int width = rect.getWidth();
        final boolean raw = this.rawIndices;
        for (int y = 0, h = rect.getHeight(); y < h; ++y) {
            // Shift is reset for each row, so every row starts on a new source byte.
            int shift = 0;
            int pos = 0;
            for (int x = 0; x < width; ++x) {
                if (shift <= 0) {
                    pos = (buf[srcIdx++] & 0xFF);
                    shift = 7;
                }
                // Loading a byte sets shift to 7, and each sample lowers it twice. Bits 7-6, 5-4,
                // 3-2 and 1-0 are read in turn, then shift reaches -1 and the next byte is loaded.
                final int value = pos >> --shift & 0x3;
                --shift;
                if (raw) {
                    res[dstIdx++] = (byte)value;
                }
                else {
                    // Scaling by 85 maps 0 to 3 onto 0, 85, 170 and 255, so byte 0xE4 yields 255,
                    // 170, 85 and 0.
                    res[dstIdx++] = (byte)(value * 85);
                }
            }
        }
        if (dstIdx < res.length) {
            res = Arrays.copyOf(res, dstIdx);
        }
        this.delegate.process(rect, res, offset, stride, rop);
    }
}
