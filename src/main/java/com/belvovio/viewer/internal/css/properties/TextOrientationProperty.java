/*
 * Lists the text-orientation keywords under property code 256 and exposes them through
 * getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextOrientationProperty extends NameHandler {
	/**
	 * Six entries. sideways, sideways-right and sideways-left are separate keys, each mapped to
	 * its own constant, and use-glyph-orientation sits alongside mixed and upright.
	 */
	private static final StringKeyedCache<Node2> orientationKeywords = new StringKeyedCache<>();

	static {
		orientationKeywords.put("mixed", CssConstants.Values.mixed);
		orientationKeywords.put("upright", CssConstants.Values.upright);
		orientationKeywords.put("sideways-right", CssConstants.Values.sidewaysRight);
		orientationKeywords.put("sideways-left", CssConstants.Values.sidewaysLeft);
		orientationKeywords.put("sideways", CssConstants.Values.sideways);
		orientationKeywords.put("use-glyph-orientation", CssConstants.Values.useGlyphOrientation);
	}

	@Override
	public String getKeyword() {
		return "text-orientation";
	}

	@Override
	public int getCode() {
		return 256;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return orientationKeywords;
	}
}
