/*
 * Handles column-gap, code 75, with a keyword table holding just "normal", mapped to the shared
 * normal constant; getNamedLookup returns that table to the inherited NamedValueHandler logic.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class ColumnGapProperty extends NamedValueHandler {

	/**
	 * Static and filled once at class load, so every instance shares the same table.
	 */
	private static final StringKeyedCache<Node2> columnGapKeywords = new StringKeyedCache<>();

	static {
		columnGapKeywords.put("normal", CssConstants.Values.normal);
	}

	@Override
	public String getKeyword() {
		return "column-gap";
	}

	@Override
	public int getCode() {
		return 75;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return columnGapKeywords;
	}
}
