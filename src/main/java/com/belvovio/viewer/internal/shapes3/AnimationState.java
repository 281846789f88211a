/*
 * Mutable holder that adds to ContentHolder a primary and a secondary drawing container plus a
 * shape element context. All three start null and are set through plain setters with no checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class AnimationState extends ContentHolder {
	private DrawingContainer target;
	private DrawingContainer secondaryTarget;
	private ShapeElement context;

	public DrawingContainer getTarget() {
		return target;
	}

	public void setTarget(DrawingContainer value) {
		target = value;
	}

	public DrawingContainer getSecondaryTarget() {
		return secondaryTarget;
	}

	public void setSecondaryTarget(DrawingContainer value) {
		secondaryTarget = value;
	}

	public ShapeElement getContext() {
		return context;
	}

	public void setContext(ShapeElement value) {
		context = value;
	}
}
