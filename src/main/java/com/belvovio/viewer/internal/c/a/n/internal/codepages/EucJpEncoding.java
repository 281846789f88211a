package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.common.platform.net.internal.text.Decoder;
import com.belvovio.viewer.internal.common.platform.net.internal.text.Encoder;
import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class EucJpEncoding extends Encodings
{
	public EucJpEncoding()
	{
		super(51932);
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}
		return charCount * 2 + 2;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}
		return byteCount + 1;
	}

	/// <summary>
	/// Calculates the number of bytes produced by encoding a set of characters from the specified character array.
	/// </summary>
	/// <param name="chars">The character array containing the set of characters to encode.</param>
	/// <param name="index">The index of the first character to encode.</param>
	/// <param name="count">The number of characters to encode.</param>
	/// <returns>The number of bytes produced by encoding the specified characters.</returns>
	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		if (index < 0 || index > chars.length)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (count < 0 || count > chars.length - index)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		return getEncoder().getByteCount(chars, index, count, true);
	}

	@Override
	public byte[] getBytes(char[] chars)
	{
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		return getBytes(chars, 0, chars.length);
	}

	@Override
	public byte[] getBytes(char[] chars, int index, int count)
	{
		if (chars == null)
		{
			throw new ArgumentNullException("chars");
		}

		if (index < 0 || index > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}

		if (count < 0 || count > chars.length - index)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}

		byte[] temp = new byte[getMaxByteCount(count)];
		int len = getBytes(chars, index, count, temp, 0);
		byte[] result = new byte[len];
		System.arraycopy(temp, 0, result, 0, len);
		return result;
	}

	/// <summary>
	/// Encodes a set of characters from the specified character array into the specified byte array.
	/// </summary>
	/// <param name="chars">The character array containing the set of characters to encode.</param>
	/// <param name="charIndex">The index of the first character to encode.</param>
	/// <param name="charCount">The number of characters to encode.</param>
	/// <param name="bytes">The byte array to contain the resulting sequence of bytes.</param>
	/// <param name="byteIndex">The index at which to start writing the resulting sequence of bytes.</param>
	/// <returns>The actual number of bytes written at bytes.</returns>
	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return getEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
	}

	/// <summary>
	/// Calculates the number of characters produced by decoding a sequence of bytes from the specified byte array.
	/// </summary>
	/// <param name="bytes">The byte array containing the sequence of bytes to decode.</param>
	/// <param name="index">The index of the first byte to decode.</param>
	/// <param name="count">The number of bytes to decode.</param>
	/// <returns>The number of characters produced by decoding the specified sequence of bytes.</returns>
	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (index + count > bytes.length || count < 0)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		return getDecoder().getCharCount(bytes, index, count, true);
	}

	/// <summary>
	/// Decodes a sequence of bytes from the specified byte array into an array of characters.
	/// </summary>
	/// <param name="bytes">The byte array containing the sequence of bytes to decode.</param>
	/// <param name="index">The index of the first byte to decode.</param>
	/// <param name="count">The number of bytes to decode.</param>
	/// <returns>A character array containing the results of decoding the specified sequence of bytes.</returns>
	@Override
	public char[] getChars(byte[] bytes, int index, int count)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException("bytes");
		}

		if (index < 0 || bytes.length < index)
		{
			throw new ArgumentOutOfRangeException("byteIndex");
		}

		if (count < 0 || bytes.length < index + count)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}

		char[] temp = new char[getMaxCharCount(count)];
		int len = getChars(bytes, index, count, temp, 0);
		char[] result = new char[len];
		System.arraycopy(temp, 0, result, 0, len);
		return result;
	}

	/// <summary>
	/// Decodes a sequence of bytes from the specified byte array into the specified character array.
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
		return getDecoder().decodeToChars(bytes, byteIndex, byteCount, chars, charIndex, true);
	}

	/// <summary>
	/// Creates an Encoder.
	/// </summary>
	/// <returns>An Encoder object for the Encoding.</returns>
	@Override
	public Encoder getEncoder()
	{
		return new EucJpEncoder();
	}

	/// <summary>
	/// Creates a decoder that converts an encoded byte array of information into a Unicode character array.
	/// </summary>
	/// <returns>A Decoder object for the Encoding.</returns>
	@Override
	public Decoder getDecoder()
	{
		return new EucJpDecoder();
	}
}
