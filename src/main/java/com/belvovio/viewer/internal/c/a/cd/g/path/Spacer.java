/*
 * A visitable leaf element with an enabled flag and a width, measured as a square with that side
 * length at its bounds position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.geometry6.FloatDimension;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class Spacer extends BaseElement {
	private boolean enabled;
	private float width;

	@Override
	public void accept(ElementVisitor visitor) {
		if (isVisible()) {
			visitor.visitSpacer(this);
		}
	}

	@Override
	public FloatRectangle measure() {
		// The width is used for both sides, so a width of 5 gives a 5 by 5 rectangle; the enabled
		// flag plays no part in measuring.
		return new FloatRectangle(getBounds().toPoint(), new FloatDimension(width, width));
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
	}
}
