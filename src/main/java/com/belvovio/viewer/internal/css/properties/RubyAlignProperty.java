/*
 * Handles ruby-align, code 225, as a name property. Its table maps seven alignment keywords, from
 * "auto" through "line-edge", to shared constants in CssConstants.Values, and getNamedLookup
 * passes the table to the inherited NameHandler logic.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class RubyAlignProperty extends NameHandler {

	/**
	 * Built once in the static initializer; multi-word keys such as "distribute-letter" must match
	 * the hyphenated form exactly.
	 */
	private static final StringKeyedCache<Node2> rubyAlignKeywords = new StringKeyedCache<>();

	static {
		rubyAlignKeywords.put("auto", CssConstants.Values.auto);
		rubyAlignKeywords.put("left", CssConstants.Values.left);
		rubyAlignKeywords.put("center", CssConstants.Values.center);
		rubyAlignKeywords.put("right", CssConstants.Values.right);
		rubyAlignKeywords.put("distribute-letter", CssConstants.Values.distributeLetter);
		rubyAlignKeywords.put("distribute-space", CssConstants.Values.distributeSpace);
		rubyAlignKeywords.put("line-edge", CssConstants.Values.lineEdge);
	}

	@Override
	public String getKeyword() {
		return "ruby-align";
	}

	@Override
	public int getCode() {
		return 225;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return rubyAlignKeywords;
	}
}
