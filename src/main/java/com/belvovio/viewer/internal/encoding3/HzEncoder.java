/*
 * Encodes chars into a tilde-escaped byte stream using the code page 52936 table. Each char maps
 * to one or two bytes, and a run of two-byte chars is opened with "~{" and closed with "~}" before
 * the next one-byte char. inDoubleByteMode carries an open run across getBytes calls; flush closes
 * it and resets. getByteCount encodes into a scratch buffer and then restores the mode.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.array.ArgumentNullException2;
import com.belvovio.viewer.internal.array.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.Decoder;

class HzEncoder extends Decoder {

	private CodePageTable table = CodePageTable.codePage52936Table;
	/**
	 * True after "~{" has been written and before the matching "~}".
	 */
	private boolean inDoubleByteMode = false;

	@Override
	public int getByteCount(final char[] chars, final int charIndex, final int charCount, final boolean flush) {
		// Up to 4 bytes per char (2 escape plus 2 data) plus room for the closing "~}". Counting
		// encodes for real, then puts inDoubleByteMode back.
		byte[] bytes = new byte[(charCount * 4) + 6];
		boolean savedMode = inDoubleByteMode;
		try {
			return getBytes(chars, charIndex, charCount, bytes, 0, flush);
		} finally {
			inDoubleByteMode = savedMode;
		}
	}

	@Override
	public int getBytes(final char[] chars, int charIndex, int charCount, final byte[] bytes, int byteIndex, final boolean flush) {
		if (chars == null) {
			throw new ArgumentNullException2("chars");
		}
		if (bytes == null) {
			throw new ArgumentNullException2("bytes");
		}
		if (charIndex < 0 || charIndex > chars.length) {
			throw new ArgumentOutOfRangeException2("charIndex");
		}
		if (charCount < 0 || charCount > chars.length - charIndex) {
			throw new ArgumentOutOfRangeException2("charCount");
		}
		if (byteIndex < 0 || byteIndex > bytes.length) {
			throw new ArgumentOutOfRangeException2("byteIndex");
		}

		int i = byteIndex;
		int end = charIndex + charCount;

		for (int m = charIndex; m < end; m++) {
			// get bytes
			char ch = chars[m];
			byte[] buf = toBytes(ch);
			if (buf.length == 2) // double-byte char
			{
				// A '~' that maps to two bytes first closes any open run and is then written raw,
				// outside the bracket.
				if (ch == '~') {
					if (this.inDoubleByteMode) {
						bytes[byteIndex++] = 126;
						bytes[byteIndex++] = 125;
						this.inDoubleByteMode = false;
					}

					for (byte b : buf) {
						bytes[byteIndex++] = b;
					}
				} else {
					// not double-byte mode, so add escape characters
					if (!this.inDoubleByteMode) {
						bytes[byteIndex++] = 126;
						bytes[byteIndex++] = 123;
						this.inDoubleByteMode = true;
					}
					for (byte b : buf) {
						bytes[byteIndex++] = b;
					}
				}
			} else {
				// A one-byte char ends an open run first, so e.g. a two-byte char followed by 'A'
				// writes "~{", the pair, "~}" and then 0x41.
				if (this.inDoubleByteMode) {
					bytes[byteIndex++] = 126;
					bytes[byteIndex++] = 125;
					this.inDoubleByteMode = false;
				}
				for (byte b : buf) {
					bytes[byteIndex++] = b;
				}
			}
			charCount--;
		}

		if (flush) {
			if (this.inDoubleByteMode) {
				bytes[byteIndex++] = 126;
				bytes[byteIndex++] = 125;
			}

			reset();
		}

		// The count includes the escape bytes.
		return byteIndex - i;
	}

	@Override
	public void reset()
	{
		super.reset();
		this.inDoubleByteMode = false;
	}

	/**
	 * charToByteMap holds two bytes per char starting at c*2, e.g. 'A' reads entries 130 and 131;
	 * a zero first byte marks a one-byte mapping, which is the second byte alone.
	 */
	private byte[] toBytes(char c) {
		byte b1 = table.charToByteMap[c * 2];
		byte b2 = table.charToByteMap[(c * 2) + 1];
		if (b1 != 0) {
			return new byte[]{b1, b2};
		} else {
			return new byte[]{b2};
		}
	}
}
