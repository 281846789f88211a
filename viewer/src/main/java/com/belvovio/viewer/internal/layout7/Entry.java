package com.belvovio.viewer.internal.layout7;

/**
 * Index and offsets are fixed at construction; only style can change afterwards.
 */
public class Entry {

	/**
	 * Gets the index of the entry.
	 * 
	 * @return The index of the entry.
	 */
	public int getIndex() {
		return this.index;
	}

	/**
	 * Gets a value indicating the style of the entry.
	 * 
	 * @return Style of the entry.
	 */
	public short getStyle() {
		return this.style;
	}

	/**
	 * Sets a value for the style of the entry.
	 * 
	 * @param value
	 *            The style to set.
	 */
	public void setStyle(short value) {
		this.style = value;
	}

	/**
	 * Gets a value indicating the offset in the x-direction of the entry.
	 * 
	 * @return The offset in the x-direction of the entry.
	 */
	public short getOffsetX() {
		return this.offsetX;
	}

	/**
	 * Gets a value indicating the offset in the y-direction of the entry.
	 * 
	 * @return The offset in the y-direction of the entry.
	 */
	public short getOffsetY() {
		return this.offsetY;
	}

	/*
	 * Index of the entry.
	 */
	private int index;

	/*
	 * Stores the Style property of the entry.
	 */
	private short style;

	/*
	 * Stores the x offset of the entry.
	 */
	private short offsetX;

	/*
	 * Stores the y offset of the entry.
	 */
	private short offsetY;

	/*
	 * Initializes an entry with parameters.
	 */
	public Entry(int index, short style, short offsetX, short offsetY) {
		this.index = index;
		this.setStyle(style);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/*
	 * Scales the style value of the entry by numerator / denominator.
	 * 
	 * @param denominator Denominator for computing the value
	 * 
	 * @param numerator Numerator for computing the value
	 * 
	 * @return The scaled style value
	 */
	public float computeScaled(int denominator, float numerator) {
		// Example: style 12, numerator 3.0, denominator 4 gives 12 * 3.0 / 4 = 9.0. A denominator
		// of 0 gives Infinity or NaN from float division, not an exception.
		return ((float) this.getStyle() * numerator / (float) denominator);
	}

	/*
	 * Returns a copy of the Entry.
	 * 
	 * @return copy of the Entry.
	 */
	public Entry copy() {
		// The new Entry carries the same index, style and offsets.
		return new Entry(this.getIndex(), this.getStyle(), this.getOffsetX(), this.getOffsetY());
	}
}
