/*
 * Container node carrying an int value, which starts at 1, and a set of flag bits. setValue sets
 * flags 1 and 2 before storing the value, and both copying and equality take flags and value into
 * account.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.system.core.Casts;

public class ValueFlagRecord extends ContainerNode {
	ValueFlagRecord(Argument entry, ContainerNode parent, int handle) {
		super(entry, parent, handle);
		this.value = 1;
	}

	boolean hasFlag7(int bit) {
		return ((this.flags & bit) != 0);
	}

	void addFlag4(int bit) {
		this.flags |= bit;
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(int value) {
		addFlag4(1);
		addFlag4(2);
		this.value = value;
	}

	@Override
	void copyFrom(ContainerNode source, CopyContext context) {
		ValueFlagRecord record = (ValueFlagRecord)source;
		this.flags = record.flags;
		this.value = record.value;
		super.copyFrom(source, context);
	}

	@Override
	public boolean equals(Object obj) {
		ValueFlagRecord record;
		// An object that does not cast to this type compares unequal.
		if ((record = (ValueFlagRecord)Casts.cast(obj, ValueFlagRecord.class)) == null) return false;
		return (super.equals((ContainerNode)obj) && this.flags == record.flags &&
				this.value == record.value);
	}

	private int flags;
	private int value;
}
