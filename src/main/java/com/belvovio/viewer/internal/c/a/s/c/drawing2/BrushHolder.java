/*
 * Wraps one ArgbColor as a stroke of kind 0; the constructor goes through setBrush, so a null
 * colour is rejected with ArgumentNullException3 already at construction.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.engine.core.shared.imaging.colors.ArgbColor;

public class BrushHolder extends StrokeBase {
	private ArgbColor brush;

	public final ArgbColor getBrush() {
		return brush;
	}

	public final void setBrush(ArgbColor value) {
		if (value == null) {
			throw new com.belvovio.viewer.internal.engine.core.shared.exceptions.ArgumentNullException3("value");
		}

		brush = value;
	}

	public BrushHolder(ArgbColor brush) {
		super(0);
		setBrush(brush);
	}

}
