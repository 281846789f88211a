/*
 * Chooses the CCITT decoder for a TIFF strip or tile from its compression code and, for code 3,
 * its fax option flags. Each decoder receives the row width, the shared input and output, and its
 * own copy of the rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.ccitt2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff3.TiffCompression;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fax.TiffStrip;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TileRenderer;

/**
 * CCITT decoder factory.
 */
public final class CcittDecoderFactory
{
	private CcittDecoderFactory()
	{

	}

	public static CcittDecoder create(TileRenderer renderer, TiffStrip input, com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2 rectangle, ImageSource output )
	{
		// Tiled images decode rows one tile wide; stripped images use the full image width.
		int width = renderer.isTiled() ? renderer.getTileWidth() : renderer.getWidth();
		// TIFF compression codes: 2 CCITT RLE, 3 CCITT Group 3, 4 CCITT Group 4
		switch( renderer.getCompression() )
		{
			case 3:
				// The uncompressed bit is tested first, so flags 3 throw although bit 0 is set;
				// flags 1 select the two-dimensional decoder and flags 0 the one-dimensional one.
				long mode = renderer.getFaxOptions().getFlags();
				
				// Bit 1: uncompressed mode, bit 0: two-dimensional coding
				if( (mode & 2L) == 2L )
				{
					throw new CodedException( "Uncompressed mode is not supported for CcittFax3." );
				}
				else if( (mode & 1L) == 1L )
				{
					return new Group3TwoDimensionalDecoder( width, input, output, renderer.getImageDataOptions(), rectangle.Clone() );
				}

				return new Group3Decoder( width, input, output, renderer.getImageDataOptions(), rectangle.Clone() );
			case 4:
				return new Group4Decoder( width, input, output, renderer.getImageDataOptions(), rectangle.Clone() );
			case 2:
				return new HuffmanRleDecoder( width, input, output, renderer.getImageDataOptions(), rectangle.Clone() );
			default:
				// Any other compression code is rejected, with its enum name in the message.
				throw new CodedException( StringUtils.concat( new String[] { "The compression ", EnumUtil.formatName( TiffCompression.class, renderer.getCompression() ), " is not supported" } ) );
		}
	}
}
