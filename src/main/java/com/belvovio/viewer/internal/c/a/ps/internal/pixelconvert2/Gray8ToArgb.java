/*
 * Expands 8-bit gray samples into opaque ARGB ints with equal red, green and blue, overwriting
 * dest. channelIndex and bitOffset are ignored.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray8ToArgb implements ScanlineFiller 
{
	@Override
	public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
	{
        int a;
        byte b;
        for (int k = 0; k < count; k++)
        {
            b = src[srcOffset++];
            
            // Example: byte 0x7F gives 0xFF7F7F7F.
            a = 0xff000000;
            a |= (b&0xFF) << 16;
            a |= (b&0xFF) << 8;
            a |= b&0xFF;
            dest[destOffset++] = a;
        }
	}
}
