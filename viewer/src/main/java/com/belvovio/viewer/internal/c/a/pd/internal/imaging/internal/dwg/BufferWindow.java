/*
 * Mutable holder for an int index, an int size and a long offset with plain accessors; no range is
 * checked, so negative values are stored as given.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg;

public class BufferWindow {
	private int index;
	private int size;
	private long offset;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}

	public final int getSize()

	{
		return size;
	}

	public final void setSize(int value) {
		size = value;
	}

	public final long getOffset()

	{
		return offset;
	}

	public final void setOffset(long value) {
		offset = value;
	}
}
