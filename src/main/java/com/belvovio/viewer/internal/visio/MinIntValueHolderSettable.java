/*
 * Pairs an int with a replaceable Measure; equals and isDefault compare both parts.
 */
package com.belvovio.viewer.internal.visio;

public class MinIntValueHolderSettable {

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
	 * equals and isDefault dereference the stored Measure, so it must not be null; the holder
	 * keeps the caller's object, not a copy.
	 */
	public void setUfe(final Measure measure) {
		this.measure = measure;
	}

	public MinIntValueHolderSettable(final int value) {
		this.value = value;
		measure = new Measure(Integer.MIN_VALUE, "", "");
	}

	@Override
	public boolean equals(final Object obj) {
		boolean b = false;
		if (obj instanceof MinIntValueHolderSettable) {
			final MinIntValueHolderSettable other = (MinIntValueHolderSettable) obj;
			b = this.value == other.getValue() && this.measure.equals(other.getUfe());
		}
		return b;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}
}
