/*
 * A brush of type 0 holding one Color2; the constructor and the setter both go through setBrush,
 * so the color is never null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public class SolidBrush2 extends Brush2 {
	private Color2 brush;

	public SolidBrush2(Color2 brush) {
		super(0);
		setBrush(brush);
	}

	public Color2 getBrush() {
		return brush;
	}

	public void setBrush(Color2 value) {
		if (value == null) {
			throw new ArgumentNullException2("value");
		}

		brush = value;
	}
}
