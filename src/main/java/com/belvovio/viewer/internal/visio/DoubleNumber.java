/*
 * Holds one double constant as a formula, either read from a byte record or given directly;
 * format, evaluate and applyTo all work from that stored value.
 */
package com.belvovio.viewer.internal.visio;

class DoubleNumber extends Formula {

	private double value;

	public double getValue() {
		return this.value;
	}

	public void setValue(final double d) {
		this.value = d;
	}

	@Override
	public String format(final String... array) {
		return DoubleFormatter.format(this.getValue());
	}

	/**
	 * With startIndex 3 the array must hold at least 12 bytes, and bytes 4 to 11 are read; a
	 * shorter array leaves the value at 0.0.
	 */
	public DoubleNumber(final byte[] array, final int startIndex) throws Exception {
		super(9);
		// The eight value bytes follow a one-byte token.
		if (array.length > startIndex + 8) {
			this.setValue(BytesReader.readDouble(array, startIndex + 1));
		}
	}

	public DoubleNumber(final double value, final int n) {
		super(n);
		this.setValue(value);
	}

	@Override
	public Series evaluate(final Series... array) {
		// The arguments are ignored, so the result depends only on the stored value.
		return new Series(0, this.getValue());
	}

	@Override
	public void applyTo(final Node2 node2, final FieldStack fieldStack) {
		node2.visit(this);
	}
}
