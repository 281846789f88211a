/*
 * Converts big-endian 16-bit gray samples into opaque gray ARGB ints, overwriting dest.
 * channelIndex and bitOffset are ignored.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray16ToArgb implements ScanlineFiller 
{
	@Override
	public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
        int a;
        byte b;
        for (int k = 0; k < count; k++)
        {
            // Dividing by 257 maps 0..65535 onto 0..255, since 65535 / 257 is 255; the +0.5 term
            // rounds.
            b = TypeHelper.toByte(((BigEndianBytes.readUnsignedShort(src, srcOffset)&0xFFFF) / 257d) + 0.5);

            // Alpha is forced to 0xFF, and the same byte fills red, green and blue.
            a = 0xff000000;
            a |= (b&0xFF) << 16;
            a |= (b&0xFF) << 8;
            a |= b&0xFF;
            dest[destOffset++] = a;

            srcOffset += 2;
        }
	}
     
    
    
    
}
