/*
 * Supplies the two overflow-wrap keywords, normal and break-word, under property code 195. It
 * extends IdentifierHandler, unlike the other keyword handlers here, which extend NameHandler or
 * NamedValueHandler.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.IdentifierHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class OverflowWrapProperty extends IdentifierHandler {
	private static final StringKeyedCache<Node2> wrapKeywords = new StringKeyedCache<>();

	static {
		wrapKeywords.put("normal", CssConstants.Values.normal);
		wrapKeywords.put("break-word", CssConstants.Values.breakWord);
	}

	@Override
	public String getKeyword() {
		return "overflow-wrap";
	}

	@Override
	public int getCode() {
		return 195;
	}

	@Override
	public StringKeyedCache<Node2> getNamedLookup() {
		return wrapKeywords;
	}
}
