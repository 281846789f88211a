/*
 * Adds argument checks and whole-array forms to the Encoding2 API, and hands the conversion itself
 * to helper objects. Characters-to-bytes calls go to getDecoder and bytes-to-characters calls go
 * to getEncoder. The allocating methods size a scratch array with the maximum-count methods,
 * convert into it through the wider overloads, and then copy out only the part that was written.
 */
package com.belvovio.viewer.internal.encoding3;

abstract class AbstractEncoding extends com.belvovio.viewer.internal.encoding4.Encoding2 {

	protected AbstractEncoding(int codePage) {
		super(codePage);
	}

	@Override
	public int getByteCount(char[] chars, int index, int count) {
		if (chars == null)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentNullException2("chars");

		// index may equal the array length only when count is 0. With a 5-element array, index 5
		// and count 0 pass, but index 3 and count 3 fail because 3 > 5 - 3. Comparing against
		// length - index avoids the int overflow that index + count could hit.
		if (index < 0 || index > chars.length)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("index");
		if (count < 0 || count > chars.length - index)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("count");

		return getDecoder().getByteCount(chars, index, count, true);
	}

	@Override
	public byte[] getBytes(char[] chars) {
		if (chars == null)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentNullException2("chars");
		return getBytes(chars, 0, chars.length);
	}

	@Override
	public byte[] getBytes(char[] chars, int index, int count) {
		if (chars == null)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentNullException2("chars");
		if (index < 0 || index > chars.length)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("charIndex");
		if (count < 0 || count > chars.length - index)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("charCount");
                
		// The scratch buffer is sized for the worst case of count characters. The length returned
		// below may be smaller, so the result is copied into an array of exactly that size.
		byte[] buffer = new byte[getMaxByteCount(count)];
		int length = getBytes(chars, index, count, buffer, 0);
		byte[] bytes = new byte[length];
		System.arraycopy(buffer, 0, bytes, 0, length);
		return bytes;
	}

	/**
	 * This overload makes no range checks of its own, unlike the three-argument form above, so
	 * callers get only whatever checking the delegate performs.
	 */
	@Override
	public int getBytes(char[] chars, int index, int count, byte[] bytes, int byteIndex) {
		return this.getDecoder().getBytes(chars, index, count, bytes, byteIndex, true);
	}

	@Override
	public int getCharCount(byte[] bytes, int index, int count) {
		if (bytes == null)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentNullException2("bytes");
		if (index < 0 || index > bytes.length)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("index");
		if (count < 0 || count > bytes.length - index)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("count");

		return this.getEncoder().getCharCount(bytes, index, count, true);
	}

	@Override
	public char[] decodeChars(byte[] bytes, int index, int count) {
		if (bytes == null)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentNullException2("bytes");
		
		if (index < 0 || index > bytes.length)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("byteIndex");
		
		if (count < 0 || count > bytes.length - index)
			throw new com.belvovio.viewer.internal.ported.net.runtime.lang.exceptions.ArgumentOutOfRangeException2("byteCount");
		
		// Uses the same worst-case-then-trim pattern as getBytes, with the scratch size taken from
		// getMaxCharCount2.
		char[] buffer = new char[getMaxCharCount2(count)];
		int length = getChars(bytes, index, count, buffer, 0);
		char[] chars = new char[length];
		System.arraycopy(buffer, 0, chars, 0, length);
		return chars;
	}

	@Override
	public int getChars(byte[] bytes, int index, int count, char[] chars, int charIndex) {
		return this.getEncoder().getChars(bytes, index, count, chars, charIndex, true);
	}
}
