/*
 * Pairs a text string with an int offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes5;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class TextEntry {
	private String text;
	private int offset;

	public final String getText() {
		return text;
	}

	public final void setText(String value) {
		text = value;
	}

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int value) {
		offset = value;
	}

	public TextEntry(String text, int offset) {
		// Only the constructor turns each carriage return into a carriage return plus line feed.
		// setText stores its value unchanged.
		this.text = StringHelper.replace(text, "\r", "\r\n");
		this.offset = offset;
	}
}
