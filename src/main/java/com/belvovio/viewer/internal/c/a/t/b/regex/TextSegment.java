/*
 * Holds a source string and a start/end range; getText returns the substring in that range, or
 * empty text when the string is null.
 */
package com.belvovio.viewer.internal.c.a.t.b.regex;

import com.belvovio.viewer.internal.ported.common.framework.system.arrays.StringUtils;

public class TextSegment {
	private int start;
	private int end;
	private String text;

	public int getStart() {
		return this.start;
	}


	public String getText() {
		return text == null ? StringUtils.EMPTY : StringUtils.substring(text, start, end);
	}

	@Override
	public String toString() {
		return getText();
	}

	TextSegment(String text) {
		// The single-argument form sets a zero-length range at 0. Subclasses such as MatchGroup
		// override getText to return their own text.
		this(text, 0, 0);
	}
	TextSegment(String text, int start, int end) {
		super();
				this.text = text;
				this.start = start;
				this.end = end;
	}
}
