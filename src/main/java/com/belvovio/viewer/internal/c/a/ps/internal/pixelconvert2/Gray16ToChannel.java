/*
 * Writes 16-bit big-endian gray samples, scaled to 8 bits, into one byte lane of existing ARGB
 * ints. The lane is picked by channelIndex through the shift table inherited from
 * RgbBytesConverter (0 red, 1 green, 2 blue, 3 alpha).
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class Gray16ToChannel extends RgbBytesConverter implements ScanlineFiller 
{
	@Override
    public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
		// Invalid channel indices are ignored silently, leaving dest unchanged.
		if (channelIndex < 0 || channelIndex >= channelShifts.length)
            return;

        int a;
        byte b;

        int shift = channelShifts[channelIndex];
        
        for (int k = 0; k < count; k++)
        {
            b = TypeHelper.toByte(((BigEndianBytes.readUnsignedShort(src, srcOffset)&0xFFFF) / 257d) + 0.5);

            a = dest[destOffset];
            // This only merges bits, so the lane must be cleared in dest first.
            a = a | ((b&0xFF) << shift);
            dest[destOffset++] = a;

            // Each sample takes two source bytes.
            srcOffset += 2;
        }
    }

}
