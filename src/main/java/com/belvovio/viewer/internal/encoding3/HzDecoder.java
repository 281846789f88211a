/*
 * Decodes a tilde-escaped byte stream: outside escape mode each byte goes through toChar, "~{"
 * enters double-byte mode, "~~" gives one '~' and "~\n" or "~}" gives nothing. Inside escape mode
 * byte pairs are looked up in the code page 52936 table, bytes below 0x20 pass through singly, and
 * "~}" leaves the mode. The mode flag and at most one held byte persist between getChars calls, so
 * a pair or escape split across two buffers still decodes, until flush or reset clears them.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.array.ArgumentNullException2;
import com.belvovio.viewer.internal.array.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.EncoderBase;

class HzDecoder extends EncoderBase {

	/**
	 * Indexed by (first << 8) | second byte of a pair.
	 */
	private CodePageTable table = CodePageTable.codePage52936Table;
	private boolean inEscape = false;
	/**
	 * Holds at most one byte, a '~' or the first half of a pair, while its partner is awaited;
	 * pendingChars keeps the '?' that flush writes if no partner arrives.
	 */
	private byte[] pendingBytes = new byte[2];
	private char[] pendingChars = new char[2];
	private int pendingByteCount = 0;
	private int pendingCharCount = 0;

	@Override
	public int getCharCount(final byte[] bytes, final int byteIndex, final int byteCount) {
		return getCharCount(bytes, byteIndex, byteCount, false);
	}

	@Override
	public int getCharCount(final byte[] bytes, final int byteIndex, final int byteCount, final boolean flush) {
		if (bytes == null) {
			throw new ArgumentNullException2("bytes");
		}
		if (byteIndex < 0 || byteIndex > bytes.length) {
			throw new ArgumentOutOfRangeException2("index");
		}
		if (byteCount < 0 || byteCount > bytes.length - byteIndex) {
			throw new ArgumentOutOfRangeException2("count");
		}
		// Counts by decoding into a scratch array, then puts back inEscape and the pending byte.
		// A held '~' followed by a plain byte gives two chars, and flush may add one '?'.
		boolean savedEscape = this.inEscape;
		byte[] savedBytes = this.pendingBytes.clone();
		int savedByteCount = this.pendingByteCount;
		char[] savedChars = this.pendingChars.clone();
		int savedCharCount = this.pendingCharCount;
		try {
			return getChars(bytes, byteIndex, byteCount, new char[byteCount + 2], 0, flush);
		} finally {
			this.inEscape = savedEscape;
			this.pendingBytes = savedBytes;
			this.pendingByteCount = savedByteCount;
			this.pendingChars = savedChars;
			this.pendingCharCount = savedCharCount;
		}
	}

	@Override
	public int getChars(final byte[] bytes, int byteIndex, int byteCount, final char[] chars, int charIndex) {
		return getChars(bytes, byteIndex, byteCount, chars, charIndex, false);
	}

	@Override
	public int getChars(final byte[] bytes, int byteIndex, int byteCount, final char[] chars, int charIndex, final boolean flush) {
		if (bytes == null) {
			throw new ArgumentNullException2("bytes");
		}
		if (chars == null) {
			throw new ArgumentNullException2("chars");
		}
		if (byteIndex < 0 || byteIndex > bytes.length) {
			throw new ArgumentOutOfRangeException2("byteIndex");
		}
		if (byteCount < 0 || byteIndex + byteCount > bytes.length) {
			throw new ArgumentOutOfRangeException2("byteCount");
		}
		if (charIndex < 0 || charIndex > chars.length) {
			throw new ArgumentOutOfRangeException2("charIndex");
		}

		int i = charIndex;

		// Each byte either completes the held byte or starts a new unit; pendingByteCount is only
		// ever 0 or 1 here.
		while (byteCount-- > 0) {
			byte b = bytes[byteIndex++];

			if (this.pendingByteCount == 1) // partial char available
			{
				if (this.inEscape) {
					// see if end of escape sequence
					if (this.pendingBytes[0] == 126) // tilde
					{
						// Inside escape mode "~{" and "~\n" produce nothing, and "~}" ends the
						// mode.
						if (b == (byte) 123) // open brace
						{
						} else if (b == 10) // linefeed
						{
						} else if (b == 125) // close brace
						{
							this.inEscape = false;
						} else {
							// Any other byte after '~' forms a pair whose first byte is 0x7E.
							chars[charIndex++] = decodeDoubleByte(pendingBytes[0], b);
						}
					} else {
						chars[charIndex++] = decodeDoubleByte(pendingBytes[0], b);
					}

					// The held byte is used up in every branch, so the pending state is cleared.
					resetState();
				} else {
					// byte following a tilde
					if (b == 10 || b == 125) {
					} else {
						// Outside escape mode, '{' after '~' enters escape mode, '~' after '~'
						// gives one '~', and any other byte gives '~' followed by that byte
						// through toChar.
						if (b == 123) {
							this.inEscape = true;
						} else if (b == 126) //tilde
						{
							chars[charIndex++] = (char) 126;
						} else {
							chars[charIndex++] = (char) 126;
							chars[charIndex++] = toChar(b);
						}
					}
					resetState();
				}
			} else if (this.pendingByteCount == 0) {
				// output as char if low byte
				if (inEscape) {
					// Control bytes are output singly even in escape mode, so e.g. a line feed
					// never starts a pair.
					if ((b & 0xff) < 0x0020) {
						chars[charIndex++] = toChar(b);
					} else {
						pendingBytes[pendingByteCount++] = b;
						pendingChars[pendingCharCount++] = (char) '?';
					}
				}
				// check if start of escape seq
				else if (b == 126) // tilde
				{
					pendingBytes[pendingByteCount++] = b;
					pendingChars[pendingCharCount++] = (char) '?';
				} else {
					chars[charIndex++] = toChar(b);
				}
			}
		}

		// A byte still held is written as its '?' placeholder, then all state, escape mode
		// included, is cleared.
		if (flush) {
			if (this.pendingCharCount > 0) {
				chars[charIndex++] = this.pendingChars[0];
			}

			reset();
		}

		// Returns the number of chars written, e.g. "a~~b" outside escape mode gives 3.
		return charIndex - i;
	}

	private void resetState() {
		this.pendingBytes = new byte[2];
		this.pendingByteCount = 0;
		this.pendingChars = new char[2];
		this.pendingCharCount = 0;
	}

	@Override
	public void reset()
	{
		super.reset();
		resetState();
		this.inEscape = false;
	}

	/**
	 * Only ASCII other than '~' passes through unchanged, and every byte with no mapping becomes
	 * '?'.
	 */
	private char toChar(byte b) {
		if ((b & 0xff) < 0x80 && (b & 0xff) != 126) {
			return (char) (b & 0xff);
		}
		if ((b & 0xff) == 0x80) // Euro sign
		{
			return (char) 0x20ac;
		} else if ((b & 0xff) == 0xff) // maps to private-use U+F8F5
		{
			return (char) 0xF8F5;
		} else {
			return (char) 0x003F;
		}
	}

	private char decodeDoubleByte(byte firstByte, byte secondByte) {
		// E.g. bytes 0xB0 and 0xA1 read entry 0xB0A1; the & 0xff keeps negative bytes from
		// sign-extending into the index.
		return (char) table.byteToCharMap[(firstByte & 0xff) << 8 | (secondByte & 0xff)];
	}
}
