/*
 * Maps a fixed set of token codes to shared NumberValue constants from 0 to 6 when a number is
 * looked up from the current token.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.formatting.ParseContext;

public class ConstantValues extends NumberValue.NumberConverter {
	/**
	 * Built once at class load through fromInt, so each lookup for a code returns the same
	 * instance.
	 */
	private static CssValue zero = NumberValue.fromInt(0);
	private static CssValue one = NumberValue.fromInt(1);
	private static CssValue two = NumberValue.fromInt(2);
	private static CssValue three = NumberValue.fromInt(3);
	private static CssValue four = NumberValue.fromInt(4);
	private static CssValue five = NumberValue.fromInt(5);
	private static CssValue six = NumberValue.fromInt(6);

	public ConstantValues(int pair) {
		super(pair);
	}

	@Override
	public CssValue lookup(ParseContext context) {
		// Any token code not listed, including 72 and 74, returns null.
		switch (context.getToken().getCode()) {
		case 71: {
			return six;
		}
		case 73: {
			return two;
		}
		case 75: {
			return five;
		}
		case 76: {
			return four;
		}
		case 77: {
			return zero;
		}
		case 78: {
			return one;
		}
		case 79: {
			return three;
		}
		}
		return null;
	}
}
