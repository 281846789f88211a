/*
 * Provides the keyword table for font-stretch, property code 118, mapping each keyword string to a
 * shared value constant. The handler itself only returns that table through getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Handler for font-stretch. Its named values come from stretchKeywords, which holds normal and
 * the eight condensed and expanded keywords.
 */
public class FontStretchProperty extends NameHandler {
	/**
	 * Keys are the exact keyword spellings. The table is static, filled once at class
	 * initialization and shared by every instance.
	 */
	private static final StringKeyedCache<Node2> stretchKeywords = new StringKeyedCache<>();

	static {
		// normal maps to the same shared constant that overflow-wrap and font-variant-ligatures
		// also use.
		stretchKeywords.put("normal", CssConstants.Values.normal);
		stretchKeywords.put("ultra-condensed", CssConstants.Values.ultraCondensed);
		stretchKeywords.put("extra-condensed", CssConstants.Values.extraCondensed);
		stretchKeywords.put("condensed", CssConstants.Values.condensed);
		stretchKeywords.put("semi-condensed", CssConstants.Values.semiCondensed);
		stretchKeywords.put("semi-expanded", CssConstants.Values.semiExpanded);
		stretchKeywords.put("expanded", CssConstants.Values.expanded);
		stretchKeywords.put("extra-expanded", CssConstants.Values.extraExpanded);
		stretchKeywords.put("ultra-expanded", CssConstants.Values.ultraExpanded);
	}

	@Override
	public String getKeyword() {
		return "font-stretch";
	}

	@Override
	public int getCode() {
		return 118;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return stretchKeywords;
	}
}
