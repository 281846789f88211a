/*
 * Parses a parenthesised three-number string into x, y and z lengths held in private fields.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.model.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class Vector3Parser {
	private double vectorX;

	private double vectorY;

	private double vectorZ;

	public Vector3Parser(String data) {
		// Null or empty input is rejected with ArgumentNullException.
		if (StringUtil.isEmpty(data)) {
			throw new ArgumentNullException("value");
		}

		// expects a value of the form "(x y z)"
		String value = StringUtil.replace(data, "(", "");
		value = StringUtil.replace(value, ")", "");

		if (!"".equals(value)) {
			String[] tokens = StringUtil.split(value, ' ');

			// Fewer than three space-separated tokens leaves all three values at 0, and any tokens
			// after the third are ignored.
			if (tokens.length < 3) {
				return;
			}

			vectorX = CssValueConverter.parseAbsoluteLength(tokens[0]);
			vectorY = CssValueConverter.parseAbsoluteLength(tokens[1]);
			vectorZ = CssValueConverter.parseAbsoluteLength(tokens[2]);
		}
	}
}
