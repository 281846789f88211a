/*
 * Converts text for codes where each char maps to exactly one byte and back. This base class does
 * the argument checks and copy loops, and subclasses supply only encodeChar and decodeByte. So n
 * chars always give n bytes, the counts need no pass over the data, and nothing is carried between
 * calls.
 */
package com.belvovio.viewer.internal.c.a.n.internal.codepages;

import com.belvovio.viewer.internal.common.runtime.dotnet.internal.text.Encodings;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Base class for 8-bit single-byte encodings
/// </summary>
public abstract class SingleByteEncoding extends Encodings
{
	public SingleByteEncoding(int codePage)
	{
		super(codePage);
	}

	@Override
	public int getByteCount(char[] chars, int index, int count)
	{
		if (chars == null) { throw new ArgumentNullException("chars"); }

		if (index < 0 || index > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}

		if (count < 0 || count > chars.length - index)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}

		// The count check above already ensures count is at most chars.length - index, so this
		// always returns count.
		return Math.min(chars.length - index, count);
	}

	@Override
	public int getBytes(char[] chars, int charIndex, int count, byte[] bytes, int byteIndex)
	{
		if (chars == null) { throw new ArgumentNullException("chars"); }

		if (bytes == null) { throw new ArgumentNullException("bytes"); }

		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}

		if (count < 0 || count > chars.length - charIndex)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}

		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteIndex");
		}

		// Each char takes one byte, so the output needs count free slots from byteIndex on. A
		// short buffer gets ArgumentException, not out-of-range.
		if (bytes.length - byteIndex < count)
		{
			throw new ArgumentException("byteIndex");
		}

		// The loop counts down on a copy so that count is still there for the return value.
		int copyCount = count;
		while (copyCount-- > 0)
		{
			bytes[byteIndex++] = encodeChar(chars[charIndex++]);
		}

		return count;
	}

	/**
	 * Subclasses map one char to its byte and decide what to return for chars the code cannot
	 * hold.
	 */
	protected abstract byte encodeChar(char c);

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		if (bytes == null) { throw new ArgumentNullException("bytes"); }

		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentOutOfRangeException("index");
		}

		if (count < 0 || count > bytes.length - index)
		{
			throw new ArgumentOutOfRangeException("count");
		}

		// One char per byte, so the bytes are never read.
		return count;
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int count, char[] chars, int charIndex)
	{
		if (bytes == null) { throw new ArgumentNullException("bytes"); }

		if (chars == null) { throw new ArgumentNullException("chars"); }

		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException("byteIndex");
		}

		if (count < 0 || count > bytes.length - byteIndex)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}

		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException("charIndex");
		}

		// This is the same room check as in getBytes: count bytes need count free char slots from
		// charIndex on.
		if (chars.length - charIndex < count)
		{
			throw new ArgumentException("charIndex");
		}

		int copyCount = count;
		while (copyCount-- > 0)
		{
			chars[charIndex++] = decodeByte(bytes[byteIndex++]);
		}

		return count;
	}

	protected abstract char decodeByte(byte b);

	@Override
	public int getMaxByteCount(int charCount)
	{
		if (charCount < 0)
		{
			throw new ArgumentOutOfRangeException("charCount");
		}
		// One byte per char, plus one spare; for example, 4 chars give 5.
		return charCount + 1;
	}

	@Override
	public int getMaxCharCount(int byteCount)
	{
		if (byteCount < 0)
		{
			throw new ArgumentOutOfRangeException("byteCount");
		}
		// No spare is added here, because each byte yields exactly one char.
		return byteCount;
	}
}
