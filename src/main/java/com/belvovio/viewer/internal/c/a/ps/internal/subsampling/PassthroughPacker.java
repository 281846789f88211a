/*
 * Identity packer for samples that are kept as they are: transform returns the input array itself,
 * and the length counts one block per pixel.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;

class PassthroughPacker extends SubsampledLayout implements Packer
{
	public PassthroughPacker(ImageData imageData) {
		super(imageData);
	}

	@Override
	public byte[] transform(byte[] data)
	{
		return data;
	}

	@Override
	public int getBlockSize()
	{
		return 1 + extraSamples + HEADER_SIZE;
	}

	@Override
	public long getPackedLength()
	{
		return (long)imageWidth * imageHeight * getBlockSize();
	}
}
