/*
 * Wraps an optional HandleRef. getInnerStyle returns the handle's inner style, or null when no
 * handle was given.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.HandleRef;
import com.belvovio.viewer.internal.layout7.internal.InnerStyle;

public class Holder {
	private HandleRef handle;

	final InnerStyle getInnerStyle() {
		if (this.handle != null)
			return this.handle.getInnerStyle();
		else
			return null;
	}

	final HandleRef getHandle() {
		return this.handle;
	}

	Holder(HandleRef handle) {
		this.handle = handle;
	}
}
