/*
 * Holds view flags and a format point for a shape. New instances start with wrapText and enabled
 * on and hidden off. The settings list is created on demand, so readers can use it without a null
 * check.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;

class ViewOptions2 {
	public PointF2 getFormat() {
		return format;
	}

	public void setFormat(PointF2 value) {
		format = value;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public boolean isWrapText() {
		return wrapText;
	}

	public void setWrapText(boolean value) {
		wrapText = value;
	}

	/**
	 * Creates the list on the first call, and again after setSettings(null). The same instance is
	 * then returned on later calls.
	 */
	public ItemList4 getSettings() {
		if (settings == null) {
			settings = new ItemList4();
		}
		return settings;
	}

	public void setSettings(ItemList4 value) {
		settings = value;
	}

	private PointF2 format;
	private boolean enabled;
	private boolean wrapText;
	private ItemList4 settings;
	private boolean hidden;

	public boolean isHidden() {
		return hidden;
	}

	public void setHidden(boolean value) {
		hidden = value;
	}

	public ViewOptions2() {
		setWrapText(true);
		setEnabled(true);
		setHidden(false);
	}
}
