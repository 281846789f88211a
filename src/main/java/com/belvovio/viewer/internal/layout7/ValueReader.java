/*
 * Reads chart cell properties from numbered slots of the property set. Slots 0 and 1 hold column
 * and row, used to fetch the cell and its row element from the context; other slots hold flags and
 * a fill.
 */
package com.belvovio.viewer.internal.layout7;

class ValueReader  extends MathNode2 implements ChannelPair {
	@Override
	int nodeType() {
		return 2;
	}

	/**
	 * Unboxing throws NullPointerException if the slot holds null, as do the Boolean getters
	 * below.
	 */
	private int getColumn() {
		return (Integer) this.getProperties().getValue(0);
	}

	private int getRow() {
		return (Integer) this.getProperties().getValue(1);
	}

	@Override
	public final ChartElement getFirst() {
		return this.getContext().getCell(this.getRow(), this.getColumn());
	}

	@Override
	public final ChartElement getSecond() {
		return this.getContext().getRowElement(this.getRow());
	}

	final boolean isVisible() {
		return (Boolean) this.getProperties().getValue(5);
	}

	final boolean isEnabled() {
		return (Boolean) this.getProperties().getValue(7);
	}

	final boolean isDirty() {
		return (Boolean) this.getProperties().getValue(24);
	}

	final boolean isSelected() {
		return (Boolean) this.getProperties().getValue(25);
	}

	final PushFill getFormat() {
		return (PushFill) this.getProperties().getValue(26);
	}

}
