/*
 * Picks the bitmap decoder subclass that matches a header's bit count, after rejecting unsupported
 * compression. Only the 1, 4 and 8-bit decoders receive the palette; the 16, 24 and 32-bit ones
 * take only the header and stream.
 */
package com.belvovio.viewer.internal.bitmap.decoding;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.imaging.codec.core.internal.decoders.Bmp16BitDecoder;
import com.belvovio.viewer.internal.imaging.codec.core.internal.decoders.Bmp1BitDecoder;
import com.belvovio.viewer.internal.imaging.codec.core.internal.decoders.Bmp24BitDecoder;
import com.belvovio.viewer.internal.imaging.codec.core.internal.decoders.Bmp32BitDecoder;
import com.belvovio.viewer.internal.imaging.codec.core.internal.decoders.Bmp4BitDecoder;
import com.belvovio.viewer.internal.imaging.codec.core.internal.decoders.Bmp8BitDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class BitmapDecoderFactory
{
	/**
	 * The private constructor keeps this static-only helper from being instantiated.
	 */
	private BitmapDecoderFactory()
	{
	}

	public static BitmapDecoder createDecoder(OffsetStream s, BitmapHeader header, Palette p)
	{
		long compr = header.getCompression();
		// Compression codes 0 and 3 pass, along with any code the header reports as RLE or DXT;
		// every other code throws here, before the bit count is looked at.
		if (compr != 0L && !header.isRleCompressed() && compr != 3L && !header.isDxtCompressed())
		{
			throw new NotSupportedException("Compression other than RGB, RLE4, Bitfields, RLE8 and DXT1 currently is not supported at the moment.");
		}

		BitmapDecoder decoder;
		switch (header.getBitCount())
		{
			case 1:
				decoder = new Bmp1BitDecoder(header, s, p);
				break;
			case 4:
				decoder = new Bmp4BitDecoder(header, s, p);
				break;
			case 8:
				decoder = new Bmp8BitDecoder(header, s, p);
				break;
			case 16:
				decoder = new Bmp16BitDecoder(header, s);
				break;
			case 24:
				decoder = new Bmp24BitDecoder(header, s);
				break;
			case 32:
				decoder = new Bmp32BitDecoder(header, s);
				break;
			// Any other bit count, such as 2, throws rather than returning null, so callers always
			// get a usable decoder.
			default:
				throw new NotSupportedException(StringHelper.format("The requested {0} bits count is not supported.", new Object[]{header.getBitCount()}));
		}
		return decoder;
	}
}
