/*
 * Writes inverted 16-bit big-endian gray samples, scaled to 8 bits, into one byte lane of existing
 * ARGB ints. The lane is chosen by channelIndex through the inherited shift table.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray16InvertedChannel  extends ArgbBytesConverter implements ScanlineFiller 
{
	@Override
	public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
		// An out-of-range channel index returns without writing anything.
		if (channelIndex < 0 || channelIndex >= channelShifts.length)
           return;
        int a;
        byte b;
        int shift = channelShifts[channelIndex];
        
        for (int k = 0; k < count; k++)
        {
            // 65535 / 257 is 255, so the scaling maps the full 16-bit range onto 0..255. The +0.5
            // rounds before the result is subtracted from 255.
            b = (byte)(255 - TypeHelper.toByte(((BigEndianBytes.readUnsignedShort(src, srcOffset)&0xFFFF) / 257d) + 0.5));

            a = dest[destOffset];
            // OR only merges bits into the lane, so the lane must be zero in dest beforehand or
            // old bits survive.
            a = a | ((b&0xFF) << shift);
            dest[destOffset++] = a;

            srcOffset += 2;
        }
    }
}
