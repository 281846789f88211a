/*
 * Validates pitch-range values, property code 213, on top of the default parsing. The default
 * marker passes through, and any other result must hold exactly one value.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.DefaultHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;

public class PitchRangeProperty extends DefaultHandler {
	@Override
	public String getKeyword() {
		return "pitch-range";
	}

	@Override
	public int getCode() {
		return 213;
	}

	@Override
	public Node2 parseValue(CssTerm first, StylesheetContext context) {
		Node2 value = super.parseValue(first, context);

		if (value == CssConstants.Values.defaultMarker) {
			return value;
		}

		// Any non-marker result is cast to SizedValue; a different type throws ClassCastException
		// here.
		SizedValue sizedValue = (SizedValue)value;

		// A size other than 1, such as two terms, raises an error carrying the value's text.
		if (sizedValue.getSize() != 1) {
			throw newStringError(sizedValue.toString());
		}

		return value;
	}
}
