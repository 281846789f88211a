/*
 * Holds one RectangleF2 that starts as a default instance and goes through Clone on every get and
 * set.
 */
package com.belvovio.viewer.internal.drawing.nodes;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class DocumentSettings extends BaseElement {
	private RectangleF2 settings = new RectangleF2();

	public RectangleF2 getSettings() {
		return settings.Clone();
	}

	public void setSettings(RectangleF2 value) {
		// A null value throws here, because Clone is called on it.
		settings = value.Clone();
	}
}
