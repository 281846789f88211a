/*
 * Parses a GIF plain text extension. read takes a fixed 15-byte header; it checks the introducer,
 * label and block size, then decodes the text grid geometry, cell size and color indexes. It then
 * reads the text data sub-blocks with the general accessor and wraps everything in a
 * PlainTextExtension. canRead consumes the two header bytes, so read expects the stream at the
 * introducer.
 */
package com.belvovio.viewer.internal.gif.blocks;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.external.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.gif.extension.PlainTextExtension;
import com.belvovio.viewer.internal.gif.io.DataBlockAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.external.graphics.imaging.errors.format.ImageFormatException;

public class GifPlainTextBlock extends GifExtensionBlock
{

	@Override
	public boolean canRead(StreamContainer streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}
		boolean result = false;

		final int introducer = 0x21;
		final int label = 0x01;

		byte[] headerBuffer = new byte[2];

		if (streamContainer.read(headerBuffer) == headerBuffer.length)
		{
			// Masking turns the signed bytes into values from 0 to 255 so they compare correctly
			// with the int constants.
			result = (headerBuffer[0] & 0xFF) == introducer && (headerBuffer[1] & 0xFF) == label;
		}
		return result;

	}

	@Override
	public GifBlock2 read(StreamContainer streamContainer, Palette globalColorPalette)
	{
		final int introducerIndex = 0;
		final int labelIndex = 1;
		final int blockSizeIndex = 2;
		final int gridLeftIndex = 3;
		final int gridTopIndex = 5;
		final int gridWidthIndex = 7;
		final int gridHeightIndex = 9;
		final int cellWidthIndex = 11;
		final int cellHeightIndex = 12;
		final int foregroundColorIndex = 13;
		final int backgroundColorIndex = 14;

		final int introducer = 0x21;
		final int label = 0x01;

		// Block size 12 covers the four 16-bit grid fields (8 bytes) plus four single-byte fields;
		// the 3 header bytes plus 12 give the 15 bytes read.
		final int sizeDefault = 0xC;
		final int dataLength = 15;

		byte[] buffer = GifStreamHelper.readExactBytes(streamContainer, dataLength);

		if ((buffer[introducerIndex] & 0xFF) != introducer)
		{
			throw new ImageFormatException("Extension introducer is unexpected for plain text extension block.");
		}

		if ((buffer[labelIndex] & 0xFF) != label)
		{
			throw new ImageFormatException("Extension label is unexpected for plain text extension block.");
		}

		if ((buffer[blockSizeIndex] & 0xFF) != sizeDefault)
		{
			throw new ImageFormatException("Extension block size is unexpected for plain text extension block.");
		}


		// Each grid field is an unsigned 16-bit value taken from two bytes starting at its index,
		// so the fields at 3, 5, 7 and 9 do not overlap.
		int gridLeft = BitConverter2.readUInt16(buffer, gridLeftIndex);
		int gridTop = BitConverter2.readUInt16(buffer, gridTopIndex);
		int gridWidth = BitConverter2.readUInt16(buffer, gridWidthIndex);
		int gridHeight = BitConverter2.readUInt16(buffer, gridHeightIndex);
		// The cell sizes and color indexes stay as raw signed bytes, so a value above 127 needs &
		// 0xFF to be read as unsigned.
		byte cellWidth = buffer[cellWidthIndex];
		byte cellHeight = buffer[cellHeightIndex];
		byte foregroundColor = buffer[foregroundColorIndex];
		byte backgroundColor = buffer[backgroundColorIndex];

		DataBlockAccessor dataBlockAccessor = BlockFactory.create(0);
		// The text bytes are kept undecoded, unlike the comment reader, which turns its data into
		// an ASCII string.
		byte[] data = dataBlockAccessor.readDataBlock(streamContainer);
		return new PlainTextExtension(gridLeft, gridTop, gridWidth, gridHeight, cellWidth, cellHeight, foregroundColor, backgroundColor, data);
	}
}
