/*
 * Splits a tEXt body at its first zero byte into keyword and text. Both parts are decoded with the
 * encoding from Charsets.getEncoding().
 */
package com.belvovio.viewer.internal.c.a.cd.g.parsers;

import com.belvovio.viewer.internal.c.a.cd.g.chunks.PngChunk2;
import com.belvovio.viewer.internal.c.a.cd.g.chunks.TextChunk;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.png.image.PngDataStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class TextParser extends ChunkParser
{
	@Override
	public int getChunkType()
	{
		// "tEXt"
		return 1950701684;
	}

	@Override
	protected PngChunk2 readData(PngDataStream dataStream, int segmentLength)
	{
		TextChunk chunk = new TextChunk();

		byte[] textBytes = new byte[segmentLength];
		dataStream.read(textBytes, 0, textBytes.length);
		
		int separatorIndex = 0;
		// If no zero byte is found, separatorIndex ends at the body length. The whole body then
		// becomes the keyword and the text is empty.
		while ((separatorIndex < textBytes.length) && ((textBytes[separatorIndex] & 0xFF) != 0))
		{
			++separatorIndex;
		}
		
		// An empty body sets both fields to Strings.EMPTY without decoding anything.
		if (segmentLength == 0)
		{
			chunk.setKeyword(Strings.EMPTY);
			chunk.setText(Strings.EMPTY);
		}
		else
		{
			chunk.setKeyword(Charsets.getEncoding().getString(textBytes, 0, separatorIndex));
			// The text starts one byte past the separator. For example, the 6-byte body Key, zero,
			// ab has separatorIndex 3, so the text takes 2 bytes from offset 4.
			chunk.setText(separatorIndex < textBytes.length
					? Charsets.getEncoding().getString(textBytes, separatorIndex + 1,
							textBytes.length - separatorIndex - 1)
					: Strings.EMPTY);
		}
		
		return chunk;
	}
}
