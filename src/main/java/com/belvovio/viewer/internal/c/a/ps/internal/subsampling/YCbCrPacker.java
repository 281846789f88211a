/*
 * Packs pixel-interleaved Y, Cb, Cr bytes into blocks of subsampleHoriz x subsampleVert pixels,
 * each holding its luma bytes in row order followed by one averaged Cb and one averaged Cr. Blocks
 * are written one after another in row-major block order, so a 4x2 image at 2x2 becomes two 6-byte
 * blocks.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class YCbCrPacker extends SubsampledLayout implements Packer
{
	public YCbCrPacker(ImageData imageData) {
		super(imageData);
	}

	public YCbCrPacker(ImageData imageData, int imageWidth, int imageHeight) {
		super(imageData, imageWidth, imageHeight);
	}

	@Override
	public byte[] transform(byte[] source)
	{
		int channels = 3;
		int inOff = 0;
		int outOff = 0;

		// Size checks.
		long requiredLength = (long)imageWidth * imageHeight * channels;
		if (source == null)
		{
			throw new ArgumentNullException("data");
		}
        else if (source.length < requiredLength)
        {
            throw new ImageException(StringFormatter.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[]{source.length, requiredLength}));
        }

		// Create buffer 
		byte[]  result = new byte[getBlockSize() * blocksAcross * blocksDown];

		// Arrange mcus.
		for (int yBlock = 0; yBlock < blocksDown; yBlock++)
		{
			for (int xBlock = 0; xBlock < blocksAcross; xBlock++)
			{
				int sumCb = 0;
				int sumCr = 0;
                int count = 0;
				for (int yPixel = 0; yPixel < subsampleVert; yPixel++)
				{
					int ycc = subsampleVert * yBlock + yPixel;
					// Pixels past the bottom or right edge are left out of both the luma copy and
					// the averages.
					if (ycc >= imageHeight)
					{
						break;
					}
					for (int xPixel = 0; xPixel < subsampleHoriz; xPixel++)
					{
						int xcc = subsampleHoriz * xBlock + xPixel;
						if (xcc >= imageWidth)
						{
							break;
						}
						inOff = channels * (xcc + imageWidth * ycc);
						// Lumas go straight into the output in pixel order within the block, so
						// outOff advances by one per pixel.
						result[outOff++] = source[inOff];
						sumCb += source[inOff + 1] & 0xFF;
                        sumCr += source[inOff + 2] & 0xFF;
                        count++;
					}
				}
                if (count != 0)
                {
                    // Sums are int and the division truncates, e.g. (100 + 101 + 101 + 102) / 4 =
                    // 101.
                    result[outOff++] = (byte)(sumCb / count);
                    result[outOff++] = (byte)(sumCr / count);
                }
                else
                {
                    // With no pixels counted both sums are still 0, so zero chroma bytes are
                    // written.
                    result[outOff++] = (byte)sumCb;
                    result[outOff++] = (byte)sumCr;
                }
			}
		}

		return result;
	}

	@Override
	public int getBlockSize()
	{
		return subsampleHoriz * subsampleVert + HEADER_SIZE;
	}

	@Override
	public long getPackedLength()
	{
		return (long)blocksDown * blocksAcross * getBlockSize();
	}
}
