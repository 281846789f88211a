/*
 * Holds hue, saturation and lightness as plain mutable floats behind the ColorComponents getters
 * and setters, with no range checks.
 */
package com.belvovio.viewer.internal.shapes3;

public class HslValues implements ColorComponents {

	/**
	 * All three start as NaN, so a component that was never set reads back as NaN rather than 0.
	 */
	float hue = Float.NaN;
	float saturation = Float.NaN;
	float lightness = Float.NaN;

	@Override
	public final float getHue() {
		return this.hue;
	}

	@Override
	public final void setHue(float value) {
		this.hue = value;
	}

	@Override
	public final float getSaturation() {
		return this.saturation;
	}

	@Override
	public final void setSaturation(float value) {
		this.saturation = value;
	}

	@Override
	public final float getLightness() {
		return this.lightness;
	}

	@Override
	public final void setLightness(float value) {
		this.lightness = value;
	}

}
