/*
 * Encodes chars to GB2312 bytes by looking each char up in the shared gb2312 table, which stores
 * two bytes per char. A nonzero first byte means the char is written as two bytes; otherwise only
 * the second byte is written. getByteCount gets its answer by running getBytes into a scratch
 * array.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

class Gb2312Encoder extends Encoder2
{
	private CodePageTable table = CodePageTable.gb2312Table;

	@Override
	public int getByteCount(char[] chars, int index, int count, boolean flush)
	{
		// Round-tripping all the data is a quick way to get the size.
		byte[] bytes = new byte[count * 2 + 2];
		return getBytes(chars, index, count, bytes, 0, flush);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
	{
		if (chars == null)
		{
			throw new ArgumentNullException2("chars");
		}
		if (bytes == null)
		{
			throw new ArgumentNullException2("bytes");
		}
		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException2("charIndex");
		}
		if (charCount < 0 || charCount > (chars.length - charIndex))
		{
			throw new ArgumentOutOfRangeException2("charCount");
		}
		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException2("byteIndex");
		}
		int charEnd = charIndex + charCount;
		int start = byteIndex;
		int position = charIndex;
		while (position < charEnd)
		{
			for (byte b : encodeChar(chars[position]))
			{
				bytes[byteIndex++] = b;
			}
			++position;
			--charCount;
		}
		if (flush)
		{
			reset();
		}
		// Bytes written by this call, e.g. starting at byteIndex 5 and ending at 9 gives 4.
		return byteIndex - start;
	}

	private byte[] encodeChar(char c)
	{
		// Char c owns table entries c*2 and c*2+1, e.g. 'A' (0x41) reads entries 0x82 and 0x83.
		byte b0 = this.table.charToByteData[c * 2];
		byte b1 = this.table.charToByteData[c * 2 + 1];
		return (b0 != 0) ? new byte[] { b0, b1 } : new byte[] { b1 };
	}
}
