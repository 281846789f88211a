/*
 * Handles line-height, code 153. Parsing is delegated to NamedValueHandler with a table holding
 * only "normal". The result is then adjusted: "initial" becomes the default value, and negative
 * lengths or numbers are rejected.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.value2.AbstractValue;
import com.belvovio.viewer.internal.css.value2.IntWithUnit;
import com.belvovio.viewer.internal.css.value2.NumberWithUnit;

public class LineHeightProperty extends NamedValueHandler {

	private static final StringKeyedCache<Node2> lineHeightKeywords = new StringKeyedCache<>();

	static {
		lineHeightKeywords.put("normal", CssConstants.Values.normal);
	}

	@Override
	public String getKeyword() {
		return "line-height";
	}

	@Override
	public int getCode() {
		return 153;
	}

	/**
	 * The default is the same normal constant that the keyword table maps "normal" to, so
	 * "initial" and "normal" yield one identical node.
	 */
	public Node2 getDefaultValue() {
		return CssConstants.Values.normal;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return lineHeightKeywords;
	}

	@Override
	public Node2 parseValue(CssTerm component, StylesheetContext handler) {
		Node2 n = super.parseValue(component, handler);
		// The check is by identity against the shared initial constant, and the default is
		// returned in its place.
		if (n == CssConstants.Values.initial) {
			return this.getDefaultValue();
		}
		// Negative numeric line heights are rejected
		AbstractValue value = TypeUtil.cast(n, AbstractValue.class);
		// Only IntWithUnit and NumberWithUnit values are measured; a measured size of -1.5 throws
		// a value error carrying the formatted value, while 0 passes.
		if (value != null && (TypeUtil.isInstance(value, IntWithUnit.class) || TypeUtil.isInstance(value, NumberWithUnit.class))
				&& value.measure(value.getSize()) < 0.0F) {
			throw CssErrors.newValueError(value.format());
		}
		return n;
	}
}
