/*
 * Checks the arguments of the public Encoding3 conversion calls and then hands the work to
 * countBytes, encodeChars, countChars, decodeBytes or decodeToString, passing null as their last
 * argument. Null arrays or strings raise ArgumentNullException3, and negative counts or ranges
 * that fall outside the buffer raise ArgumentOutOfRangeException2, all before any conversion
 * starts. Overloads that take no output size compute it as the room left after the start index.
 * Several overloads return early for a zero-length request, and getDecoder wraps this encoding in
 * a BigNumber.
 */
package com.belvovio.viewer.internal.encoding6;

import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.common.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// Base class for encodings; validates the arguments of the Encoding3 methods before passing them to the conversion routines.
/// </summary>

public abstract class BaseEncoding extends Encoding3
{

	protected BaseEncoding(int codePage) {
		super(codePage);

	}

	protected BaseEncoding(int codePage, Comparison encodingName, Encoding2 fallback) {
		super(codePage, encodingName, fallback);
}

	@Override
	public int getByteCount(char[] chars, int charIndex, int charCount)
	{
		if (chars == null) {
			throw new ArgumentNullException3("chars", "Array cannot be null.");

		}
		if (charCount < 0) {
			throw new ArgumentOutOfRangeException2("count" ,"Non-negative number required.");

		}
		if (!(charIndex >= 0 && charCount >= 0)) {
			throw new ArgumentOutOfRangeException2(charIndex < 0? "index" : "count", "Non-negative number required.");

		}
		// The check is written as a subtraction because charIndex is already known to be
		// non-negative, so the subtraction cannot overflow, while charIndex + charCount could. For
		// example, length 10, index 8 and count 3 give 2 < 3, so the call throws.
		if (chars.length - charIndex < charCount) {
			throw new ArgumentOutOfRangeException2("chars", "Index and count must refer to a location within the buffer.");

		}
		// A zero-length range returns 0 without calling countBytes.
		if (charCount == 0) {
			return 0;
		}
		return countBytes(chars, charIndex, charCount, null);

	}
@Override

	public int getByteCount(String s) {
		if (s == null) {
			throw new ArgumentNullException3("s");

		}
		// No early return is made here, so an empty string reaches countBytes with a count of 0.
		char[] chars = StringUtil.toCharArray(s);
		return countBytes(chars, 0, s.length(), null);

	}
@Override

	public int getBytes(String s, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		if (s == null || bytes == null) {
			throw new ArgumentNullException3(s == null? "s" : "bytes", "Array cannot be null.");

		}
		if (!(charIndex >= 0 && charCount >= 0)) {
			throw new ArgumentOutOfRangeException2(charIndex < 0? "charIndex" : "charCount", "Non-negative number required.");

		}
		if (s.length() - charIndex < charCount) {
			throw new ArgumentOutOfRangeException2("s", "Index and count must refer to a location within the string.");

		}
		// byteIndex may equal bytes.length, which leaves zero room for output rather than being an
		// error.
		if (!(byteIndex >= 0 && byteIndex <= bytes.length)) {
			throw new ArgumentOutOfRangeException2("byteIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");

		}
		char[] chars = StringUtil.toCharArray(s);
		// The output room is everything after byteIndex; for example, a 16-byte array with
		// byteIndex 10 gives 6.
		int byteCount = bytes.length - byteIndex;
		return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount, null);

	}
@Override

	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex)
	{
		if (chars == null || bytes == null) {
			throw new ArgumentNullException3(chars == null? "chars" : "bytes", "Array cannot be null.");

		}
		if (!(charIndex >= 0 && charCount >= 0)) {
			throw new ArgumentOutOfRangeException2(charIndex < 0? "charIndex" : "charCount", "Non-negative number required.");

		}
		if (chars.length - charIndex < charCount) {
			throw new ArgumentOutOfRangeException2("chars", "Index and count must refer to a location within the buffer.");

		}
		if (!(byteIndex >= 0 && byteIndex <= bytes.length)) {
			throw new ArgumentOutOfRangeException2("byteIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");

		}
		// Unlike the String overload above, an empty range returns 0 before encodeChars is called.
		if (charCount == 0) {
			return 0;
		}
		return encodeChars(chars, charIndex, charCount, bytes, byteIndex, bytes.length - byteIndex, null);

	}
