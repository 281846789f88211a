/*
 * Holds three shared margin presets: uniform 2, uniform 5, and one whose sides alternate between 2
 * and 4. Each getter returns the same instance every time it is called.
 */
package com.belvovio.viewer.internal.layout6;

class PaddingDefaults {

	private static final Margins uniformPadding2 = new Margins(2.0f, 2.0f, 2.0f, 2.0f);
	private static final Margins uniformPadding5 = new Margins(5.0f, 5.0f, 5.0f, 5.0f);
	private static final Margins rectPadding = new Margins(2.0f, 4.0f, 2.0f, 4.0f);

	static Margins getUniformPadding2() {
		return uniformPadding2;
	}

	static Margins getUniformPadding5() {
		return uniformPadding5;
	}

	static Margins getRectPadding() {
		return rectPadding;
	}
}
