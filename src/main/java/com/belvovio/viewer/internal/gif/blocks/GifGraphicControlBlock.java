/*
 * Parses a GIF graphic control extension, a fixed 8-byte block. read checks the introducer, label,
 * size and terminator bytes, then builds a GraphicControlExtension from the packed field, the
 * delay value and the transparent color index. canRead consumes the two header bytes, so read
 * expects the stream positioned at the introducer.
 */
package com.belvovio.viewer.internal.gif.blocks;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.external.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.gif.extension.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.external.graphics.imaging.errors.format.ImageFormatException;

public class GifGraphicControlBlock extends GifExtensionBlock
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
		final int label = 0xF9;

		byte[] headerBuffer = new byte[2];

		if (streamContainer.read(headerBuffer) == headerBuffer.length)
		{
			// Java bytes are signed, so each byte is masked before comparing with the int
			// constants; 0xF9 read as a byte is -7 and only becomes 249 after & 0xFF.
			result = (headerBuffer[0] & 0xFF) == introducer && (headerBuffer[1] & 0xFF) == label;
		}
		return result;
	}

	@Override
	public GifBlock2 read(StreamContainer streamContainer, Palette globalColorPalette)
	{
		final int dataLength = 8;
		final int introducerIndex = 0;
		final int labelIndex = 1;
		final int blockSizeIndex = 2;
		final int packetFieldIndex = 3;
		final int delayUintIndex = 4;
		final int transparentIndexIndex = 6;
		final int blocksTerminatorIndex = 7;

		final int introducer = 0x21;
		final int label = 0xF9;

		// The data after the size byte is always 4 bytes: the packed field, two delay bytes and
		// the transparent index.
		final int sizeDefault = 0x4;

		byte[] buffer = GifStreamHelper.readExactBytes(streamContainer, dataLength);

		if ((buffer[introducerIndex] & 0xFF) != introducer)
		{
			throw new ImageFormatException("Extension introducer is unexpected for graphics control block.");
		}

		if ((buffer[labelIndex] & 0xFF) != label)
		{
			throw new ImageFormatException("Extension label is unexpected for graphics control block.");
		}

		if ((buffer[blockSizeIndex] & 0xFF) != sizeDefault)
		{
			throw new ImageFormatException("Extension block size is unexpected for graphics control block.");
		}

		// Byte 7 must be the zero-length sub-block that ends the extension, so nothing further is
		// read afterwards.
		if ((buffer[blocksTerminatorIndex] & 0xFF) != 0)
		{
			throw new ImageFormatException("Extension block terminator value is unexpected for graphics control block.");
		}

		byte packedField = buffer[packetFieldIndex];
		// Offsets 4 and 5 form an unsigned 16-bit delay ranging from 0 to 65535.
		int delayUint = BitConverter2.readUInt16(buffer, delayUintIndex);
		byte transparentColorIndex = buffer[transparentIndexIndex];
		return new GraphicControlExtension(packedField, delayUint, transparentColorIndex);
	}
}
