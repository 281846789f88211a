package com.belvovio.viewer.internal.regex3;

import com.belvovio.viewer.internal.compat.ms.System.StringExtensions;

/**
 * Immutable description of a substring of text by start index and length; the substring is taken
 * only when the value is asked for.
 */
public class Capture {
	private final String text;
	private final int index;
	private final int length;

	Capture(String text) {
		this(text, 0, 0);
	}

	Capture(String text, int index, int length) {
		this.text = text;
		this.index = index;
		this.length = length;
	}

	/**
	 * Returns the position in the original string where the first character of
	 * the captured substring was found.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Gets the length of the captured substring.
	 */
	public int getLength() {
		return length;
	}

	/**
	 * Gets the captured substring from the input string.
	 */
	public String getValue() {
		// A null text yields the empty string instead of an exception; otherwise the slice is
		// taken from index with the stored length.
		return text == null ? StringExtensions.Empty : StringExtensions.substring(text, index, length);
	}

	/**
	 * Returns the captured substring from the input string.
	 */
	@Override
	public String toString() {
		return getValue();
	}
}
