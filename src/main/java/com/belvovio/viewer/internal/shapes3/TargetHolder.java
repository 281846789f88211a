/*
 * Holds one mutable DrawingContainer target on top of LayoutBase; it stays null until setTarget is
 * called.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class TargetHolder extends LayoutBase {
	private DrawingContainer target;

	public DrawingContainer getTarget() {
		return target;
	}

	public void setTarget(DrawingContainer val) {
		target = val;
	}
}
