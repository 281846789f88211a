/*
 * A mutable holder for a level, an order and visible, locked and enabled flags, with plain getters
 * and setters and no checks.
 */
package com.belvovio.viewer.internal.layout6;

final class LayoutFlags {
	private short level;
	private boolean visible;
	private boolean locked;
	private short order;
	private boolean enabled;

	/**
	 * New flags start enabled, while visible and locked start false and level and order start at
	 * zero.
	 */
	public LayoutFlags() {
		setEnabled(true);
	}

	public final short getLevel() {
		return level;
	}

	public final void setLevel(short level) {
		this.level = level;
	}

	public final short getOrder() {
		return order;
	}

	public final void setOrder(short order) {
		this.order = order;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
}
