package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ByteArrays;
import java.nio.charset.StandardCharsets;

/**
 * Represents the text chunk of the png file
 *
 */
public class TextChunk extends Chunk
{
	private String text;
	private String keyword;

	public String getText()
	{
		return text;
	}

	public void setText(String value)
	{
		text = value;
	}

	public String getKeyword()
	{
		return keyword;
	}

	public void setKeyword(String value)
	{
		keyword = value;
	}

	@Override
	protected byte[] buildData()
	{
		// One byte is written per character for both the keyword and the text.
		byte[] keywordBytes = keyword.getBytes(StandardCharsets.ISO_8859_1);
		byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
		int keywordLength = keywordBytes.length;
		int textLength = textBytes.length;

		// Chunk type, keyword, null separator, text
		byte[] bytes = new byte[4 + keywordLength + 1 + textLength];
		ByteConverter.writeUInt32(ChunkType.TEXT, bytes, 0);

		int position = 4;

		ByteArrays.copy(ArrayUtil.wrap(keywordBytes), 0, ArrayUtil.wrap(bytes), position, keywordLength);
		position += keywordLength;

		// Single separator byte between keyword and text.
		bytes[position++] = 0;

		ByteArrays.copy(ArrayUtil.wrap(textBytes), 0, ArrayUtil.wrap(bytes), position, textLength);

		return bytes;
	}
}