@Override

	public int getBytes(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, int byteCount)
	{
		if (bytes == null || chars == null) {
			throw new ArgumentNullException3(bytes == null? "bytes" : "chars", "Array cannot be null.");

		}
		// Only the two counts are tested for sign here, and the caller's byteCount is passed on as
		// the output limit instead of a limit derived from the array length.
		if (!(charCount >= 0 && byteCount >= 0)) {
			throw new ArgumentOutOfRangeException2(charCount < 0? "charCount" : "byteCount", "Non-negative number required.");

		}
		return encodeChars(chars, charIndex, charCount, bytes, byteIndex, byteCount, null);

	}
@Override

	public int getCharCount(byte[] bytes, int index, int count)
	{
		if (bytes == null) {
			throw new ArgumentNullException3("bytes", "Array cannot be null.");

		}
		if (count < 0) {
			throw new ArgumentOutOfRangeException2("count", "Non-negative number required.");

		}
		if (!(index >= 0 && count >= 0)) {
			throw new ArgumentOutOfRangeException2(index < 0? "index" : "count", "Non-negative number required.");

		}
		// The subtraction form avoids overflow; for example, length 4, index 3 and count 2 give 1
		// < 2, so the call throws.
		if (bytes.length - index < count) {
			throw new ArgumentOutOfRangeException2("bytes", "Index and count must refer to a location within the buffer.");

		}
		if (count == 0) {
			return 0;
		}
		return countChars(bytes, index, count, null);

	}
@Override

	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex)
	{
		if (bytes == null || chars == null) {
			throw new ArgumentNullException3(bytes == null? "bytes" : "chars", "Array cannot be null.");

		}
		if (!(byteIndex >= 0 && byteCount >= 0)) {
			throw new ArgumentOutOfRangeException2(byteIndex < 0? "byteIndex" : "byteCount", "Non-negative number required.");

		}
		if (bytes.length - byteIndex < byteCount) {
			throw new ArgumentOutOfRangeException2("bytes", "Index and count must refer to a location within the buffer.");

		}
		// charIndex may equal chars.length, in which case decodeBytes receives a limit of 0.
		if (!(charIndex >= 0 && charIndex <= chars.length)) {
			throw new ArgumentOutOfRangeException2("charIndex", "Index was out of range. Must be non-negative and less than the size of the collection.");

		}
		if (byteCount == 0) {
			return 0;
		}
		// The character limit is the space after charIndex; for example, a 10-char array with
		// charIndex 4 gives 6.
		return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex, chars.length - charIndex, null);

	}
@Override

	public int getChars(byte[] bytes, int byteIndex, int byteCount, char[] chars, int charIndex, int charCount)
	{
		if (bytes == null || chars == null) {
			throw new ArgumentNullException3(bytes == null? "bytes" : "chars", "Array cannot be null.");

		}
		// As with the matching getBytes overload, the caller's charCount is used directly as the
		// output limit.
		if (!(charCount >= 0 && byteCount >= 0)) {
			throw new ArgumentOutOfRangeException2(charCount < 0? "charCount" : "byteCount", "Non-negative number required.");

		}
		return decodeBytes(bytes, byteIndex, byteCount, chars, charIndex, charCount, null);

	}
@Override

	 public String getString(byte[] bytes, int index, int count)
	{
		if (bytes == null) {
			throw new ArgumentNullException3("bytes", "Array cannot be null.");

		}
		if (!(index >= 0 && count >= 0)) {
			throw new ArgumentOutOfRangeException2(index < 0? "index" : "count", "Non-negative number required.");

		}
		if (bytes.length - index < count) {
			throw new ArgumentOutOfRangeException2("bytes", "Index and count must refer to a location within the buffer.");

		}
		if (count == 0) {
			// A zero count returns StringUtil.DEFAULT_FONT without calling decodeToString.
			return StringUtil.DEFAULT_FONT;
		}
		return decodeToString(bytes, index, count);

	}
@Override

	public Decoder getDecoder()
	{
		// Each call returns a new BigNumber built around this encoding.
		return new BigNumber(this);
}
}
