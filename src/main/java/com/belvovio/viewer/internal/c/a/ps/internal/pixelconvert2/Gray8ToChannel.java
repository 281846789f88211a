/*
 * Copies 8-bit samples unchanged into one byte lane of existing ARGB ints, picked by channelIndex
 * through the inherited shift table. Out-of-range indices write nothing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray8ToChannel extends RgbBytesConverter implements ScanlineFiller 
{
	@Override
    public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
		if (channelIndex < 0 || channelIndex >= channelShifts.length)
            return;

        int a;
        byte b;

        int shift = channelShifts[channelIndex];
        
        for (int k = 0; k < count; k++)
        {
        	b = src[srcOffset++];
        	
            a = dest[destOffset];
            // This only merges bits, so the lane must already be zero in dest, or bits from
            // earlier values remain.
            a = a | ((b&0xFF) << shift);
            dest[destOffset++] = a;
        }
    }
}
