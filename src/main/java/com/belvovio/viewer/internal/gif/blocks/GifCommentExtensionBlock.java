/*
 * Parses a GIF comment extension. read checks the 0x21 introducer and the 0xFE label, reads the
 * following data sub-blocks with the general accessor from BlockFactory, and decodes them as ASCII
 * into a CommentExtension.
 */
package com.belvovio.viewer.internal.gif.blocks;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.external.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.gif.extension.CommentExtension;
import com.belvovio.viewer.internal.gif.io.DataBlockAccessor;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.external.graphics.imaging.errors.format.ImageFormatException;

public class GifCommentExtensionBlock extends GifExtensionBlock
{
	/**
	 * Consumes two bytes and returns false if they are not 0x21 then 0xFE, or if fewer than two
	 * bytes remain.
	 */
	@Override
	public boolean canRead(StreamContainer streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}

		boolean result = false;
		byte[] headerBuffer = new byte[2];
		if (streamContainer.read(headerBuffer) == headerBuffer.length)
		{
			result = headerBuffer[0] == 0x21 && headerBuffer[1] == (byte)0xFE;
		}
		return result;
	}

	@Override
	public GifBlock2 read(StreamContainer streamContainer, Palette globalColorPalette)
	{
		final int dataLength = 2;
		byte[] buffer = GifStreamHelper.readExactBytes(streamContainer, dataLength);
		if (buffer[0] != 0x21)
		{
			throw new ImageFormatException("Extension introducer is unexpected for gif comment block.");
		}
		if (buffer[1] != (byte)0xFE)
		{
			throw new ImageFormatException("Extension label is unexpected for gif comment block.");
		}
		// Type 0 is the general accessor, the same type the application extension reader uses for
		// unrecognised identifiers.
		DataBlockAccessor dataBlockAccessor = BlockFactory.create(0);
		final byte[] bytes = dataBlockAccessor.readDataBlock(streamContainer);
		// The whole returned array is decoded as a single ASCII string.
		String comment = Charsets.getAscii().getString(bytes, 0, bytes.length);
		return new CommentExtension(comment);
	}
}
