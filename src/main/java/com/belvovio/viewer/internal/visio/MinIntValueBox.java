/*
 * Pairs an int with a Measure that starts at unit Integer.MIN_VALUE with empty text and suffix, so
 * a box built with Integer.MIN_VALUE is default.
 */
package com.belvovio.viewer.internal.visio;

public class MinIntValueBox {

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

	/**
	 * Returns the live Measure, so changes made through it alter this box's equals and isDefault
	 * results.
	 */
	public Measure getUfe() {
		return this.measure;
	}

	public MinIntValueBox(final int value) {
		this.value = value;
		measure = new Measure(Integer.MIN_VALUE, "", "");
	}

	@Override
	public boolean equals(final Object obj) {
		boolean b = false;
		if (obj instanceof MinIntValueBox) {
			final MinIntValueBox minIntValueBox = (MinIntValueBox) obj;
			b = this.value == minIntValueBox.getValue() && this.measure.equals(minIntValueBox.getUfe());
		}
		return b;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public Object deepClone() throws Exception {
		final MinIntValueBox cloned = new MinIntValueBox(Integer.MIN_VALUE);
		cloned.measure = new Measure(Integer.MIN_VALUE, "", "");
		// The measure becomes a deep clone of this one, so unit, text and suffix are copied while
		// extraData stays shared.
		cloned.measure = (Measure) this.measure.deepClone();
		cloned.value = this.value;
		return cloned;
	}
}
