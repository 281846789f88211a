/*
 * Error-correction levels whose codes run 0 to 6 in declaration order, so here code and ordinal
 * agree; copyValues hands out a fresh array.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum ErrorCorrection
{
	ECC_AUTO(0),
	ECC_000(1),
	ECC_050(2),
	ECC_080(3),
	ECC_100(4),
	ECC_140(5),
	ECC_200(6);

	public static ErrorCorrection[] copyValues()
	{
		return (ErrorCorrection[]) values().clone();
	}

	private final int value;

	ErrorCorrection(int value) {
		this.value = value;
	}
}
