/*
 * Expands 2-bit samples, four per byte, into one byte per pixel, row by row for width by height
 * pixels. Palette indices stay 0 to 3; other values scale to 0, 85, 170 or 255, so byte 0xB4
 * becomes 170, 255, 85, 0.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.png.coder;

import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;

class PngImageTwoBitScaler extends PngImageDataScaler
{
	public PngImageTwoBitScaler(int width, int height, boolean isIndexed)
	{
		super(width, height, isIndexed);
	}

	public byte[] scaleBytes(byte[] destination)
	{
		int index = 0;
		MemoryStream uncoverStream = new MemoryStream();
		try
		{
			for (int j = 0; j < this.height; j++)
			{
				byte currentByte = 0;
				int bitPointer = 0;
				for (int i = 0; i < this.width; i++)
				{
					// Pointer values 7, 5, 3 and 1 shift by 6, 4, 2 and 0, so samples are read
					// most significant first. A new byte is loaded once the pointer drops below
					// one, and the reset per row starts each row on a byte boundary.
					if (bitPointer <= 0)
					{
						currentByte = (byte)(destination[index++] & 255);
						bitPointer = 7;
					}
					byte bits = (byte)((currentByte >> (bitPointer - 1)) & 3);
					bitPointer -= 2;
					if (this.IsIndex)
					{
						uncoverStream.writeByte(bits);
					}
					else
					{
						uncoverStream.writeByte((byte)((int)msMath.floor((0.5 + ((double)((bits * 255) / 3))))));
					}
				}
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
