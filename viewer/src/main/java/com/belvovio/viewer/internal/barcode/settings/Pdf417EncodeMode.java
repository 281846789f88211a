/*
 * PDF417 encode modes AUTO, BYTES and EXTENDED_CODETEXT with codes 0 to 2; copyValues returns a
 * cloned values() array.
 */
package com.belvovio.viewer.internal.barcode.settings;

/*
 * 	The encoding mode for PDF417 barcode.
 */
public enum Pdf417EncodeMode {
	AUTO(0),
	BYTES(1),
	EXTENDED_CODETEXT(2);

	private final int value;

	public static Pdf417EncodeMode[] copyValues() {
		return (Pdf417EncodeMode[]) values().clone();
	}

	private Pdf417EncodeMode(int value) {
		this.value = value;
	}
}
