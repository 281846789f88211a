/*
 * Feeds the PixelConverter stage with two output bytes per input pixel, computed in a single pass
 * over the stride.
 */
package com.belvovio.viewer.internal.c.a.t.b.pixelconv;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;

/**
 * Writes each pixel as a gray byte followed by its alpha byte.
 */
public class GrayAlphaConverter extends PixelConverter
{
    public GrayAlphaConverter(ByteHandler next)
    {
        super(next);
    }

    @Override
    protected byte[] toBytes(int[] stride)
    {
        byte[] strideBytes = new byte[stride.length * 2];
        for (int left = 0, right = 0; left < stride.length; ++left, right += 2)
        {
            int colour = stride[left];
            // Alpha is read before colour is overwritten with the gray value.
            final int alpha = (colour >> 24) & 0xff;
            // Weighted luminance, clamped to the byte range.
            colour = (int)MathHelper.max(0.0, MathHelper.min(255.0, 0.21 * ((colour >> 16) & 0xff) + 0.71 * ((colour >> 8) & 0xff) + 0.07 * ((colour) & 0xff)));
            strideBytes[right] = (byte) colour;
            strideBytes[right + 1] = (byte) alpha;
        }		
        return strideBytes;
    }
}
