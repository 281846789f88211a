package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;

public class Gray8ToYuv444 extends PixelConverter
{
	public Gray8ToYuv444(int sourceStride, int sourceHeight, int sourceOffset, PixelFormat2 sourceFormat,
		Rectangle2 sourceRectangle, PixelFormat2 destinationFormat, int destinationOffset)
	{
		super(sourceStride, sourceHeight, sourceOffset, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationOffset);
	}

	@Override
	protected void convert(byte[] data, int startPos, int x, int w, int h, byte[] output, int outputStartPos, int outstride)
	{
		int outPos = 0;
		// Takes every second input byte as Y. The output must hold three bytes for every two input
		// bytes.
		for (int i = 0; i < data.length; i += 2)
		{
			output[outPos] = data[i];
			// 128 is the zero point of 8-bit U and V, so every pixel stays colorless.
			output[outPos + 1] = (byte) 128;
			output[outPos + 2] = (byte) 128;

			outPos += 3;
		}
	}

}
