/*
 * Data Matrix encodation modes with int codes. The codes skip 2 to 5, so from FULL onward the code
 * no longer equals the ordinal; FULL is ordinal 2 but code 6.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum DataMatrixEncodation
{
	AUTO(0),
	ASCII(1),
	FULL(6),
	CUSTOM(7),
	C40(8),
	TEXT(9),
	EDIFACT(10),
	ANSIX12(11),
	EXTENDED_CODETEXT(12);

	public static DataMatrixEncodation[] copyValues()
	{
		return (DataMatrixEncodation[]) values().clone();
	}

	private final int value;

	DataMatrixEncodation(int value) {
		this.value = value;
	}

}
