/*
 * Mutable holder for one ARGB color, which the quantizer overwrites with its nearest palette
 * color.
 */
package com.belvovio.viewer.internal.core.drawing.ps.internal.quantization;

public class PaletteEntry {
	private int value;


	public PaletteEntry(int value) {
		this.value = value;
	}


	public int getValue() {
		return value;
	}


	public void setValue(int value) {
		this.value = value;
	}
}
