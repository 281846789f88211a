/*
 * Reduces each 16-bit sample to one byte and forwards the result to the delegate with the same
 * rectangle, offset, stride and options. The four-argument form passes null options.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.unpacking;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.mathutils.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeutils.TypeHelper;

public class SixteenBitDownscaler implements RawDataCallback
{
    private final RawDataCallback delegate;
    
    public SixteenBitDownscaler(final RawDataCallback delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride) {
        this.process(rect, buf, offset, stride, null);
    }
    
    @Override
    public void process(final Rectangle2 rect, final byte[] buf, final Point2 offset, final Point2 stride, final ImageDataOptions rop) {
        // scales big-endian 16-bit samples down to 8 bits
        byte[] res = new byte[(buf.length + 1) / 2];
        int dstIdx = 0;
        int srcIdx = 0;
        for (int len = buf.length; srcIdx < len; srcIdx += 2) {
            // With an odd buffer length, the last lone byte is taken as the high byte with a low
            // byte of 0.
            final int low = (srcIdx + 1 < len) ? (buf[srcIdx + 1] & 0xFF) : 0;
            final int value = ((buf[srcIdx] & 0xFF) << 8) + low;
            // The sample is multiplied by 0.003891 and 0.5 is added before truncation. 65535 gives
            // about 255.49, 32768 gives about 128.0, and 0 gives 0.5.
            res[dstIdx++] = TypeHelper.toByte(MathHelper.truncate(value * 0.003891 + 0.5));
        }
        this.delegate.process(rect, res, offset, stride, rop);
    }
}
