/*
 * Stream factory with code 1 that wraps every request in a new RleDataReader, passing each
 * argument through unchanged. EncoderFactoryBase reads the code into its pixel format descriptor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoderfactories;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageDataProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ImageEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.RleDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.io.StreamSource2;

public class FilterStreamFactory implements StreamFactory
{
	public FilterStreamFactory()
	{
	}

	@Override
	public short getCode()
	{
		// Differs from RawStreamFactory's 0. For the same mode and depth, descriptors built by
		// EncoderFactoryBase differ only by this code.
		return 1;
	}

	@Override
	public ImageDataProcessor create(
		OffsetStream writeStream,
		long ptr,
		PsdHeader header,
		ImageEncoder encoder,
		StreamSource2 streamSource,
		StreamSource2 dispose,
		ImageDataOptions imageOptions)
	{
		return new RleDataReader(writeStream, ptr, header, encoder, streamSource, dispose, imageOptions);
	}
}
