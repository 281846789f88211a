/*
 * Writes inverted 8-bit gray samples into one byte lane of existing ARGB ints, chosen by
 * channelIndex through the shift table inherited from ArgbBytesConverter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray8InvertedChannel  extends ArgbBytesConverter implements ScanlineFiller 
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
            // Example: 0x30 becomes 0xCF. The OR below needs this lane already zeroed in dest.
            b = (byte) (255 - (src[srcOffset++]&0xFF));

            a = dest[destOffset];
            a = a | ((b&0xFF) << shift);
            dest[destOffset++] = a;
        }
	}
     

}
