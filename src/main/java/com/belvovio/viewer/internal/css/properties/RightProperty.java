/*
 * Handles the right property, code 222, with a keyword table holding only "auto". The table maps
 * to the shared auto constant and is handed to the inherited NamedValueHandler logic through
 * getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class RightProperty extends NamedValueHandler {

	/**
	 * Static and filled once, so all instances share it.
	 */
	private static final StringKeyedCache<Node2> rightKeywords = new StringKeyedCache<>();

	static {
		rightKeywords.put("auto", CssConstants.Values.auto);
	}

	@Override
	public String getKeyword() {
		return "right";
	}

	@Override
	public int getCode() {
		return 222;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return rightKeywords;
	}
}
