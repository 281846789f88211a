/*
 * Handles object-fit, code 183, as a plain name property. Its five keywords map to shared
 * constants in CssConstants.Values, and getNamedLookup returns the table to the inherited
 * NameHandler logic.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class ObjectFitProperty extends NameHandler {

	/**
	 * Filled once in the static initializer and shared by every instance.
	 */
	private static final StringKeyedCache<Node2> fitValues = new StringKeyedCache<>();

	static {
		fitValues.put("fill", CssConstants.Values.fill);
		fitValues.put("contain", CssConstants.Values.contain);
		fitValues.put("cover", CssConstants.Values.cover);
		fitValues.put("none", CssConstants.Values.none);
		fitValues.put("scale-down", CssConstants.Values.scaleDown);
	}

	@Override
	public String getKeyword() {
		return "object-fit";
	}

	@Override
	public int getCode() {
		return 183;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return fitValues;
	}
}
