/*
 * Expands the border shorthand into border-top, border-right, border-bottom and border-left
 * declarations, all built from one detached term list.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

public class BorderProperty extends ArgumentHandler {
	@Override
	public String getKeyword() {
		return "border";
	}

	@Override
	public int getCode() {
		return 32;
	}

	@Override
	public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm term,
			boolean important) {
		// The chained terms are detached once into a single list, and that same list is passed to
		// all four sides. Each side therefore receives the full shorthand value and the important
		// flag as given.
		IList2 list = AbstractCssValue.detachAll(term);
		writeListProperty(sink, "border-top", list, important);
		writeListProperty(sink, "border-right", list, important);
		writeListProperty(sink, "border-bottom", list, important);
		writeListProperty(sink, "border-left", list, important);
	}
}
