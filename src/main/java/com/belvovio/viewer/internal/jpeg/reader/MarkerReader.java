/*
 * Parses a GIF stream: it reads the header and an optional global colour table, then loops over
 * blocks until the data ends, using a selected block reader where one matches and otherwise
 * reading an extension introduced by 0x21. Every block reader gets that same colour table, and the
 * first image frame is kept separately from the ordered block list for the returned GifImage2.
 */
package com.belvovio.viewer.internal.jpeg.reader;

import com.belvovio.viewer.internal.ported.graphics.raster.lib.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.ColorSettings;
import com.belvovio.viewer.internal.c.a.e.a.imaging.RasterSource;
import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.c.a.e.a.gif.DecoderSelector;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockIo;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifBlockReader;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifHeader;
import com.belvovio.viewer.internal.c.a.e.a.gif.GifImage2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.gif.blocks2.ExtensionBlock;
import com.belvovio.viewer.internal.gif.blocks2.ImageFrame;
import com.belvovio.viewer.internal.collections4.ItemList;

public class MarkerReader
{
	public RasterSource parse(StreamSegment source, ColorSettings colorSettings)
	{
		GifHeader header = GifHeader.read(source, false);
		QuantTable palette = null;
		if (header.hasColorTable())
			palette = GifBlockIo.readPalette(source, header.getColorTableSize());

		ItemList<GifBlock2> blocks = new ItemList<GifBlock2>();
		ImageFrame initialFrame = null;
		boolean hasTrailer = false;

		while (source.getPosition() < source.getLength())
		{
			// the last byte of the stream is expected to be the trailer
			if (source.getPosition() == source.getLength() - 1)
			{
				// Reading the final byte ends the loop; hasTrailer is true only if that byte is
				// 0x3B.
				byte marker = (byte) source.readByte();
				hasTrailer = marker == 0x3B;
				continue;
			}

			GifBlockReader decoder = DecoderSelector.findDecoder(source.getStream());
			if (decoder != null)
			{
				GifBlock2 block = decoder.read(source, palette);
				// Only the first ImageFrame becomes the initial frame; later ones are just
				// appended to the list.
				if (TypeHelper.isInstance(block, ImageFrame.class) && initialFrame == null)
					initialFrame = TypeHelper.<ImageFrame>cast(block, ImageFrame.class);

				blocks.addItem(block);
				continue;
			}

			byte[] markerBytes =  new byte[2];
			// Fewer than two bytes left, or a first byte other than 0x21, stops parsing with those
			// bytes already consumed, so the trailer check is not reached.
			if (source.readBytesInto(markerBytes) != 2)
				break;

			if (TypeHelper.toInt (markerBytes [0], 6) != TypeHelper.toInt ((byte) 0x21, 6))
				break;

			byte[] extensionData = GifBlockIo.readSubBlocks(source);
			// The second introducer byte is passed to ExtensionBlock together with the
			// concatenated sub-block data.
			ExtensionBlock extension = new ExtensionBlock(markerBytes[1], extensionData);
			blocks.addItem(extension);
		}

		return new GifImage2(header, (GifBlock2[]) blocks.toArray(new GifBlock2[0]), palette, hasTrailer, initialFrame);
	}
}
