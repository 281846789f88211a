/*
 * Splits the outline shorthand into outline-color, outline-style and outline-width declarations.
 * It borrows the keyword tables of three other handlers, found in the context by code. Each
 * detached term is sorted into one or more candidate lists by its term type and keyword
 * membership. Each list is then written as its own declaration with the same important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class OutlineProperty extends ArgumentHandler {
	@Override
	public String getKeyword() {
		return "outline";
	}

	@Override
	public int getCode() {
		return 188;
	}

	@Override
	public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm term,
			boolean important) {
		// The items at codes 189, 191 and 192 must be NameHandler, NameHandler and
		// NamedValueHandler instances respectively; any other type makes these casts throw.
		StringKeyedCache colorKeywords = ((NameHandler)context.getTypedItemAt(189)).getNamedLookup();
		StringKeyedCache styleKeywords = ((NameHandler)context.getTypedItemAt(191)).getNamedLookup();
		StringKeyedCache widthKeywords = ((NamedValueHandler)context.getTypedItemAt(192)).getNamedLookup();
		ItemList colorValues = new ItemList<>();
		ItemList styleValues = new ItemList<>();
		ItemList widthValues = new ItemList<>();
		Iterator iterator = AbstractCssValue.detachAll(term).enumerate();
		try {
			while (iterator.hasNext()) {
				CssTerm part = (CssTerm)iterator.next();

				// sort each part into the color, style and width lists by its term type
				switch (part.getType()) {
					// Type 27 counts only as a color, and type 12 is offered to all three lists.
					// Types 13 to 23 count only as widths. A term of any other type is dropped.
					case 27:
						colorValues.addItem(part);
						break;
					case 12:
						colorValues.addItem(part);
						styleValues.addItem(part);
						widthValues.addItem(part);
						break;
					case 35:
						// Keywords are normalized before lookup. A keyword found in several
						// tables, such as one present in both the style and width tables, is added
						// to each matching list, and one found in none is dropped.
						String s = StringUtil.normalize(part.getStringValue());
						if ("invert".equals(s)) {
							colorValues.addItem(part);
						}
						if (colorKeywords.get(s) != null) {
							colorValues.addItem(part);
						}
						if (styleKeywords.get(s) != null) {
							styleValues.addItem(part);
						}
						if (widthKeywords.get(s) != null) {
							widthValues.addItem(part);
						}
						break;
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
						widthValues.addItem(part);
						break;
				}
			}
		} finally {
			// Runs even if a cast or lookup throws mid-loop, so a disposable iterator is released
			// either way.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable)iterator).dispose();
			}
		}
		writeListProperty(sink, "outline-color", colorValues, important);
		writeListProperty(sink, "outline-style", styleValues, important);
		writeListProperty(sink, "outline-width", widthValues, important);
	}
}
