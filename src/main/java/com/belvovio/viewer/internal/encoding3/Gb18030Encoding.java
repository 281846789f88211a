/*
 * Exposes code page 52936 through the Encoding2 API. Conversion is done by fresh HzEncoder objects
 * for chars to bytes, obtained via getDecoder, and HzDecoder objects for bytes to chars, obtained
 * via getEncoder. Each call checks its range and runs the converter with flush true, so no state
 * crosses calls. Array results are built in a max-size buffer and copied out to the written
 * length.
 */
package com.belvovio.viewer.internal.encoding3;

import com.belvovio.viewer.internal.core.shared.runtime.common.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.core.shared.runtime.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.EncoderBase;
import com.belvovio.viewer.internal.encoding4.Encoding2;

public class Gb18030Encoding extends Encoding2 {
	public Gb18030Encoding() { super (52936); }
	
	@Override
	public int getMaxByteCount(int charCount) {
		if (charCount < 0) { throw new ArgumentOutOfRangeException2("charCount"); }
		// Allows four bytes per char plus six, so 2 chars give 14 and 0 chars give 6.
		return charCount * 4 + 6;
	}
	
	@Override
	public int getMaxCharCount2(int byteCount) {
		if (byteCount < 0) { throw new ArgumentOutOfRangeException2("byteCount"); }
		// Allows one char per byte plus one, so 5 bytes give 6.
		return byteCount + 1;
	}
	
	@Override
	public int getByteCount(char[] chars, int index, int count) {
		if (chars == null) { throw new ArgumentNullException2("chars"); }
		if (index < 0 || index > chars.length) { throw new ArgumentOutOfRangeException2("index"); }
		if (count < 0 || count > chars.length - index) { throw new ArgumentOutOfRangeException2("count"); }
		// Counting runs a full flushed encode of the range and returns only its length.
		return getDecoder().encode(chars, index, count, true);
	}
	
	@Override
	public byte[] getBytes(char[] chars) {
		if (chars == null) { throw new ArgumentNullException2("chars"); }
		return getBytes(chars, 0, chars.length);
	}
	
	@Override
	public byte[] getBytes(char[] chars, int index, int count) {
		if (chars == null) { throw new ArgumentNullException2("chars"); }
		if (index < 0 || index > chars.length) { throw new ArgumentOutOfRangeException2("charIndex"); }
		if (count < 0 || count > chars.length - index) { throw new ArgumentOutOfRangeException2("charCount"); }
		// The output array must fit everything HzEncoder writes, so this size is the bound that
		// encoder has to keep.
		byte[] bytes = new byte[getMaxByteCount(count)];
		int byteCount = getBytes(chars, index, count, bytes, 0);
		// Copies out just the bytes that were written.
		byte[] b = new byte[byteCount];
		System.arraycopy(bytes, 0, b, 0, byteCount);
		return b;
	}
	
	@Override
	public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
		return getDecoder().encode(chars, index, count, bytes, byteIndex, true);
	}
	
	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		if (bytes == null) { throw new ArgumentNullException2("bytes"); }
		if (index < 0 || index > bytes.length) { throw new ArgumentOutOfRangeException2("index"); }
		if (count < 0 || count > bytes.length - index) { throw new ArgumentOutOfRangeException2("count"); }
		// A fresh converter is made for each call, so a pending sequence from another call can't
		// affect the count.
		return getEncoder().decode(bytes, index, count, true);
	}
	
	@Override
	public char[] decodeChars(byte[] bytes, int index, int count) {
		if (bytes == null) { throw new ArgumentNullException2("bytes"); }
		if (index < 0 || index > bytes.length) { throw new ArgumentOutOfRangeException2("byteIndex"); }
		if (count < 0 || count > bytes.length - index) { throw new ArgumentOutOfRangeException2("byteCount"); }
		// Sized as count+1, and the decoder's output for this range has to fit here.
		char[] chars = new char[getMaxCharCount2(count)];
		int charCount = getChars(bytes, index, count, chars, 0);
		// Trims the result to the chars actually produced.
		char[] c = new char[charCount];
		System.arraycopy(chars, 0, c, 0, charCount);
		return c;
	}
	
	@Override
	public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
		return getEncoder().decode(bytes, index, count, chars, charIndex, true);
	}
	
	@Override
	public Decoder getDecoder() {
		// Char-to-byte side, used by getBytes and getByteCount.
		return new HzEncoder();
	}
	
	@Override
	public EncoderBase getEncoder() {
		// Byte-to-char side, used by getChars and getCharCount.
		return new HzDecoder();
	}
}
