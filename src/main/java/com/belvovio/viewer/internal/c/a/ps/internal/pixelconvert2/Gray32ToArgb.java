/*
 * Converts big-endian 32-bit gray samples into opaque gray ARGB ints, overwriting dest and
 * ignoring channelIndex and bitOffset.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray32ToArgb implements ScanlineFiller 
{
	@Override
	public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
     {
         int a;
         byte b;

         for (int k = 0; k < count; k++)
         {
             // The mask reads the sample as unsigned. 4294967295 / 16843009 is 255, so the full
             // 32-bit range maps onto 0..255 before the +0.5 rounding.
             b = TypeHelper.toByte(((BigEndianBytes.readUnsignedInt(src, srcOffset)&0xFFFFFFFFL) / 16843009d) + 0.5);
             a = 0xff000000;
             a |= (b&0xFF) << 16;
             a |= (b&0xFF) << 8;
             a |= b&0xFF;
             dest[destOffset++] = a;

             srcOffset += 4;
         }
     }
}
