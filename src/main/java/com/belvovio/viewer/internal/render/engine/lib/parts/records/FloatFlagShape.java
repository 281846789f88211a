/*
 * A shape holding one float and a boolean flag, both settable but not readable here.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class FloatFlagShape extends AbstractShape {
	private float value;
	private boolean enabled;

	public final void setValue(float value) {
		this.value = value;
	}

	public final void setEnabled(boolean value) {
		this.enabled = value;
	}
}
