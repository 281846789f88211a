/*
 * Decodes HZ bytes to chars. Outside an escape each byte is one char, and '~' starts a two-byte
 * command: "~{" enters GB mode, "~~" gives '~', and "~}" and "~\n" are dropped. Inside an escape,
 * bytes from 0x20 up pair into double-byte lookups in the hz table, and "~}" leaves. The escaped
 * flag and one held byte persist across getChars calls, so a pair split between calls is joined on
 * the next one; flush emits the held byte's '?' and resets.
 */
package com.belvovio.viewer.internal.encoding.iso2022;

import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentNullException2;
import com.belvovio.viewer.internal.conversion.values.types.core.model.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding.codepage.Decoder;

class HzDecoder extends Decoder
{
	private CodePageTable table = CodePageTable.hzTable;
	private boolean escaped = false;
	/**
	 * Holds at most one byte, the lead of an unfinished pair or a '~'; pendingChars holds the '?'
	 * emitted for it if input ends with flush.
	 */
	private byte[] pendingBytes = new byte[2];
	private char[] pendingChars = new char[2];
	private int pendingByteCount = 0;
	private int pendingCharCount = 0;

	@Override
	public int getCharCount(byte[] bytes, int index, int count)
	{
		return getCharCount(bytes, index, count, false);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count, boolean flush)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException2("bytes");
		}
		if (index < 0 || index > bytes.length)
		{
			throw new ArgumentOutOfRangeException2("index");
		}
		if (count < 0 || count > (bytes.length - index))
		{
			throw new ArgumentOutOfRangeException2("count");
		}
		// Decodes into a scratch array, then puts the state back. A held '~' followed by a plain
		// byte gives two chars, and flush may add one '?'.
		boolean savedEscaped = escaped;
		byte[] savedBytes = pendingBytes.clone();
		int savedByteCount = pendingByteCount;
		char[] savedChars = pendingChars.clone();
		int savedCharCount = pendingCharCount;
		try
		{
			return getChars(bytes, index, count, new char[count + 2], 0, flush);
		}
		finally
		{
			escaped = savedEscaped;
			pendingBytes = savedBytes;
			pendingByteCount = savedByteCount;
			pendingChars = savedChars;
			pendingCharCount = savedCharCount;
		}
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	@Override
	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, boolean flush)
	{
		if (bytes == null)
		{
			throw new ArgumentNullException2("bytes");
		}
		if (chars == null)
		{
			throw new ArgumentNullException2("chars");
		}
		if (byteIndex < 0 || byteIndex > bytes.length)
		{
			throw new ArgumentOutOfRangeException2("byteIndex");
		}
		if (byteCount < 0 || byteIndex + byteCount > bytes.length)
		{
			throw new ArgumentOutOfRangeException2("byteCount");
		}
		if (charIndex < 0 || charIndex > chars.length)
		{
			throw new ArgumentOutOfRangeException2("charIndex");
		}
		int start = charIndex;
		while (byteCount-- > 0)
		{
			byte b = bytes[byteIndex++];
			// A held byte combines with the current one; both branches clear the pending state
			// afterwards.
			if (pendingByteCount == 1)
			{
				if (escaped)
				{
					// Inside an escape a held '~' is a command only for '{', '\n' or '}'; with any
					// other byte it is the lead of a normal pair.
					if (pendingBytes[0] == '~')
					{
						if (b == '{' || b == '\n')
						{
							// Pattern "~{" will already have been matched.
						}
						else if (b == '}')
						{
							escaped = false;
						}
						else
						{
							chars[charIndex++] = decodeDoubleByte(pendingBytes[0], b);
						}
					}
					else
					{
						chars[charIndex++] = decodeDoubleByte(pendingBytes[0], b);
					}
					clearPending();
					continue;
				}
				// Outside an escape, '~' followed by an ordinary byte writes both, e.g. "~A" gives
				// "~A".
				if (b == '\n' || b == '}')
				{
					// Ignore soft breaks and unescaped '}' characters.
				}
				else if (b == '{')
				{
					escaped = true;
				}
				else if (b == '~')
				{
					chars[charIndex++] = (char) '~';
				}
				else
				{
					chars[charIndex++] = (char) '~';
					chars[charIndex++] = decodeSingleByte(b);
				}
				clearPending();
				continue;
			}
			else if (pendingByteCount == 0)
			{
				if (escaped)
				{
					// Control bytes below 0x20 pass straight through inside an escape without
					// pairing, e.g. a line feed in GB text.
					if ((b & 0xFF) < 0x20)
					{
						chars[charIndex++] = decodeSingleByte(b);
					}
					else
					{
						// Any other byte is held as a lead byte until its trail arrives, possibly
						// in the next call.
						pendingBytes[pendingByteCount++] = b;
						pendingChars[pendingCharCount++] = '?';
					}
				}
				else
				{
					if (b == (byte) '~')
					{
						pendingBytes[pendingByteCount++] = b;
						pendingChars[pendingCharCount++] = '?';
					}
					else
					{
						chars[charIndex++] = decodeSingleByte(b);
					}
				}
			}
		}
		if (flush)
		{
			// Input ending on a held lead byte or '~' yields exactly one '?'.
			if (pendingCharCount > 0)
			{
				chars[charIndex++] = pendingChars[0];
			}
			reset();
		}
		return charIndex - start;
	}

	private void clearPending()
	{
		pendingBytes = new byte[2];
		pendingByteCount = 0;
		pendingChars = new char[2];
		pendingCharCount = 0;
	}

	@Override
	public void reset()
	{
		super.reset();
		clearPending();
		this.escaped = false;
	}

	/**
	 * ASCII maps to itself except '~' (0x7E), which gives '?'; 0x80 gives U+20AC, 0xFF gives
	 * U+F8F5, and every other byte gives '?'.
	 */
	private char decodeSingleByte(byte b)
	{
		if ((b & 0xFF) < 0x80 && (b & 0xFF) != 0x7E)
		{
			return (char) (b & 0xFF);
		}
		else if ((b & 0xFF) == 0x80)
		{
			return (char) 0x20AC;
		}
		else if ((b & 0xFF) == 0xFF)
		{
			return (char) 0xF8F5;
		}
		else
		{
			return (char) '?';
		}
	}

	private char decodeDoubleByte(byte b0, byte b1)
	{
		// The table is indexed by lead byte times 256 plus trail byte, e.g. bytes 0x30, 0x21 read
		// entry 0x3021.
		return (char) this.table.byteToCharData[(b0 & 0xFF) << 8 | b1 & 0xFF];
	}
}
