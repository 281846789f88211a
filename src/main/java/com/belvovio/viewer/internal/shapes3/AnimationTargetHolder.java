/*
 * Style base that also carries one drawing container, readable and settable without any checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class AnimationTargetHolder extends ElementStyleBase {
	private DrawingContainer target;

	public DrawingContainer getTarget() {
		return target;
	}

	public void setTarget(DrawingContainer value) {
		target = value;
	}
}
