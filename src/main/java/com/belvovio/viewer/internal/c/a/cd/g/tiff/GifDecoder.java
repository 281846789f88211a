/*
 * Parses a GIF-style stream into an ImageFile. It reads the header first, then the global color
 * table when the header flags one, and then walks the remaining bytes block by block. For each
 * block, ImageFormatDetector picks a BlockReader by inspecting the base stream. The chosen reader
 * then decodes the block from the substream, with the global table passed in. Blocks are collected
 * in read order, and the first image block is also handed to ImageFile separately.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiff;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.BackgroundColor;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.RasterSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.c.a.cd.g.gif.DataExtension;
import com.belvovio.viewer.internal.c.a.cd.g.gif.ImageBlock;
import com.belvovio.viewer.internal.lib.shared.imaging.image.gifio.BlockReader;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ColorTableWriter;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifHeader;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ImageFile;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ImageFormatDetector;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Gif Decoder
 */
public class GifDecoder {

	public RasterSource readImage(SubStream substream, BackgroundColor backgroundColor) {
		GifHeader header = GifHeader.read(substream, false);
		// Stays null when the header has no global color table, and that null is passed to every
		// block reader and to ImageFile.
		PixelTable globalTable = null;
		if (header.hasGlobalColorTable()) {
			globalTable = ColorTableWriter.readColorTable(substream, header.getColorTableSize());
		}

		ItemList<GifBlock2> gifBlocks = new ItemList<GifBlock2>();

		boolean cycle = false;
		ImageBlock imageBlock = null;
		while (substream.getPosition() < substream.getLength()) {
			// Only a stream that ends on the trailer value sets cycle to true; leaving the loop
			// through the break keeps it false.
			if (substream.getPosition() == substream.getLength() - 1) {
				// the last byte must be the trailer 0x3b
				cycle = substream.readSingleByte() == 0x3b;
			} else {
				BlockReader blockReader = ImageFormatDetector.detect(substream.getBaseStream());
				GifBlock2 blockCP;
				if (blockReader != null) {
					blockCP = blockReader.readBlock(substream, globalTable);
					// Later image blocks are still added to the list, but only the first one is
					// kept as imageBlock.
					if (TypeHelper.isInstanceOf(blockCP, ImageBlock.class) && imageBlock == null) {
						imageBlock = TypeHelper.castTo(blockCP, ImageBlock.class);
					}
					gifBlocks.addItem(blockCP);
				} else {
					// unknown block: only an extension (introducer 0x21) is read as raw data
					byte[] buffer = new byte[2];
					// A short read or any other first byte ends parsing, and the blocks read so
					// far are still returned.
					if (((substream.readBuffer(buffer) == 2)
							&& (TypeHelper.convert(Byte.valueOf(buffer[0]), 6) == TypeHelper
									.convert(Byte.valueOf((byte) 0x21), 6)))) {
						byte[] data = ColorTableWriter.readDataBlocks(substream);
						blockCP = new DataExtension(buffer[1], data);
						gifBlocks.addItem(blockCP);
					} else {
						break;
					}
				}
			}
		}
		GifBlock2[] gifBlocksList = gifBlocks.toArray(new GifBlock2[0]);
		return new ImageFile(header, gifBlocksList, globalTable, cycle, imageBlock);
	}
}
