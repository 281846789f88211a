/*
 * Root of the stroke types, holding one int fixed at construction: BrushHolder passes 0,
 * ImageResource 2 and LinePen 3.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

public class StrokeBase {
	private final int value;

	public final int getValue() {
		return value;
	}

	protected StrokeBase(int value) {
		this.value = value;
	}
}
