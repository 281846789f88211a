/*
 * Reverses YCbCrPacker: walks the packed blocks in order and writes every pixel back as Y, Cb, Cr
 * into a row-major buffer of width x height x 3 bytes from getAllocator(), giving each pixel its
 * block's chroma pair.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ByteArraySource;
import com.belvovio.viewer.internal.buffer.ByteSource;

class YCbCrUnpacker extends SubsampledLayout implements Unpacker
{
	public YCbCrUnpacker(ImageData imageData) {
		super(imageData);
	}

	public YCbCrUnpacker(ImageData imageData, int imageWidth, int imageHeight) {
		super(imageData, imageWidth, imageHeight);
	}

	@Override
	public final ByteSource unpack(byte[] source)
	{
		return unpack(new ByteArraySource(source));
	}

	@Override
	public final ByteSource unpack(ByteSource source)
	{
		int channels = 3;
		int inOff = 0;
		int outOff = 0;

		int y4 = subsampleHoriz * subsampleVert;
		long requiredSize = (long)channels * imageWidth * imageHeight;
		// Sizes above Integer.MAX_VALUE cannot be indexed by int and are refused.
		if (requiredSize > Integer.MAX_VALUE)
		{
			throw new ImageException(StringFormatter.format("Invalid image size {0}x{1}.", new Object[]{imageWidth, imageHeight}));
		}
		int requiredLength = (int)requiredSize;
		ByteSource result = getAllocator().allocate(requiredLength);

		for (int yBlock = 0; yBlock < blocksDown; yBlock++)
		{
			for (int xBlock = 0; xBlock < blocksAcross; xBlock++)
			{
				// inOff points at the block's first luma, so Cb and Cr follow the y4 lumas; for
				// 2x2 they are at block offsets 4 and 5.
				byte cb = source.get(inOff + y4);
				byte cr = source.get(inOff + y4 + 1);
				for (int yPixel = 0; yPixel < subsampleVert; yPixel++)
				{
					for (int xPixel = 0; xPixel < subsampleHoriz; xPixel++)
					{
						int xcc = subsampleHoriz * xBlock + xPixel;
						int ycc = subsampleVert * yBlock + yPixel;
						outOff = channels * (xcc + imageWidth * ycc);
						result.set(outOff, source.get(inOff++));
						result.set(outOff + 1, cb);
						result.set(outOff + 2, cr);
					}
				}
				// After the y4 luma reads, skipping Cb and Cr puts inOff on the next block's first
				// luma.
				inOff += 2;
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
