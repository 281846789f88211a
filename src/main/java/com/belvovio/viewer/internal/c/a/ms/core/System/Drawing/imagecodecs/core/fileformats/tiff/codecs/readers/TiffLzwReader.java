/*
 * Decodes LZW-compressed TIFF strips with a LzwVariableWidthTiffDecoder created per strip over its
 * StripReader. The code length is read only when a strip's decoder is built, so setCodeLength must
 * run before initializeDecoderForStrip to affect that strip. decodeStripData needs that
 * initialization first.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ValueResult;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors.LzwVariableWidthTiffDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.ccitt.StripReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;

public class TiffLzwReader extends TiffSimpleCompressReader
{
	/**
	 * Stays 0 until setCodeLength is called, and is passed unchanged to each new decoder.
	 */
	private int codeLength;
	private LzwVariableWidthTiffDecoder decoder;

	public int getCodeLength()
	{
		return this.codeLength;
	}

	public void setCodeLength(int value)
	{
		this.codeLength = value;
	}

	public TiffLzwReader(TiffOptions options, int width, int height, LoadOptions loadOptions)
	{
		super(options, width, height, loadOptions);
	}

	@Override
	protected void initializeDecoderForStrip(StripReader stripReader)
	{
		this.decoder = new LzwVariableWidthTiffDecoder(stripReader, this.codeLength);
		this.decoder.startDecoding();
	}

	@Override
	protected ValueResult decodeStripData(byte[] stripBuffer, int length)
	{
		return this.decoder.decode(stripBuffer, length);
	}
}
