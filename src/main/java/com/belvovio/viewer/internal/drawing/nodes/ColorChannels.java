/*
 * Content element that keeps four separate byte arrays for red, green, blue and alpha. It has only
 * setters, which store the given array references without checking lengths.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class ColorChannels extends ContentElement {
	private byte[] red;
	private byte[] green;
	private byte[] blue;
	private byte[] alpha;


	public void setRed(byte[] value) {
		red = value;
	}


	public void setGreen(byte[] value) {
		green = value;
	}


	public void setBlue(byte[] value) {
		blue = value;
	}


	public void setAlpha(byte[] value) {
		alpha = value;
	}
}
