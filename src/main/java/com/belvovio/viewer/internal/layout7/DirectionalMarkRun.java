package com.belvovio.viewer.internal.layout7;

/**
 * A run holding one bidirectional formatting mark, or other text measured normally, that always
 * counts as one position.
 */
final class DirectionalMarkRun extends ElementState2 {
	DirectionalMarkRun(String text) {
		this.text = text;
	}

	@Override
	final ElementState2 copy() throws Exception {
		DirectionalMarkRun clone = new DirectionalMarkRun(getText());
		copyStateTo(clone);
		return clone;
	}

	@Override
	final int getType() {
		return 9754;
	}

	@Override
	final int getLength() {
		return 1;
	}

	@Override
	final String getText() {
		return text;
	}

	@Override
	final int measure() {
		// Bidirectional formatting marks take no width.
		switch (text.charAt(0)) {
		case '\u061c':
		case '\u200e':
		case '\u200f':
		case '\u202a':
		case '\u202b':
		case '\u202c':
		case '\u202d':
		case '\u202e':
			return 0;
		}

		// Only the first character is checked, so text must be non-empty; any other first
		// character is measured as text by the owner's measurer.
		return getOwner().getTextMeasurer().measureText(text);
	}

	private String text;
}
