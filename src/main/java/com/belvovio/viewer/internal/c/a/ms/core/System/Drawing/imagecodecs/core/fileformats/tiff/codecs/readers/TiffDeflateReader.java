/*
 * Decodes Deflate-compressed TIFF strips through a ZlibDecoder built over each strip's
 * StripReader. initializeDecoderForStrip replaces the decoder field and starts inflation, and
 * decodeStripData inflates into the caller's buffer, so it must follow initialization for the same
 * strip.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ValueResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors.ZlibDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

public class TiffDeflateReader extends TiffSimpleCompressReader
{
	private final boolean expectRfc1950Header;
	private ZlibDecoder decoder;

	public TiffDeflateReader(TiffOptions options, int width, int height, LoadOptions loadOptions, boolean expectRfc1950Header)
	{
		super(options, width, height, loadOptions);
		this.expectRfc1950Header = expectRfc1950Header;
	}

	@Override
	protected void initializeDecoderForStrip(StripReader stripReader)
	{
		// A new decoder per strip carries no inflate state over from the previous strip, and every
		// decoder gets the header flag given to the constructor.
		this.decoder = new ZlibDecoder(stripReader, this.expectRfc1950Header);
		this.decoder.startInflate();
	}

	@Override
	protected ValueResult decodeStripData(byte[] stripBuffer, int length)
	{
		return this.decoder.inflate(stripBuffer, 0, length);
	}
}
