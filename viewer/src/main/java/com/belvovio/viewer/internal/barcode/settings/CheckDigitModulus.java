/*
 * Two check-digit moduli, each carrying an int code in a private field.
 */
package com.belvovio.viewer.internal.barcode.settings;

public enum CheckDigitModulus
{
	MOD_10(0),
	MOD_16(1);
	private final int value;
	CheckDigitModulus(int value) {
		this.value = value;
	}
}
