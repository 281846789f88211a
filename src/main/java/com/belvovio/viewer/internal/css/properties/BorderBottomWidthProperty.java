/*
 * Supplies the thin, medium and thick keyword table for border-bottom-width under property code
 * 38. Beyond returning that table, the handler adds no parsing of its own.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BorderBottomWidthProperty extends NamedValueHandler {
	/**
	 * Static and built once at class load, so every instance returns this same cache.
	 */
	private static final StringKeyedCache<Node2> widthKeywords = new StringKeyedCache<>();

	static {
		widthKeywords.put("thin", CssConstants.Values.thin);
		widthKeywords.put("medium", CssConstants.Values.medium);
		widthKeywords.put("thick", CssConstants.Values.thick);
	}

	@Override
	public String getKeyword() {
		return "border-bottom-width";
	}

	@Override
	public int getCode() {
		return 38;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return widthKeywords;
	}
}
