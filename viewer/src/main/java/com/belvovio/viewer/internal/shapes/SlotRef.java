/*
 * A plain holder for an offset, a length and flags.
 */
package com.belvovio.viewer.internal.shapes;

final class SlotRef {
	int offset;
	short length;
	short flags;

	public SlotRef()
	{

	}

	SlotRef(int offset, short length, short flags)
	{
		this.offset = offset;
		this.length = length;
		this.flags = flags;
	}
}
