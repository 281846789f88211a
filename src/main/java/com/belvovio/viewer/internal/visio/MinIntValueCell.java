/*
 * Pairs an int with a Measure and compares both in equals; it has no clone method and no way to
 * replace its Measure.
 */
package com.belvovio.viewer.internal.visio;

public class MinIntValueCell {

	private int value;
	private Measure measure;

	boolean isDefault() {
		return value == Integer.MIN_VALUE && measure.isDefault();
	}

	public int getValue() {
		return this.value;
	}

	public void setValue(final int value) {
		this.value = value;
	}

	public Measure getUfe() {
		return this.measure;
	}

	/**
	 * new MinIntValueCell(Integer.MIN_VALUE) is default until its value or its Measure's fields
	 * are changed.
	 */
	public MinIntValueCell(final int value) {
		this.value = value;
		measure = new Measure(Integer.MIN_VALUE, "", "");
	}

	@Override
	public boolean equals(final Object obj) {
		boolean b = false;
		if (obj instanceof MinIntValueCell) {
			final MinIntValueCell other = (MinIntValueCell) obj;
			b = this.value == other.getValue() && this.measure.equals(other.getUfe());
		}
		return b;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
