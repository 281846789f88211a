package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Encoder2;

/**
 * Stateful HZ encoder. escaped records whether a "~{" run is open in the output written so far.
 */
class HzEncoder extends Encoder2
{
	private CodePageTable table = CodePageTable.hzTable;
	private boolean escaped = false;

	@Override
	public int getByteCount(char[] chars, int index, int count, boolean flush)
	{
		// Round-tripping all the data is a quick way to get the size.
		byte[] bytes = new byte[count * 4 + 6];
		// Runs the real encoder into a scratch buffer sized like getMaxByteCount, then puts
		// escaped back.
		boolean savedEscaped = escaped;
		try
		{
			return getBytes(chars, index, count, bytes, 0, flush);
		}
		finally
		{
			escaped = savedEscaped;
		}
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
			char c = chars[position];
			byte[] encoded = encodeChar(c);
			// Only two-byte table entries go inside a "~{" run; single bytes are always written in
			// ASCII mode.
			if (encoded.length == 2)
			{
				// Double-byte encoding
				if (c == '~')
				{
					// A tilde is written outside of an escape sequence, so close any open one.
					if (escaped)
					{
						bytes[byteIndex++] = '~';
						bytes[byteIndex++] = '}';
						escaped = false;
					}
					for (byte b : encoded)
					{
						bytes[byteIndex++] = b;
					}
				}
				else
				{
					// Start the escape if we are not escaped already.
					if (!escaped)
					{
						bytes[byteIndex++] = '~';
						bytes[byteIndex++] = '{';
						escaped = true;
					}
					for (byte b : encoded)
					{
						bytes[byteIndex++] = b;
					}
				}
			}
			else
			{
				// If in an escape sequence, then stop the sequence.
				if (escaped)
				{
					bytes[byteIndex++] = '~';
					bytes[byteIndex++] = '}';
					escaped = false;
				}

				// Write out the single byte.
				for (byte b : encoded)
				{
					bytes[byteIndex++] = b;
				}
			}
			++position;
			--charCount;
		}

		// Flush the state.
		if (flush)
		{
			// If we are escaped, then close the escape sequence.
			if (escaped)
			{
				// Only on flush is an open run closed; without flush the run stays open and the
				// next call continues it without a new "~{".
				bytes[byteIndex++] = '~';
				bytes[byteIndex++] = '}';
			}
			// Clears escaped so the next call starts in ASCII mode.
			reset();
		}

		// Return the final byte count to the caller of this method.
		return byteIndex - start;
	}

	@Override
	public void reset()
	{
		super.reset();
		escaped = false;
	}

	private byte[] encodeChar(char c)
	{
		byte b0 = this.table.charToByteData[c * 2];
		byte b1 = this.table.charToByteData[c * 2 + 1];
		// A zero first table byte means the char has a one-byte encoding.
		return (b0 != 0) ? new byte[] { b0, b1 } : new byte[] { b1 };
	}
}
