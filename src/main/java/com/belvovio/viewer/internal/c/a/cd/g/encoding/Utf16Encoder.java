/*
 * Writes each UTF-16 code unit as two bytes in the chosen byte order; surrogate halves are written
 * as two separate units, unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.encoding;

import com.belvovio.viewer.internal.core.common.port.system.encoding2.Encoding;

public class Utf16Encoder extends UnicodeEncoder {
	private boolean bigEndian;

	public Utf16Encoder(boolean bigEndian, Encoding source) {
		super(source);
		this.bigEndian = bigEndian;
	}

	@Override
	protected int getMaxByteCount(int charCount) {
		// One unit of slack: 3 chars give (3 + 1) << 1 = 8 bytes.
		return (charCount + 1) << 1;
	}

	@Override
	public int encode(char[] chars, int charStart, int charCount, boolean flush) {
		// The count is two bytes per char, taken without scanning the chars or checking arguments;
		// 5 chars give 10.
		return charCount * 2;
	}

	@Override
	protected void writeSurrogatePair(EncodingBuffer state, char highSurrogate, char lowSurrogate) {
		writeCode(state, (int)highSurrogate);
		writeCode(state, (int)lowSurrogate);
	}

	@Override
	protected void writeCode(EncodingBuffer state, int charCode) {
		if (bigEndian) {
			// Big-endian writes the high byte first: 0x20AC gives 0x20 then 0xAC; the else branch
			// gives 0xAC then 0x20.
			byte first = (byte)(charCode >> 8);
			byte second = (byte)(charCode & 0xFF);
			state.writeByte(first);
			state.writeByte(second);
		} else {
			byte first = (byte)(charCode & 0xFF);
			byte second = (byte)(charCode >> 8);
			state.writeByte(first);
			state.writeByte(second);
		}
	}
}
