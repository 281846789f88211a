/*
 * Holds the seven text-align-last keywords under property code 241: auto, the logical start and
 * end, the physical left and right, center and justify.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextAlignLastProperty extends NameHandler {
	/**
	 * Built once in the static initializer, and getNamedLookup returns this same shared instance.
	 * A change made through it is therefore seen by every instance.
	 */
	private static final StringKeyedCache<Node2> alignLastKeywords = new StringKeyedCache<>();

	static {
		alignLastKeywords.put("auto", CssConstants.Values.auto);
		alignLastKeywords.put("start", CssConstants.Values.start);
		alignLastKeywords.put("end", CssConstants.Values.end);
		alignLastKeywords.put("left", CssConstants.Values.left);
		alignLastKeywords.put("right", CssConstants.Values.right);
		alignLastKeywords.put("center", CssConstants.Values.center);
		alignLastKeywords.put("justify", CssConstants.Values.justify);
	}

	@Override
	public String getKeyword() {
		return "text-align-last";
	}

	@Override
	public int getCode() {
		return 241;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return alignLastKeywords;
	}
}
