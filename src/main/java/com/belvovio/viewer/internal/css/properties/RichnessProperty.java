/*
 * Parses richness, property code 221, as a number, then checks that it holds exactly one value
 * within 0 to 100 inclusive.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class RichnessProperty extends NumericHandler {
	@Override
	public String getKeyword() {
		return "richness";
	}

	@Override
	public int getCode() {
		return 221;
	}

	@Override
	public Node2 parseValue(CssTerm first, StylesheetContext context) {
		AbstractValue value = TypeUtil.cast(super.parseValue(first, context), AbstractValue.class);

		// When the cast yields null, both checks are skipped and null is returned.
		if (value != null) {
			if (value.getSize() != 1) {
				throw CssErrors.invalidFormat(value.format());
			}
			float amount = value.measure((short)1);

			// Both bounds are inclusive: 0 and 100 pass, while -1 and 100.5 throw an
			// invalid-format error carrying the formatted value.
			if (amount < 0 || amount > 100) {
				throw CssErrors.invalidFormat(value.format());
			}
		}

		return value;
	}
}
