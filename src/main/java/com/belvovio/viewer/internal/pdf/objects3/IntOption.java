/*
 * Holds one int value behind the Operation interface and always reports type 10.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class IntOption implements Operation {
	private int value;

	public IntOption() {
	}

	@Override
	public int getValue() {
		return this.value;
	}

	@Override
	public void setValue(int value2) {
		this.value = value2;
	}

	@Override
	public int getType() {
		return 10;
	}
}
