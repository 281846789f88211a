/*
 * Token type that reports the fixed type code 34 and category 6.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class LengthTokenType extends TokenTypeBase {

	@Override
	public int getTypeCode() {
		return 34;
	}

	@Override
	public int getCategory() {
		return 6;
	}
}
