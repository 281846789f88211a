/*
 * Writes 32-bit big-endian gray samples, scaled to 8 bits, into one byte lane of existing ARGB
 * ints. The lane is picked by channelIndex through the shift table inherited from
 * RgbBytesConverter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray32ToChannel extends RgbBytesConverter implements ScanlineFiller 
{
	@Override
	public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
        // An out-of-range channel index returns without writing.
        if (channelIndex < 0 || channelIndex >= channelShifts.length)
            return;

        int a;
        byte b;

        int shift = channelShifts[channelIndex];

        for (int k = 0; k < count; k++)
        {
            // The sample is read as unsigned and divided by 16843009, which maps 4294967295 onto
            // 255; the +0.5 term rounds.
            b = TypeHelper.toByte(((BigEndianBytes.readUnsignedInt(src, srcOffset)&0xFFFFFFFFL) / 16843009d) + 0.5);

            a = dest[destOffset];
            // This only merges bits, so the lane must be zero in dest beforehand.
            a |= ((b&0xFF) << shift);
            dest[destOffset++] = a;
            
            srcOffset += 4;
        }
    }
}
