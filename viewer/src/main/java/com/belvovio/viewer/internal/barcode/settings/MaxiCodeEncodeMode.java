/*
 * MaxiCode encode modes numbered 0 to 2; copyValues returns a clone of values(), so changes to
 * that array do not affect other callers.
 */
package com.belvovio.viewer.internal.barcode.settings;

/*
 * 	The encoding mode for MaxiCode barcode.
 */
public enum MaxiCodeEncodeMode {
	AUTO(0),
	BYTES(1),
	EXTENDED_CODETEXT(2);

	private final int value;

	public static MaxiCodeEncodeMode[] copyValues() {
		return (MaxiCodeEncodeMode[]) values().clone();
	}

	private MaxiCodeEncodeMode(int value) {
		this.value = value;
	}
}
