/*
 * Copies the bounds both when setting and when getting, so callers work on a separate instance
 * from the stored one.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.buffers.RectangleF2;

public class RectBoundsRecord extends BaseRecord {
	private RectangleF2 bounds = new RectangleF2();

	public final RectangleF2 getBounds() {
		return this.bounds.copy();
	}

	public final void setBounds(RectangleF2 value) {
		this.bounds = value.copy();
	}

}
