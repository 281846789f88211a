/*
 * Holds a start color, an end color and an int angle on top of a ScaledHandle created with handle
 * 1. The constructor goes through both color setters, which reject null with
 * ArgumentNullException, so a constructed gradient never holds a null color. Its arguments put
 * endColor before startColor, and the angle is stored unchecked.
 */
package com.belvovio.viewer.internal.c.a.n.internal.common;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public class TwoColorGradient extends ScaledHandle {
	public TwoColorGradient(int angle, Color2 endColor, Color2 startColor) {
		super(1);

		this.setAngle(angle);
		this.setEndColor(endColor);
		this.setStartColor(startColor);
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public Color2 getEndColor() {
		return endColor;
	}

	public void setEndColor(Color2 endColor) {
		if (endColor == null) {
			throw new ArgumentNullException("value");
		}
		this.endColor = endColor;
	}

	public Color2 getStartColor() {
		return startColor;
	}

	public void setStartColor(Color2 startColor) {
		if (startColor == null) {
			throw new ArgumentNullException("value");
		}
		this.startColor = startColor;
	}

	private Color2 startColor;
	private Color2 endColor;
	private int angle;
}
