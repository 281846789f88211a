/*
 * Turns a GIF stream into a GifImage2: after the header and the optional global color table,
 * blocks are read in a loop and kept in stream order. Blocks known to FormatDetector go through
 * their own reader, and other data that starts with the 0x21 extension introducer becomes a raw
 * extension. The first LZW image block is also passed on by itself.
 */
package com.belvovio.viewer.internal.c.a.s.c.n;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.FormatDetector;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifBlockReader;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifHeader;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifImage2;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifIo;
import com.belvovio.viewer.internal.c.a.s.c.imageformat.StreamConsumer;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.LzwImageData;
import com.belvovio.viewer.internal.c.a.s.imaging.gifblocks.RawExtensionBlock;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing9.Layer2;
import com.belvovio.viewer.internal.drawing9.Marker;
import com.belvovio.viewer.internal.drawing9.OffsetStream;
import com.belvovio.viewer.internal.c.a.s.c.callbacks.PixelSource;

public class GifFrameReader {

	public Layer2 read(OffsetStream fs, Marker posPair) {
		GifHeader header = GifHeader.read(fs, false);

		// Stays null when the header declares no global table, and each block reader then receives
		// null.
		PixelSource globalTable = null;
		if (header.hasGlobalColorTable()) {
			globalTable = GifIo.readPalette(fs, header.getGlobalColorTableSize());
		}

		boolean trailerPresent = false;
		ItemList<StreamConsumer> consumers = new ItemList<>();
		LzwImageData mainImageData = null;

		while (true) {
			if (fs.getPosition() >= fs.getLength()) {
				break;
			}
			// When exactly one byte is left, it is taken as the trailer. Reading it moves the
			// position to the end, so the next pass exits. Only 0x3B, the GIF trailer byte, sets
			// the flag.
			if (fs.getPosition() == fs.getLength() - 1) {
				trailerPresent = fs.readByte() == 0x3B;
			} else {
				GifBlockReader blockReader = FormatDetector.detect(fs.getBaseStream());

				if (blockReader != null) {
					StreamConsumer block = blockReader.readBlock(fs, globalTable);
					if (TypeUtil.isInstance(block, LzwImageData.class)) {
						// Only the first image block becomes the main image data; later ones are
						// still added to the list.
						if (mainImageData == null) {
							mainImageData = TypeUtil.cast(block, LzwImageData.class);
						}
					}
					consumers.addItem(block);
				} else {
					// must be a custom block
					byte[] presumableExtensionBlock = new byte[2];
					int bytesRead = fs.read(presumableExtensionBlock);
					// Fewer than two bytes means the data ran out. Both sides go through the same
					// conversion, so the signed byte compares equal to 0x21, and the second byte
					// is kept as the label.
					if (bytesRead == 2 && TypeUtil.toInt(presumableExtensionBlock[0], 6) == TypeUtil.toInt((byte) 0x21, 6)) {
						byte[] subBlockData = GifIo.readDataBlocks(fs);
						consumers.addItem(new RawExtensionBlock(presumableExtensionBlock[1], subBlockData));
					} else {
						// Unrecognized data ends parsing without an error; the blocks collected so
						// far are still returned, and the trailer flag stays false.
						break;
					}
				}
			}
		}

		return new GifImage2(header, consumers.toArray(new StreamConsumer[0]), globalTable, trailerPresent, mainImageData);
	}
}
