/*
 * Picks the decoder for a page layer's compression value and builds it with the given reader and
 * sink. The decoded width is the tile width for tiled layers and the page width otherwise. Each
 * decoder receives its own copy of the rectangle.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxdecoding;

import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterPageLayer;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.core.exceptions.ArcTo;
import com.belvovio.viewer.internal.drawing7.formats.tiff.enums.CompressionType;
import com.belvovio.viewer.internal.drawing7.enumeration.EnumNames;

public final class StripDecoderFactory
{
	private StripDecoderFactory()
	{
	}
	
	public static SampleStripDecoder create(RasterPageLayer layout, StripReader2 reader, Rectangle2 rect, RunSink sink)
	{
		StripDecoder decoder;
		int width = layout.isTiled() ? layout.getTileWidth() : layout.getWidth();
		switch (layout.getCompression())
		{
			// Byte-aligned rows without end-of-line codes.
			case 2:
			{
				decoder = new BitmaskStripDecoder(width, reader, sink, layout.getLoadOptions(), rect.copy());
				break;
			}
			case 3:
			{
				// Bit 2 of these options, uncompressed mode, is refused. Bit 1 selects
				// MixedStripDecoder, which reads a per-row coding flag. Without bit 1, every row
				// is decoded one-dimensionally after its end-of-line code.
				long options = layout.getColorInfo().getFaxT4Options();
				if ((options & 2) == 2)
				{
					throw new ArcTo("Uncompressed mode is not supported for CcittFax3.");
				}
				
				if ((options & 1) == 1)
				{
					decoder = new MixedStripDecoder(width, reader, sink, layout.getLoadOptions(), rect.copy());
				}
				else
				{
					decoder = new SimpleStripDecoder(width, reader, sink, layout.getLoadOptions(), rect.copy());
				}
				
				break;
			}
			// Every row is coded against the row before it.
			case 4:
			{
				decoder = new ReferenceStripDecoder(width, reader, sink, layout.getLoadOptions(), rect.copy());
				break;
			}
			default:
			{
				// Any other compression value is refused, and its enum name is given in the
				// message.
				throw new ArcTo(StringFormatter.concat(
					new String[]{
						"The compression ",
						EnumNames.toString(CompressionType.class, layout.getCompression()),
						" is not supported"
					}));
			}
		}
		
		return (SampleStripDecoder) decoder;
	}
}
