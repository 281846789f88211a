/*
 * Identity unpacker: the array overload wraps its bytes in a ByteArraySource and hands it to the
 * ByteSource overload, which returns its argument as is.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.subsampling;

import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.c.a.ps.internal.arrays.ByteArraySource;
import com.belvovio.viewer.internal.buffer.ByteSource;

class PassthroughUnpacker extends SubsampledLayout implements Unpacker
{
	public PassthroughUnpacker(ImageData imageData) {
		super(imageData);
	}

	@Override
	public final ByteSource unpack(byte[] source)
	{
		return unpack(new ByteArraySource(source));
	}

	@Override
	public final ByteSource unpack(ByteSource source)
	{
		return source;
	}

	@Override
	public int getBlockSize()
	{
		// With no extra samples a block is 1 + 0 + 2 = 3 bytes.
		return 1 + extraSamples + HEADER_SIZE;
	}

	@Override
	public long getPackedLength()
	{
		return (long)imageWidth * imageHeight * getBlockSize();
	}
}
