/*
 * Expands the border-right shorthand into color, style and width longhands. The keyword tables of
 * the context handlers at 59, 62 and 63 decide where an identifier belongs, while other terms are
 * sorted by their type code. Any longhand left without a term gets an "initial" identifier, so all
 * three declarations are written for every input.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class BorderRightProperty extends ArgumentHandler {

	@Override
	public String getKeyword() {
		return "border-right";
	}

	@Override
	public int getCode() {
		return 52;
	}

	@Override
	public void writeProperty(StylesheetContext handler, DeclarationSink sink, CssTerm component, boolean important) {
		// These lookups are read from the context on each call; an identifier counts as a color,
		// style or width only if its normalized name is a key in the matching table.
		StringKeyedCache colors = ((NameHandler) handler.getTypedItemAt(59)).getNamedLookup();
		StringKeyedCache styles = ((NameHandler) handler.getTypedItemAt(62)).getNamedLookup();
		StringKeyedCache widths = ((NamedValueHandler) handler.getTypedItemAt(63)).getNamedLookup();
		boolean noStyle = false;
		ItemList color = new ItemList();
		ItemList style = new ItemList();
		ItemList width = new ItemList();
		// Sort each term of the shorthand into the color, style or width list by its type
		Iterator iterator = AbstractCssValue.detachAll(component).enumerate();
		try {
			while (iterator.hasNext()) {
				CssTerm t = (CssTerm) iterator.next();
				switch (t.getType()) {
				// A type-12 term is added to all three lists.
				case 12:
					color.addItem(t);
					style.addItem(t);
					width.addItem(t);
					break;
				// A type-27 term joins the color list and then falls through to the break, so it
				// joins nothing else; types 28 to 34 and any type not listed are ignored.
				case 27:
					color.addItem(t);
				case 28:
				case 29:
				case 30:
				case 31:
				case 32:
				case 33:
				case 34:
				default:
					break;
				case 35:
					// The name is normalized before lookup, and a name found in several tables
					// joins each of those lists, not just the first.
					String name = StringUtil.normalize(t.getStringValue());
					if (colors.get(name) != null) {
						color.addItem(t);
					}

					if (styles.get(name) != null) {
						style.addItem(t);
						noStyle = "none".equals(name);
					}

					if (widths.get(name) != null) {
						width.addItem(t);
					}
					break;
				// Types 13 to 23 join only the width list.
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
					width.addItem(t);
				}
			}
		} finally {
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		// Filling empty lists with "initial" means a shorthand with only a color still resets the
		// style and width longhands.
		if (color.size() == 0) {
			color.addItem(AbstractCssValue.createIdentifier((String) null, "initial"));
		}

		if (style.size() == 0) {
			style.addItem(AbstractCssValue.createIdentifier((String) null, "initial"));
		}

		if (width.size() == 0) {
			width.addItem(AbstractCssValue.createIdentifier((String) null, "initial"));
		}

		writeListProperty(sink, "border-right-color", color, important);
		writeListProperty(sink, "border-right-style", style, important);
		writeListProperty(sink, "border-right-width", width, important);
	}
}
