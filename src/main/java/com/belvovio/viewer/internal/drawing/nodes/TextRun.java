/*
 * BaseElement that describes a span of text by integer start and length, with a float size and a
 * ParagraphFormat that serves as its font.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class TextRun extends BaseElement {
	/**
	 * Start and length are stored as given. Nothing checks that they are non-negative or that
	 * start plus length fits any text.
	 */
	private int start;
	private int length;
	private float size;
	private ParagraphFormat font;

	public int getStart() {
		return start;
	}

	public void setStart(int value) {
		start = value;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int value) {
		length = value;
	}

	public float getSize() {
		return size;
	}

	public void setSize(float value) {
		this.size = value;
	}

	public ParagraphFormat getFont() {
		return font;
	}

	public void setFont(ParagraphFormat value) {
		font = value;
	}
}
