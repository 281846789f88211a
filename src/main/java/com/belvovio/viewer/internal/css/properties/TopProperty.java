/*
 * Accepts the single keyword auto for top, property code 262, by returning a one-entry keyword
 * table from getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TopProperty extends NamedValueHandler {
	/**
	 * Static and shared by every instance.
	 */
	private static final StringKeyedCache<Node2> topKeywords = new StringKeyedCache<>();

	static {
		topKeywords.put("auto", CssConstants.Values.auto);
	}

	@Override
	public String getKeyword() {
		return "top";
	}

	@Override
	public int getCode() {
		return 262;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return topKeywords;
	}
}
