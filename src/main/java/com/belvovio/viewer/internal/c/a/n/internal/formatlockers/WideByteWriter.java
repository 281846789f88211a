/*
 * Base for writers that pass pixels through unchanged and widen single-byte samples into two-byte
 * little-endian pairs.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;

public abstract class WideByteWriter extends PackedPixelsBase
{
    protected WideByteWriter(Bitmap2 source, LockParameters parameters)
    {
        super(source, parameters);
    }

    /**
     * Expands a sample through SampleScaler and returns its low byte then its high byte; values up
     * to 255 get a zero high byte, and for example 300 gives 0x2C then 0x01.
     */
    protected byte[] expand(byte packedByte)
    {
        byte[] result = new byte[2];
        int expanded = com.belvovio.viewer.internal.c.a.n.internal.stream.SampleScaler.expandSample(packedByte);
        if (expanded > 255)
        {
            result[0] = (byte)(expanded & 255);
            result[1] = (byte)(expanded >> 8 & 255);
        }
        else
        {
            result[0] = (byte)(expanded & 255);
            result[1] = 0;
        }
        return result;
    }

    @Override
    protected int convertPixel(int pixel)
    {
        return pixel;
    }
}
