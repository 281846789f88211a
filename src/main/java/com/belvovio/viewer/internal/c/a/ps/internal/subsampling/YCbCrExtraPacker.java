/*
 * Packs pixel-interleaved Y, Cb, Cr and extra samples into blocks of subsampleHoriz x
 * subsampleVert pixels. Each block holds its luma bytes, then the averaged Cb and Cr, then for
 * each extra sample one byte per pixel of the block, giving getBlockSize() bytes per block, with
 * blocks written in row-major block order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

class YCbCrExtraPacker extends SubsampledLayout implements Packer
{
	public YCbCrExtraPacker(ImageData imageData) {
		super(imageData);
	}

	public YCbCrExtraPacker(ImageData imageData, int imageWidth, int imageHeight) {
		super(imageData, imageWidth, imageHeight);
	}

	@Override
	public byte[] transform(byte[] source)
	{
		// Each input pixel has 3 + extraSamples bytes, in the order Y, Cb, Cr, extras.
		int channels = 3 + extraSamples;
		int inOff = 0;
		int outOff = 0;

		// Size checks.
		long requiredLength = (long)imageWidth * imageHeight * channels;
		// Pixels per block; also the stride between the per-extra groups inside a block.
		int y4 = subsampleHoriz * subsampleVert;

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
				short sumCb = 0;
				short sumCr = 0;
				short count = 0;
				for (int yPixel = 0; yPixel < subsampleVert; yPixel++)
				{
					for (int xPixel = 0; xPixel < subsampleHoriz; xPixel++)
					{
						int xcc = subsampleHoriz * xBlock + xPixel;
						int ycc = subsampleVert * yBlock + yPixel;
						if (ycc >= imageHeight || xcc >= imageWidth)
						{
							continue;
						}
						count++;
						inOff = channels * (xcc + imageWidth * ycc);;
						sumCb += source[inOff + 1] & 0xFF;
						sumCr += source[inOff + 2] & 0xFF;
					}
				}
				if (count == 0)
				{
					count = 1;
				}
				byte cb = (byte)(sumCb / count);
				byte cr = (byte)(sumCr / count);

				for (int yPixel = 0; yPixel < subsampleVert; yPixel++)
				{
					for (int xPixel = 0; xPixel < subsampleHoriz; xPixel++)
					{
						int xcc = subsampleHoriz * xBlock + xPixel;
						int ycc = subsampleVert * yBlock + yPixel;
						inOff = channels * (xcc + imageWidth * ycc);;
						result[outOff] = source[inOff];
						for (int extra = 0; extra < extraSamples; extra++)
						{
							// For 2x2 blocks and one extra sample a block is 10 bytes: lumas at 0
							// to 3, Cb and Cr at 4 and 5, and outOff + 4 + 2 puts luma k's extra
							// at 6 + k.
							result[outOff + (extra + 1) * y4 + 2] = source[inOff + 3 + extra];
						}
						outOff++;
					}
				}
				result[outOff++] = cb;
				result[outOff++] = cr;
				// outOff already sits past Cb and Cr, so skipping extraSamples * y4 bytes lands on
				// the next block's first luma.
				outOff += extraSamples * y4;
			}
		}

		return result;
	}

	@Override
	public int getBlockSize()
	{
		return subsampleHoriz * subsampleVert * (1 + extraSamples) + HEADER_SIZE;
	}

	@Override
	public long getPackedLength()
	{
		return (long)blocksDown * blocksAcross * getBlockSize();
	}
}
