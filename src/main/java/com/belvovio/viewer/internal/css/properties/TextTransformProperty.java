/*
 * Handles text-transform, code 260, as a name property. Its table maps five keywords, including
 * "none" and "full-width", to shared constants, and getNamedLookup supplies the table to the
 * inherited NameHandler logic.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextTransformProperty extends NameHandler {

	/**
	 * Filled once at class load and shared by all instances of the handler.
	 */
	private static final StringKeyedCache<Node2> textTransformKeywords = new StringKeyedCache<>();

	static {
		textTransformKeywords.put("capitalize", CssConstants.Values.capitalize);
		textTransformKeywords.put("uppercase", CssConstants.Values.uppercase);
		textTransformKeywords.put("lowercase", CssConstants.Values.lowercase);
		textTransformKeywords.put("none", CssConstants.Values.none);
		textTransformKeywords.put("full-width", CssConstants.Values.fullWidth);
	}

	@Override
	public String getKeyword() {
		return "text-transform";
	}

	@Override
	public int getCode() {
		return 260;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return textTransformKeywords;
	}
}
