/*
 * Expands border-style's one to four values into the four per-side style declarations, using the
 * top, right, bottom, left repetition.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;

public class BorderStyleProperty extends ArgumentHandler {
	@Override
	public String getKeyword() {
		return "border-style";
	}

	@Override
	public int getCode() {
		return 57;
	}

	@Override
	public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm term,
			boolean important) {
		IList2 list = AbstractCssValue.detachAll(term);

		// Pads the list to four items. One value [a] becomes [a,a,a,a]. Two values [a,b] become
		// [a,b,a,b], so bottom copies top and left copies right. Three values [a,b,c] become
		// [a,b,c,b], so left copies right. Four values stay unchanged.
		switch (list.size()) {
			case 1:
				list.addItem(list.get_Item(0));
				list.addItem(list.get_Item(0));
				list.addItem(list.get_Item(0));
				break;
			case 2:
				list.addItem(list.get_Item(0));
				list.addItem(list.get_Item(1));
				break;
			case 3:
				list.addItem(list.get_Item(1));
				break;
		}

		// Five or more values are rejected, and the error reports the fifth term.
		if (list.size() > 4) {
			throw newTokenError((CssTerm)list.get_Item(4));
		}
		sink.addDeclaration("border-top-style", (CssTerm)list.get_Item(0), important);
		sink.addDeclaration("border-right-style", (CssTerm)list.get_Item(1), important);
		sink.addDeclaration("border-bottom-style", (CssTerm)list.get_Item(2), important);
		sink.addDeclaration("border-left-style", (CssTerm)list.get_Item(3), important);
	}
}
