package com.belvovio.viewer.internal.c.a.t.b.pixelconv;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.sinks.ByteHandler;

/**
 * Writes each pixel as a single gray byte.
 */
public class GrayConverter extends PixelConverter
{
	public GrayConverter(ByteHandler next)
	{
		super(next);
	}	
	
	@Override
	protected byte[] toBytes(int[] stride)
	{
		byte[] strideBytes = new byte[stride.length];
		for (int left = 0; left < stride.length; ++left)
		{
			final int colour = stride[left];
			// Weighted luminance, clamped to the byte range.
			int gray = (int)MathHelper.max(0.0, MathHelper.min(255.0, 0.21 * ((colour >> 16) & 0xff) + 0.71 * ((colour >> 8)  & 0xff) + 0.07 * ((colour) & 0xff)));
			// The weights sum to 0.99, so white (255, 255, 255) maps to 252, not 255. Alpha is
			// dropped.
			strideBytes[left] = (byte)gray;
		}		
		return strideBytes; 
	}
}
