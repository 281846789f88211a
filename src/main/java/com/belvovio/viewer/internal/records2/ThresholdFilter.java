/*
 * Maps pixels to opaque black or white.
 */
package com.belvovio.viewer.internal.records2;

import java.awt.Color;

class ThresholdFilter extends CellRange {

	private final int threshold;

	public ThresholdFilter(int threshold) {
		this.threshold = threshold;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int gray = (super.filterRGB(x, y, rgb) & 255);
		// Strictly greater goes white: with threshold 128, a low byte of 128 gives black and 129
		// gives white.
		gray = gray > threshold ? 255 : 0;
		return new Color(gray, gray, gray).getRGB();
	}
}
