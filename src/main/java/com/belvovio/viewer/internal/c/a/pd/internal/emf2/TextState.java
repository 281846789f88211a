/*
 * Holds text settings for a record: a position point, an integer font size, and float character
 * and word spacing. setPosition copies into the final position instance through CloneTo, so the
 * object returned by getPosition is the same across calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public final class TextState extends PdfAnnotationBase {
	private final Point2 position = new Point2();
	private int fontSize;
	private float characterSpacing;
	private float wordSpacing;

	public TextState(MetafileRecordBase baseRecord) {
		super(baseRecord);
	}

	public TextState() {
		// Passes 41 to the base constructor instead of a base record.
		super(41);
	}

	public final Point2 getPosition() {
		return position;
	}

	public final void setPosition(Point2 value) {
		value.CloneTo(position);
	}

	public final int getFontSize() {
		return fontSize;
	}

	public final void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public final float getCharacterSpacing() {
		return characterSpacing;
	}

	public final void setCharacterSpacing(float value) {
		characterSpacing = value;
	}

	public final float getWordSpacing() {
		return wordSpacing;
	}

	public final void setWordSpacing(float value) {
		wordSpacing = value;
	}
}
