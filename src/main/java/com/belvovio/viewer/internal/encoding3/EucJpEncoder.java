/*
 * Converts chars to bytes through the code page 51932 table, writing one or two bytes per char and
 * carrying nothing from one char to the next.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.core.shared.runtime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.shared.runtime.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.Decoder;

class EucJpEncoder extends Decoder {
	
	private CodePageTable encoderTable = CodePageTable.codePage51932Table;
	
	@Override
	public int encode(char[] chars, int index, int count, boolean flush) {
		// The scratch buffer is sized 2*count+2, enough for two bytes per char, so 3 chars get 8
		// bytes. Only the returned count is used.
		return encode(chars, index, count, new byte[count * 2 + 2], 0, flush);
	}
	
	@Override
	public int encode(char[] chars, int index, int count, byte[] bytes, int byteIndex, boolean flush) {
		if (chars == null)
			throw new ArgumentNullException2("chars");
		
		if (bytes == null)
			throw new ArgumentNullException2("bytes");
		
		if (index < 0 || index > chars.length)
			throw new ArgumentOutOfRangeException2("charIndex");
		
		if (count < 0 || count > chars.length - index)
			throw new ArgumentOutOfRangeException2("charCount");
		
		if (byteIndex < 0 || byteIndex > bytes.length)
			throw new ArgumentOutOfRangeException2("byteIndex");
		
		int lastIndex = index + count;
		int originalByteIndex = byteIndex;
		// Writes go straight into the caller's array, which needs room for up to two bytes per
		// char from byteIndex on.
		for (int i = index; i < lastIndex; i++, --count) {
			byte[] encodedChar = encodeChar(chars[i]);
			for (byte b : encodedChar) {
				bytes[byteIndex++] = b;
			}
		}
		
		if (flush) {
			resetState();
		}
		
		return byteIndex - originalByteIndex;
	}
	
	// the table holds two bytes per char; a zero high byte means a single-byte code
	private byte[] encodeChar(char ch) {
		// Each char owns two table slots, so 'A' (0x41) reads slots 130 and 131.
		int index = 2 * ch;
		byte highByte = encoderTable.charToByteMap[index];
		byte lowByte = encoderTable.charToByteMap[index + 1];
		
		// The high byte is written first when it is nonzero.
		if (highByte != 0)
			return new byte[] { highByte, lowByte };
		else
			return new byte[] { lowByte };
	}
}
