/*
 * Extends HyperlinkData with a marker type and a spacing value. Both constructors set the angle to
 * 1, and getAlignment always reports 21.
 */
package com.belvovio.viewer.internal.layout6;

public class Marker extends HyperlinkData {
	private int type;

	/**
	 * @param type
	 *            Marker type.
	 */
	public Marker(int type) {
		setType(type);
		setAngle(1);
	}

	/**
	 * @param type
	 *            Marker type.
	 * @param font
	 *            Text run passed to the base class.
	 */
	public Marker(int type, TextRun2 font) {
		super(font);
		setType(type);
		setAngle(1);
	}

	/**
	 * Builds a marker of the same type over a different text run and copies spacing and angle.
	 * Background and foreground are passed through copy().
	 */
	final Marker copyWith(TextRun2 font) {
		Marker marker = new Marker(getType(), font);
		marker.setSpacing(getSpacing());
		marker.setBackground(getBackground().copy());
		marker.setForeground(getForeground().copy());
		marker.setAngle(getAngle());

		return marker;
	}

	private int spacing;

	public final int getSpacing() {
		return spacing;
	}

	public final void setSpacing(int value) {
		spacing = value;
	}

	@Override
	public int getAlignment() {
		return 21;
	}

	public final int getType() {
		return type;
	}

	final void setType(int value) {
		type = value;
	}

}
