/*
 * Maps the target-new keywords window, tab and none to shared value constants and returns that
 * table from getNamedLookup under property code 295.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TargetNewProperty extends NameHandler {
	/**
	 * Static, filled once at class initialization and shared by every instance.
	 */
	private static final StringKeyedCache<Node2> targetKeywords = new StringKeyedCache<>();

	static {
		targetKeywords.put("window", CssConstants.Values.window);
		targetKeywords.put("tab", CssConstants.Values.tab);
		targetKeywords.put("none", CssConstants.Values.none);
	}

	@Override
	public String getKeyword() {
		return "target-new";
	}

	@Override
	public int getCode() {
		return 295;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return targetKeywords;
	}
}
