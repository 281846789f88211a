package com.belvovio.viewer.internal.layout7;

/**
 * Minimum and maximum width plus a width list; the list is created with the holder and has no
 * setter.
 */
final class WidthInfo {

	public final long getMinWidth() {
		return minWidth;
	}

	public final void setMinWidth(long minWidth2) {
		minWidth = minWidth2;
	}

	private long minWidth;

	public final ElementList6 getWidths() {
		return widths;
	}

	private ElementList6 widths = new ElementList6();

	public WidthInfo() {
	}

	public final long getMaxWidth() {
		return maxWidth;
	}

	public final void setMaxWidth(long maxWidth2) {
		maxWidth = maxWidth2;
	}

	private long maxWidth;
}
