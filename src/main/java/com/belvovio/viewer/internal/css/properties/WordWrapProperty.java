/*
 * Handles word-wrap, code 290, through IdentifierHandler with a two-entry table, "normal" and
 * "break-word", each mapped to a shared constant in CssConstants.Values.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class WordWrapProperty extends IdentifierHandler {

	/**
	 * Static and filled once, so every instance returns this same table from getNamedLookup.
	 */
	private static final StringKeyedCache<Node2> wordWrapKeywords = new StringKeyedCache<>();

	static {
		wordWrapKeywords.put("normal", CssConstants.Values.normal);
		wordWrapKeywords.put("break-word", CssConstants.Values.breakWord);
	}

	@Override
	public String getKeyword() {
		return "word-wrap";
	}

	@Override
	public int getCode() {
		return 290;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return wordWrapKeywords;
	}
}
