/*
 * Recognises and parses a GIF comment extension into a CommentBlock holding its decoded text.
 * canRead consumes two bytes to test for the 0x21 introducer and the 0xFE label. readBlock reads
 * and checks those same two bytes again, so the caller must position the stream at the block
 * start. It then joins every sub-block and decodes them as one string.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gifreaders;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.BlockInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.gif2.GifHelper2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.gif3.CommentBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.colortables.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.gifexceptions.InvalidBlockException;

public class GifCommentReader extends Blend
{

	/**
	 * if the current block is a gif comment extension
	 */
	@Override
	public boolean canRead(OffsetStream streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}

		final byte[] header = new byte[2];
		// Too few bytes left means the block is not recognised; this is not an error.
		if (streamContainer.readInto(header) != header.length)
		{
			return false;
		}

		return TypeHelper.toInt(header[0], 6) == TypeHelper.toInt(EXTENSION_INTRODUCER, 6) &&
				TypeHelper.toInt(header[1], 6) == TypeHelper.toInt(COMMENT_EXTENSION_LABEL, 6);
	}

	/**
	 * read gif comment extension
	 */
	@Override
	public BlockInfo readBlock(OffsetStream streamContainer, ColorTable globalTable)
	{
		// A comment extension has no fixed header beyond the introducer and label, so only two
		// bytes are read here.
		byte[] data = GifHelper2.readBytes(streamContainer, 2);
		if (TypeHelper.toInt(data[0], 6) != TypeHelper.toInt(EXTENSION_INTRODUCER, 6))
		{
			throw new InvalidBlockException("Extension introducer is unexpected for gif comment block.");
		}
		if (TypeHelper.toInt(data[1], 6) != TypeHelper.toInt(COMMENT_EXTENSION_LABEL, 6))
		{
			throw new InvalidBlockException("Extension label is unexpected for gif comment block.");
		}

		final byte[] commentData = GifHelper2.readBlocks(streamContainer);
		// The text may span several sub-blocks, so it is decoded only after they are joined. This
		// keeps a character split across a sub-block boundary in one piece.
		final String comment = Encoding2.getInstance().getString(commentData, 0, commentData.length);
		return new CommentBlock(comment);
	}

	private static final byte EXTENSION_INTRODUCER = 0x21;
	/**
	 * The label is written as a byte cast because 0xfe does not fit a signed byte literal.
	 */
	private static final byte COMMENT_EXTENSION_LABEL = (byte) 0xfe;
}
