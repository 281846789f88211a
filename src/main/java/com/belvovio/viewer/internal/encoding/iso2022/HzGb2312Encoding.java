/*
 * Public HZ-GB-2312 encoding, passed code page 52936 for its base. Each conversion checks its
 * arguments, then runs a new HzEncoder or HzDecoder with flush set, so no state carries between
 * calls; a trailing escape is closed with "~}" and a held byte becomes '?'. The array-returning
 * forms size a buffer from getMaxByteCount or getMaxCharCount and copy out only the used part.
 * createEncoder and createDecoder return instances that keep state between calls, for streaming.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.CodePageEncoding;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

public class HzGb2312Encoding extends CodePageEncoding
{
	public HzGb2312Encoding()
	{
		super(52936);
	}

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException2("charCount");
		}
		// Allows four bytes per char plus six spare for escape bytes such as the closing "~}",
		// e.g. 2 chars give 14.
		return charCount * 4 + 6;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException2("byteCount");
		}
		// Each byte yields at most one char, except a '~' followed by a plain byte, where the '~'
		// itself yields none; the extra slot covers the '?' written at flush, e.g. 3 bytes give 4.
		return byteCount + 1;
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		if (chars == null)
		{
			throw new ArgumentNullException2("chars");
		}
		if (index < 0 || index > chars.length)
		{
			throw new ArgumentOutOfRangeException2("index");
		}
		if (count < 0 || count > (chars.length - index))
		{
			throw new ArgumentOutOfRangeException2("count");
		}
		// The count is taken with flush set, so it includes the "~}" that closes a trailing
		// escape.
		return createEncoder().getByteCount(chars, index, count, true);
	}

	@Override
	public byte[] getBytes(char[] chars)
	{
		if (chars == null)
		{
			throw new ArgumentNullException2("chars");
		}
		return getBytes(chars, 0, chars.length);
	}

	@Override
	public byte[] getBytes(char[] chars, int charIndex, int charCount)
	{
		if (chars == null)
		{
			throw new ArgumentNullException2("chars");
		}
		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException2("charIndex");
		}
		if (charCount < 0 || charCount > (chars.length - charIndex))
		{
			throw new ArgumentOutOfRangeException2("charCount");
		}
		// A buffer sized to the upper bound is trimmed to the bytes actually written.
		byte[] bytes = new byte[getMaxByteCount(charCount)];
		int count = getBytes(chars, charIndex, charCount, bytes, 0);
		byte[] result = new byte[count];
		System.arraycopy(bytes, 0, result, 0, count);
		return result;
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		return createEncoder().getBytes(chars, charIndex, charCount, bytes, byteIndex, true);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException2("bytes");
		}
		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentOutOfRangeException2("index");
		}
		if (count < 0 || (index + count) > bytes.length)
		{
			throw new ArgumentOutOfRangeException2("count");
		}
		// Counts with flush set, so a held '~' or lead byte at the end is counted as one '?'.
		return createDecoder().getCharCount(bytes, index, count, true);
	}

	@Override
	public char[] getChars(byte[] bytes, int index, int count)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException2("bytes");
		}
		// index may equal bytes.length, so an empty array yields no chars.
		if (index < 0 || bytes.length < index)
		{
			throw new ArgumentOutOfRangeException2("byteIndex");
		}
		if (count < 0 || bytes.length < (index + count))
		{
			throw new ArgumentOutOfRangeException2("byteCount");
		}
		// Decoded into a buffer sized to the upper bound, then trimmed to the chars actually
		// written.
		char[] chars = new char[getMaxCharCount(count)];
		int count2 = getChars(bytes, index, count, chars, 0);
		char[] result = new char[count2];
		System.arraycopy(chars, 0, result, 0, count2);
		return result;
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return createDecoder().getChars(bytes, byteIndex, byteCount, chars, charIndex, true);
	}

	@Override
	public Encoder2 createEncoder()
	{
		return new HzEncoder();
	}

	@Override
	public Decoder createDecoder()
	{
		return new HzDecoder();
	}
}
