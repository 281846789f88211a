/*
 * Handles drop-initial-before-adjust, code 96, through a keyword table of six baseline-position
 * names. Each name maps to its shared constant in CssConstants.Values, and getNamedLookup hands
 * the table to the inherited NamedValueHandler logic.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class DropInitialBeforeAdjustProperty extends NamedValueHandler {

	/**
	 * Built once in the static initializer and shared by all instances; lookups use the exact keys
	 * as written, such as "text-before-edge".
	 */
	private static final StringKeyedCache<Node2> dropInitialKeywords = new StringKeyedCache<>();

	static {
		dropInitialKeywords.put("before-edge", CssConstants.Values.beforeEdge);
		dropInitialKeywords.put("text-before-edge", CssConstants.Values.textBeforeEdge);
		dropInitialKeywords.put("central", CssConstants.Values.central);
		dropInitialKeywords.put("middle", CssConstants.Values.middle);
		dropInitialKeywords.put("hanging", CssConstants.Values.hanging);
		dropInitialKeywords.put("mathematical", CssConstants.Values.mathematical);
	}

	@Override
	public String getKeyword() {
		return "drop-initial-before-adjust";
	}

	@Override
	public int getCode() {
		return 96;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return dropInitialKeywords;
	}
}
