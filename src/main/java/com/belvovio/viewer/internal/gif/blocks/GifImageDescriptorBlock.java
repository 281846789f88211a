/*
 * Parses a GIF image descriptor and locates its image data. read decodes the position, size and
 * packed flags, and reads a local color table when flagged. It then skips the LZW data sub-blocks
 * and builds a GifFrame around a GifPixelsFrame that records where those sub-blocks start. canRead
 * consumes one byte and checks it for the 0x2C separator.
 */
package com.belvovio.viewer.internal.gif.blocks;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.external.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifPixelsFrame;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.gif.extension.GifFrame;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.external.graphics.imaging.errors.format.ImageFormatException;

public class GifImageDescriptorBlock extends GifExtensionBlock
{
	@Override
	public boolean canRead(StreamContainer streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}
		return streamContainer.readByte() == 0x2C;
	}

	@Override
	public GifBlock2 read(StreamContainer streamContainer, Palette globalColorPalette)
	{
		final int dataLength = 10;

		byte[] buffer = GifStreamHelper.readExactBytes(streamContainer, dataLength);

		if ((buffer[0] & 0xFF) != 0x2C)
		{
			throw new ImageFormatException("Extension label is unexpected for image descriptor block.");
		}

		int left = BitConverter2.readUInt16(buffer, 1);
		int top = BitConverter2.readUInt16(buffer, 3);
		int width = BitConverter2.readUInt16(buffer, 5);
		int height = BitConverter2.readUInt16(buffer, 7);
		byte byte9 = buffer[9];

		boolean isLCT = (byte9 & 0xFF & 0x80) != 0;
		Palette lctPalette = null;

		if (isLCT)
		{
			final int mask = 7;
			// The low three bits n give the table size as 2 << n, so n = 3 gives 16 entries and n
			// = 7 gives 256.
			int entriesCount = 2 << (byte9 & 0xFF & mask);
			lctPalette = GifStreamHelper.readPalette(streamContainer, entriesCount);
		}

		byte lzwMinimumCodeSize = (byte)streamContainer.readByte();
		long streamLength = streamContainer.getLength();
		// This is the offset of the first data sub-block, just after the LZW code size byte, and
		// it is handed to GifPixelsFrame.
		long lastFrameOffset = streamContainer.getPosition();
		long nextFrameOffset = lastFrameOffset;

		// Skip the image data sub-blocks, stopping at the end of the stream
		for (byte bl = 1; (bl & 0xFF) != 0;)
		{
			// A negative result means the stream has ended, so skipping stops there.
			final int nextByteInt = streamContainer.readByte();
			if (nextByteInt < 0)
			{
				break;
			}
			nextFrameOffset++;
			bl = (byte)nextByteInt;
			// Clamps the sub-block length to the bytes left in the stream. For a stream length of
			// 100, an offset of 90 and a length byte of 20, the result is 10, so the last 10 bytes
			// are skipped and the loop stops. A length byte of 0 ends the loop normally.
			long validatedLength = MathOps.min(nextFrameOffset + (bl & 0xFF), streamLength) - nextFrameOffset;
			if ((bl & 0xFF) != validatedLength)
			{
				streamContainer.seek(validatedLength, 1);
				break;
			}
			streamContainer.seek(bl & 0xFF, 1);
			nextFrameOffset += bl & 0xFF;

		}

		// In the GIF packed field, bit 6 is the interlace flag and bit 5 the sort flag.
		GifFrame frame = GifFrame.createFrame(
				new GifPixelsFrame(streamContainer, lastFrameOffset, (byte9 & 0xFF & (1 << 6)) != 0, GifFrame.selectPalette(lctPalette, globalColorPalette), width, height,
						lzwMinimumCodeSize & 0xFF, this), left, top, width, height, lctPalette, (byte9 & 0xFF & (1 << 5)) > 0,
				(byte9 & 0xFF & (1 << 6)) > 0, lzwMinimumCodeSize);
		frame.readData(streamContainer);
		return frame;
	}
}
