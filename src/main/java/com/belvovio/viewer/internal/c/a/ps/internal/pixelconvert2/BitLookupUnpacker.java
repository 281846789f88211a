/*
 * Expands 1-bit-per-pixel scanlines into 32-bit colors, reading each byte most significant bit
 * first through a precomputed table. The channelIndex argument is ignored.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class BitLookupUnpacker implements ScanlineFiller
{
    /**
     * Row i holds the eight colors for byte value i, so each source byte needs one lookup.
     */
    private final static int[][] bitLookup;
    static
    {
        int[] colors = new int[] 
        { 
        		ColorUtils.getWhite(), 
        		ColorUtils.getBlack() 
        };
        
        bitLookup = new int[256][];
        for (int i = 0; i < bitLookup.length; i++)
        {
            bitLookup[i] = new int[8];
            for (int b = 0; b < 8; b++)
            {
                // Bit 7 of i goes to slot 0. A clear bit picks the getWhite color and a set bit
                // picks the getBlack color.
                bitLookup[i][b] = colors[(i >> (7 - b)) & 1];
            }
        }
    }
    @Override
    public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset)
    {
        while (count > 0)
        {
            // Example: with bitOffset 5 and count 10, end is 8, so slots 5-7 are copied and
            // srcOffset moves to the next byte. The second pass gives end 7 and leaves srcOffset
            // on the partly used byte.
            int end = MathUtils.min(8 - bitOffset, count) + bitOffset;
            
            int[] row = bitLookup[src[srcOffset]&0xFF];
            for (int k = bitOffset; k < end; k++)
                dest[destOffset++] = row[k];
            
            int taken = end - bitOffset;
            bitOffset = 0;
            count -= taken;
            if (end % 8 == 0)
                srcOffset++;
        }
    }
}
