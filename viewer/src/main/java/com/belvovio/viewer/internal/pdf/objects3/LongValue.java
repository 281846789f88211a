/*
 * Stores one long as the offset of a StreamPosition and always reports mode 11.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class LongValue implements StreamPosition {
	private long value;

	public LongValue() {
	}

	@Override
	public int getMode() {
		return 11;
	}

	@Override
	public long getOffset() {
		return this.value;
	}

	@Override
	public void setOffset(long value) {
		this.value = value;
	}
}
