package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.common.platform.net.internal.text.Decoder;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

class EucJpDecoder extends Decoder
{
	boolean hasLeadByte = false;
	byte leadByte;
	private CodePageTable table = CodePageTable.EucJp;

	/// <summary>
	/// Calculates the number of characters produced by decoding a sequence of bytes.
	/// </summary>
	/// <param name="bytes">The byte array containing the sequence of bytes to decode.</param>
	/// <param name="index">The index of the first byte to decode.</param>
	/// <param name="count">The number of bytes to decode.</param>
	/// <returns>The number of characters that would be produced by decoding the given number of bytes.</returns>
	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return getCharCount(bytes, index, count, false);
	}

	/// <summary>
	/// Calculates the number of characters produced by decoding a sequence of bytes and any bytes from the internal buffer.
	/// </summary>
	/// <param name="bytes">The byte array containing the sequence of bytes to decode.</param>
	/// <param name="index">The index of the first byte to decode.</param>
	/// <param name="count">The number of bytes to decode.</param>
	/// <param name="flush">Indicates whether the data in the buffer should be cleared after the conversion.</param>
	/// <returns>The number of characters that would be produced by decoding the given number of bytes.</returns>
	@Override
	public int getCharCount(byte[] bytes, int index, int count, boolean flush)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (count < 0 || count > bytes.length - index)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		byte savedLeadByte = leadByte;
		boolean savedHasLeadByte = hasLeadByte;
		int result = decodeToChars(bytes, index, count, new char[count + 1], 0, flush);
		leadByte = savedLeadByte;
		hasLeadByte = savedHasLeadByte;
		return result;
	}

	/// <summary>
	/// Decodes a specified range of the bytes in a byte array and stores the result in a specified range of a character array.
	/// </summary>
	/// <param name="bytes">The byte array containing the sequence of bytes to decode.</param>
	/// <param name="byteIndex">The index of the first byte to decode.</param>
	/// <param name="byteCount">The number of bytes to decode.</param>
	/// <param name="chars">The character array to contain the resulting set of characters.</param>
	/// <param name="charIndex">The index at which to start writing the resulting set of characters.</param>
	/// <returns>The actual number of characters written into chars.</returns>
	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return decodeToChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	/// <summary>
	/// Decodes a range of bytes from a byte array into a range of characters in a character array and optionally flushes any pending data.
	/// </summary>
	/// <param name="bytes">The byte array containing the sequence of bytes to decode.</param>
	/// <param name="byteIndex">The index of the first byte to decode.</param>
	/// <param name="byteCount">The number of bytes to decode.</param>
	/// <param name="chars">The character array to write the decoded characters to.</param>
	/// <param name="charIndex">The character position in the output array at which to begin writing.</param>
	/// <param name="flush">true to clear the internal state of the decoder after the conversion; otherwise, false.</param>
	/// <returns>The actual number of characters written into chars.</returns>
	@Override
	public int decodeToChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteIndex");
		}

		if (byteCount < 0 || byteIndex + byteCount > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}

		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}

		int offset = charIndex;
		while (byteCount-- > 0)
		{
			// Get and process the next byte.
			byte b = bytes[byteIndex++];
			if (hasLeadByte) // has lead byte?
			{
				chars[charIndex++] = decodeDoubleByte(leadByte, b);
				hasLeadByte = false;
			}
			else
			{
				if (((b & 0xff) > 0xa0 && (b & 0xff) < 0xFF) || (b & 0xff) == 0x8e) // possible double byte
				{
					hasLeadByte = true;
					leadByte = b;
				}
				else
				{
					chars[charIndex++] = decodeSingleByte(b);
				}
			}
		}
		if (flush)
		{
			if (hasLeadByte)
			{
				chars[charIndex++] = (char)0x30fb;
			}

			reset();
		}

		return charIndex - offset;
	}

	/// <summary>
	/// Sets the Decoder to its initial state.
	/// </summary>
	@Override
	public void reset()
	{
		super.reset();

		hasLeadByte = false;
	}

	private char decodeSingleByte(byte b)
	{
		if ((b & 0xff) <= 0x80)
		{
			return (char)(b & 0xff);
		}

		if ((b & 0xff) == 0xa0)
		{
			return (char)0xf8f0;   // private use area character
		}

		if ((b & 0xff) == 0xFF)
		{
			return (char)0xf8f3;   // private use area character
		}

		return (char)0x30fb;
	}

	private char decodeDoubleByte(byte a, byte b)
	{
		int index = ((a & 0xff) << 8) | (b & 0xff);
		return (char)table.decodeTable[index];
	}
}
