/*
 * Holds one column's width and trailing space in twips and reports them in points.
 */
package com.belvovio.viewer.internal.layout7;

public class Column2 implements Cloneable {

	private int widthTwips;
	private int spaceAfterTwips;

	Column2() {
	}

	/**
	 * Twips divided by 20 give points; for example, 1440 twips becomes 72.0.
	 */
	public double getWidth() {
		return widthTwips / 20.0;
	}

	public double getSpaceAfter() {
		return spaceAfterTwips / 20.0;
	}

	final int getWidthTwips() {
		return widthTwips;
	}

	final void setWidthTwips(int value) {
		widthTwips = value;
	}

	final int getSpaceAfterTwips() {
		return spaceAfterTwips;
	}

	final void setSpaceAfterTwips(int value) {
		spaceAfterTwips = value;
	}

	/**
	 * True if either the width or the space after is positive; zero or negative values in both
	 * give false.
	 */
	final boolean hasSpacing() {
		boolean result;
		if (widthTwips > 0) {
			result = true;
		} else
			result = spaceAfterTwips > 0;

		return result;
	}

	final Column2 copy() {
		return (Column2) (memberwiseClone());
	}

	protected Object memberwiseClone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
