/*
 * Expands the padding shorthand into the padding-top, right, bottom and left declarations. It
 * first pads the term list up to four entries using the usual CSS repetition rules and then
 * rejects any list longer than four.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;

public class PaddingProperty extends ArgumentHandler {

	@Override
	public String getKeyword() {
		return "padding";
	}

	@Override
	public int getCode() {
		return 198;
	}

	@Override
	public void writeProperty(StylesheetContext handler, DeclarationSink sink, CssTerm component, boolean important) {
		IList2 values = AbstractCssValue.detachAll(component);
		// Expand the one- to three-value forms to top, right, bottom and left
		switch (values.size()) {
		// One value, such as "5px", is copied into all four sides.
		case 1:
			values.addItem(values.get_Item(0));
			values.addItem(values.get_Item(0));
			values.addItem(values.get_Item(0));
			break;
		// "a b" becomes a b a b, so the first value covers top and bottom and the second covers
		// right and left.
		case 2:
			values.addItem(values.get_Item(0));
			values.addItem(values.get_Item(1));
			break;
		// "a b c" becomes a b c b, with left copying right.
		case 3:
			values.addItem(values.get_Item(1));
			break;
		default:
			break;
		}
		// Five or more terms are an error naming the fifth term.
		if (values.size() > 4) {
			throw newTokenError((CssTerm) values.get_Item(4));
		}
		// Items 0 to 3 are written in top, right, bottom, left order.
		sink.writeDeclaration("padding-top", (CssTerm) values.get_Item(0), important);
		sink.writeDeclaration("padding-right", (CssTerm) values.get_Item(1), important);
		sink.writeDeclaration("padding-bottom", (CssTerm) values.get_Item(2), important);
		sink.writeDeclaration("padding-left", (CssTerm) values.get_Item(3), important);
	}
}
