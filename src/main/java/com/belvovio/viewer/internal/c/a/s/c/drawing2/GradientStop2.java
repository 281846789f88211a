/*
 * Immutable colour and float position pair stored in PenBase's stop arrays; the constructor
 * replaces the EMPTY default even with a null colour.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing2;

import com.belvovio.viewer.internal.engine.core.shared.imaging.colors.ArgbColor;

public class GradientStop2 {
	private ArgbColor color = ArgbColor.EMPTY;
	private float position;

	public final ArgbColor getColor() {
		return color;
	}

	public final float getPosition() {
		return position;
	}

	public GradientStop2(ArgbColor color, float position) {
		this.color = color;
		this.position = position;
	}
}
