/*
 * Immutable holder for raw bytes, mask bytes, a compressed flag, width and height, none of them
 * checked; both arrays are stored and returned by reference, so changes made through either array
 * show wherever it is held.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

public class PatternData {
	private final byte[] rawData;
	private final byte[] maskData;
	private final boolean compressed;
	private final int width;
	private final int height;

	public final byte[] getRawData() {
		return rawData;
	}

	public final byte[] getMaskData() {
		return maskData;
	}

	public final boolean isCompressed() {
		return compressed;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public PatternData(byte[] rawData, byte[] maskData, boolean compressed, int width, int height) {
		this.rawData = rawData;
		this.maskData = maskData;
		this.compressed = compressed;
		this.width = width;
		this.height = height;
	}
}
