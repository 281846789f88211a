package com.belvovio.viewer.internal.layout6;

/**
 * A lightweight token whose text can be changed after it was added.
 *
 */
final class NameToken {
	private String text;

	public final String getText() {
		return text;
	}

	public final void setText(String value) {
		text = value;
	}
}
