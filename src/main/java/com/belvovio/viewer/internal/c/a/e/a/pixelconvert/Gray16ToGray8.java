package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray16ToGray8 extends PixelConverter
{
	public Gray16ToGray8(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		// Walks the whole input from index 0 and writes output from index 0. The output must hold
		// at least (data.length + 1) / 2 bytes.
		for (int i = 0, outPos = 0; i < data.length; i += 2)
		{
			output[outPos++] = data[i];
		}
	}
}
