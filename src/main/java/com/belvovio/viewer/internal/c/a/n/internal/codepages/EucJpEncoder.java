package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.common.platform.net.internal.text.Encoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class EucJpEncoder extends Encoder
{
	private CodePageTable table = CodePageTable.EucJp;

	/// <summary>
	/// Calculates the number of bytes produced by encoding the characters in the specified character array,
	/// and optionally clears the Encoder state.
	/// </summary>
	/// <param name="chars">The character array containing the characters to encode.</param>
	/// <param name="index">The index of the first character to encode.</param>
	/// <param name="count">The number of characters to encode.</param>
	/// <param name="flush">Indicates whether the encoder state should be cleared after the calculation.</param>
	/// <returns>The number of bytes produced by encoding the specified characters.</returns>
	@Override
	public int getByteCount(char[] chars, int index, int count, boolean flush)
	{
		return getBytes(chars, index, count, new byte[count * 2 + 2], 0, flush);
	}

	/// <summary>
	/// Encodes a range of characters from a character array and stores the encoded bytes in a designated range of a byte array.
	/// </summary>
	/// <param name="chars">The character array containing the set of characters to encode.</param>
	/// <param name="charIndex">The index of the first character to encode.</param>
	/// <param name="charCount">The number of characters to encode.</param>
	/// <param name="bytes">The byte array to contain the resulting sequence of bytes.</param>
	/// <param name="byteIndex">The index at which to start writing the resulting sequence of bytes.</param>
	/// <param name="flush">true to indicate no further data is to be converted; otherwise, false.</param>
	/// <returns>The actual number of bytes written at byteIndex.</returns>
	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush)
	{
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}

		if (charCount < 0 || charCount > chars.length - charIndex)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}

		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteIndex");
		}

		int offset = byteIndex;
		int last = charIndex + charCount;
		for (int i = charIndex; i < last; i++, charCount--)
		{
			for (byte b : toBytes(chars[i]))
			{
				bytes[byteIndex++] = b;
			}
		}

		if (flush)
		{
			reset();
		}

		return byteIndex - offset;
	}

	private byte[] toBytes(char ch)
	{
		byte c_1 = table.encodeTable[ch * 2];
		byte c_2 = table.encodeTable[ch * 2 + 1];
		return c_1 != 0x0 ? new byte[] {c_1, c_2} : new byte[] {c_2};
	}
}
