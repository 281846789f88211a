/*
 * A scanline filler that accepts every argument, writes nothing and leaves dest unchanged.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert2;

import com.belvovio.viewer.internal.c.a.ps.internal.raster.ScanlineFiller;

public class NullPixelConverter   implements ScanlineFiller 
{
	@Override
    public final void fill(int channelIndex, int[] dest, int destOffset, int count, byte[] src, int srcOffset, int bitOffset) {}
}
