/*
 * Writes every code point as four bytes in the chosen byte order. A surrogate pair is combined
 * into one code point before writing, so it takes four bytes rather than eight.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding;

import com.belvovio.viewer.internal.core.common.port.system.encoding2.Encoding;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;

public class Utf32Encoder extends UnicodeEncoder {
	private boolean bigEndian;

	public Utf32Encoder(boolean bigEndian, Encoding source) {
		super(source);
		this.bigEndian = bigEndian;
	}

	@Override
	protected int getMaxByteCount(int charCount) {
		// One code point of slack: 3 chars give (3 + 1) * 4 = 16 bytes.
		return (charCount + 1) * 4;
	}

	@Override
	public int encode(char[] chars, int charStart, int charCount, boolean flush) {
		int byteCount = 0;
		int last = charStart + charCount;
		for (int i = charStart; i < last; i++) {
			// a surrogate pair takes a single 4-byte code point
			if (CharHelper.isSurrogate(chars[i])) {
				// A high surrogate followed by a low one counts once by skipping the low half; a
				// lone surrogate still counts as four bytes. The look-ahead is bounded by
				// chars.length, not last.
				if (i + 1 < chars.length && CharHelper.isHighSurrogate(chars[i]) && CharHelper.isLowSurrogate(chars[i + 1])) {
					i++;
				}
			}

			byteCount += 4;
		}

		return byteCount;
	}

	@Override
	protected void writeSurrogatePair(EncodingBuffer state, char highSurrogate, char lowSurrogate) {
		// Character.toCodePoint merges the halves: U+D83D and U+DE00 give 0x1F600.
		int charCode = Character.toCodePoint(highSurrogate, lowSurrogate);
		writeCode(state, charCode);
	}

	@Override
	protected void writeCode(EncodingBuffer state, int charCode) {
		if (bigEndian) {
			// Big-endian 0x1F600 gives 00 01 F6 00; the else branch writes the same bytes in
			// reverse order.
			byte first = (byte)(charCode >> 24);
			byte second = (byte)(charCode >> 16);
			byte third = (byte)(charCode >> 8);
			byte fourth = (byte)charCode;
			state.writeByte(first);
			state.writeByte(second);
			state.writeByte(third);
			state.writeByte(fourth);
		} else {
			byte first = (byte)charCode;
			byte second = (byte)(charCode >> 8);
			byte third = (byte)(charCode >> 16);
			byte fourth = (byte)(charCode >> 24);
			state.writeByte(first);
			state.writeByte(second);
			state.writeByte(third);
			state.writeByte(fourth);
		}
	}
}
