/*
 * Expands 1-bit samples to one byte each and forwards the result to the delegate with the same
 * rectangle, offset, stride and options. The four-argument form passes null options. With
 * rawIndices set, 0 and 1 are kept; otherwise they become 0 and 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.unpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

import java.util.Arrays;

public class OneBitUnpacker implements RawDataCallback
{
    private final boolean rawIndices;
    private final RawDataCallback delegate;
    
    public OneBitUnpacker(final boolean rawIndices, final RawDataCallback delegate) {
        this.rawIndices = rawIndices;
        this.delegate = delegate;
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride) {
        this.process(rect, buf, offset, stride, null);
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride, final ImageDataOptions rop) {
        byte[] res = new byte[buf.length * 8];
        int srcIdx = 0;
        int dstIdx = 0;
        final int width = rect.getWidth();
        final boolean raw = this.rawIndices;
        for (int y = 0, h = rect.getHeight(); y < h; ++y) {
            // Shift is reset for each row, so every row starts on a new source byte. A width of 10
            // reads 2 bytes per row and leaves 6 bits unused.
            int shift = 0;
            int pos = 0;
            for (int x = 0; x < width; ++x) {
                // each source byte holds eight 1-bit samples, most significant bit first
                if (shift == 0) {
                    pos = (buf[srcIdx++] & 0xFF);
                    shift = 8;
                }
                // Shift counts down from 8, so bits 7 through 0 are read in turn before the next
                // byte is loaded.
                final int value = pos >> shift - 1 & 0x1;
                --shift;
                if (raw) {
                    res[dstIdx++] = (byte)value;
                }
                else {
                    res[dstIdx++] = (byte)(value * 255);
                }
            }
        }
        // The eightfold allocation is trimmed to the width * height samples written. Rows are
        // padded to whole bytes, so the input can hold more bits than there are samples.
        if (dstIdx < res.length) {
            res = Arrays.copyOf(res, dstIdx);
        }
        this.delegate.process(rect, res, offset, stride, rop);
    }
}
