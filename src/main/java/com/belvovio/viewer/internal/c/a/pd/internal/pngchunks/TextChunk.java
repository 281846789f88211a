package com.belvovio.viewer.internal.c.a.pd.internal.pngchunks;

import com.belvovio.viewer.internal.pdf.internal.imaging6.ByteConverter;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ByteArrays;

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
		// Two bytes are reserved per character for both the keyword and the text.
		int keywordLength = (keyword.length() * 2);
		int textLength = (text.length() * 2);

		// Chunk type, keyword, null separator, text
		byte[] bytes = new byte[4 + keywordLength + 1 + textLength];
		ByteConverter.writeUInt32(ChunkType.TEXT, bytes, 0);

		int position = 4;

		ByteArrays.copy(ArrayUtil.wrap(StringHelper.toBytes(keyword)), 0, ArrayUtil.wrap(bytes), position, keywordLength);
		position += keywordLength;

		// Single separator byte between keyword and text.
		bytes[position++] = 0;

		ByteArrays.copy(ArrayUtil.wrap(StringHelper.toBytes(text)), 0, ArrayUtil.wrap(bytes), position, textLength);

		return bytes;
	}
}
