/*
 * Expands 4-bit samples to one byte each and forwards the result to the delegate with the same
 * rectangle, offset, stride and options. The four-argument form passes null options. With
 * rawIndices set, the values 0 to 15 are kept; otherwise each is scaled to 0 to 255.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.unpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

import java.util.Arrays;

public class FourBitUnpacker implements RawDataCallback
{
    private final boolean rawIndices;
    private final RawDataCallback delegate;
    
    public FourBitUnpacker(final boolean rawIndices, final RawDataCallback delegate) {
        this.rawIndices = rawIndices;
        this.delegate = delegate;
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride) {
        this.process(rect, buf, offset, stride, null);
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride, final ImageDataOptions rop) {
        int srcIdx = 0;
        int dstIdx = 0;
        final int width = rect.getWidth();
        final boolean raw = this.rawIndices;
        byte[] res = new byte[buf.length * 2];
        for (int y = 0, h = rect.getHeight(); y < h; ++y) {
            // Shift and the current byte are reset for each row, so every row starts on a new
            // source byte. An odd width leaves the row's last low nibble unused.
            int shift = 0;
            int pos = 0;
            for (int x = 0; x < width; ++x) {
                // each source byte holds two 4-bit samples, high nibble first
                if (shift <= 0) {
                    pos = (buf[srcIdx++] & 0xFF);
                    shift = 5;
                }
                // Shift 5 reads bits 7 to 4 and then shift 1 reads bits 3 to 0; the shift then
                // falls to -3, which loads the next byte.
                final int value = pos >> shift - 1 & 0xF;
                shift -= 4;
                if (raw) {
                    res[dstIdx++] = (byte)value;
                }
                else {
                    // Multiplying by 17 maps 15 to 255 and 8 to 136, so byte 0xA3 becomes 170 and
                    // then 51.
                    res[dstIdx++] = (byte)(value * 17);
                }
            }
        }
        // The output was sized at twice the input length and is cut to the width * height samples
        // written.
        if (dstIdx < res.length) {
            res = Arrays.copyOf(res, dstIdx);
        }
        this.delegate.process(rect, res, offset, stride, rop);
    }
}
