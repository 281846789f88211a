/*
 * Narrows 16-bit big-endian samples to 8 bits by word*255/65535 with rounding, giving half as many
 * output bytes. For example, 0x8000 gives floor(127.502 + 0.5) = 128.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder;

import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;

class PngImageTwoByteBitScaler extends PngImageDataScaler
{
	public PngImageTwoByteBitScaler(int width, int height)
	{
		super(width, height, false);
	}

	public byte[] scaleBytes(byte[] destination)
	{
		MemoryStream uncoverStream = new MemoryStream();
		try
		{
			for (int i = 0; i < destination.length; i += 2)
			{
				int hi = destination[i] & 255;
				int low = destination[i + 1] & 255;
				int word = (hi << 8) + low;
				uncoverStream.writeByte((byte)((int)msMath.floor((0.5 + (((double)(word * 255)) / 65535.0)))));
			}
			return uncoverStream.toArray();
		}
		finally
		{
			if (uncoverStream != null)
				uncoverStream.dispose();
		}
	}
}
