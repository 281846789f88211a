/*
 * Holds a source string with a start and length and yields the captured text from them; Match2 and
 * RegexMatch subclass it and replace how value, length and start are found.
 */
package com.belvovio.viewer.internal.c.a.s.c.regex;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Capture {
	private int start;
	private int length;
	private String source;

	public int getStart() {
		return start;
    }

	public int getLength() {
		return length;
    }

	public String getValue() {
		// A null source gives StringUtil.DEFAULT_FONT instead of calling substring.
		return source == null ? StringUtil.DEFAULT_FONT : StringUtil.substring(source, start, length);
	}

	@Override
	public String toString() {
		return this.getValue();
	}

	Capture(String source) {
		this(source, 0, 0);
	}

	Capture(String source, int start, int length) {
		this.source = source;
		this.start = start;
		this.length = length;
	}
}
