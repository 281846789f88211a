package com.belvovio.viewer.internal.barcode.settings;

/**
 * Seven Code 128 subsets, each with an int code; the codes do not follow declaration order (CODE_C
 * is 4 and CODE_AB is 3), so ordinal and code differ.
 */
public enum Code128Subset
{
	AUTO(0),
	CODE_A(1),
	CODE_B(2),
	CODE_C(4),
	CODE_AB(3),
	CODE_AC(5),
	CODE_BC(6);
	private final int value;

	/**
	 * Returns a fresh array, so callers may change it freely.
	 */
	public static Code128Subset[] copyValues()
	{
		return (Code128Subset[]) values().clone();
	}

	Code128Subset(int value) {
		this.value = value;
	}
}
