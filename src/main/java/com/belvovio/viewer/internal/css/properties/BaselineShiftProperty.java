/*
 * Maps the baseline-shift keywords baseline, sub and super to shared value constants and returns
 * that table from getNamedLookup under property code 26. The key super maps to the constant named
 * superScript.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BaselineShiftProperty extends NamedValueHandler {
	/**
	 * Filled once in the static initializer and shared by every instance. A change made through
	 * getNamedLookup is therefore seen by all of them.
	 */
	private static final StringKeyedCache<Node2> baselineKeywords = new StringKeyedCache<>();

	static {
		baselineKeywords.put("baseline", CssConstants.Values.baseline);
		baselineKeywords.put("sub", CssConstants.Values.sub);
		baselineKeywords.put("super", CssConstants.Values.superScript);
	}

	@Override
	public String getKeyword() {
		return "baseline-shift";
	}

	@Override
	public int getCode() {
		return 26;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return baselineKeywords;
	}
}
