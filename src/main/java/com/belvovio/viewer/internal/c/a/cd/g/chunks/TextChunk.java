package com.belvovio.viewer.internal.c.a.cd.g.chunks;

import com.belvovio.viewer.internal.core.api.imaging.formats.arrays.ArrayCopier;
import com.belvovio.viewer.internal.core.api.imaging.formats.raster2.ByteConverter2;
import java.nio.charset.StandardCharsets;

public class TextChunk extends PngChunk2
{
	private String text;
	private String keyword;
	
	public void setText(String text)
	{
		this.text = text;
	}
	public void setKeyword(String keyword)
	{
		this.keyword = keyword;
	}
	/**
	 * Body layout: 4-byte type code, keyword, one zero separator, then text. Each character is
	 * budgeted one byte, so keyword "Title" and text "Hi" give 5 + 2 + 5 = 12 bytes.
	 */
	@Override
	protected byte[] encodeBody()
	{
		byte[] keywordBytes = keyword.getBytes(StandardCharsets.ISO_8859_1);
		byte[] textBytes = text.getBytes(StandardCharsets.ISO_8859_1);
		int keywordByteCount = keywordBytes.length;
		int textByteCount = textBytes.length;
		int byteCount = (keywordByteCount + textByteCount + 5);
		byte[] result = new byte[byteCount];
		// chunk type "tEXt"
		ByteConverter2.writeUInt32(1950701684L, result, 0);
		int pos = 4;
		ArrayCopier.ByteArrays.copy(keywordBytes, 0, result, pos, keywordByteCount);
		pos += keywordByteCount;
		// A single zero byte separates keyword from text.
		result[pos++] = 0;
		ArrayCopier.ByteArrays.copy(textBytes, 0, result, pos, textByteCount);
		
		return result;
	}	
}
