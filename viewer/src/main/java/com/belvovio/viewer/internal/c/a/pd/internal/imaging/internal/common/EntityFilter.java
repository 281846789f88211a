/*
 * Holds an index, an offset, a limit and an enabled flag as independent settable values; no setter
 * checks its input.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common;

public class EntityFilter {
	private int index = 0;
	private int offset = 0;
	private int limit = 0;
	/**
	 * New instances start enabled, with index, offset and limit at 0.
	 */
	private boolean enabled = true;

	public final int getOffset() {
		return offset;
	}

	public final void setOffset(int value) {
		offset = value;
	}

	public final int getLimit() {
		return limit;
	}

	public final void setLimit(int value) {
		limit = value;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean value) {
		enabled = value;
	}
}
