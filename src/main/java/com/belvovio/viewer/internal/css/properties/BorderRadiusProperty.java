/*
 * Expands the border-radius shorthand into the four corner longhands. The detached terms are split
 * at a type-4 separator term into horizontal and vertical radii. Each non-empty group is padded by
 * fillFour, and each corner then gets either its horizontal radius alone or a horizontal/vertical
 * pair. Corners are always written in the order top-left, top-right, bottom-right, bottom-left, so
 * index 0 to 3 of each list maps to those corners.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.SystemArray;

import java.util.Iterator;

public class BorderRadiusProperty extends ArgumentHandler {

	@Override
	public String getKeyword() {
		return "border-radius";
	}

	@Override
	public int getCode() {
		return 51;
	}

	@Override
	public void writeProperty(StylesheetContext handler, DeclarationSink sink, CssTerm component, boolean important) {
		IList2 horizontal = new ItemList();
		IList2 vertical = new ItemList();
		IList2 terms = AbstractCssValue.detachAll(component);
		// Terms go into horizontal until the first separator is seen; after that every term goes
		// into vertical.
		IList2 target = horizontal;
		// Terms after the separator (type 4) are the vertical radii; a second separator is an error
		Iterator iterator = terms.enumerate();
		try {
			while (iterator.hasNext()) {
				CssTerm t = (CssTerm) iterator.next();
				if (t.getType() == 4) {
					if (target == vertical) {
						// Reaching a separator while target is already vertical means there are
						// two separators, which aborts the whole shorthand with an error built
						// from the term type.
						throw newCodeError(t.getType());
					}

					target = vertical;
				} else {
					target.addItem(t);
				}
			}
		} finally {
			// The finally block disposes a disposable iterator even when a second separator
			// throws.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}

		}

		horizontal = fillFour(horizontal, CssTerm.class);
		// Only terms that actually follow the separator are padded; a trailing separator with
		// nothing after it leaves vertical empty and selects the single-radius branch below.
		if (vertical.size() != 0) {
			vertical = fillFour(vertical, CssTerm.class);
		}

		if (vertical.size() != 0) {
			// With a separator, corner i gets horizontal item i followed by vertical item i as a
			// two-term list.
			writeListProperty(sink, "border-top-left-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(0), (CssTerm) vertical.get_Item(0) }), important);
			writeListProperty(sink, "border-top-right-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(1), (CssTerm) vertical.get_Item(1) }), important);
			writeListProperty(sink, "border-bottom-right-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(2), (CssTerm) vertical.get_Item(2) }), important);
			writeListProperty(sink, "border-bottom-left-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(3), (CssTerm) vertical.get_Item(3) }), important);
		} else {
			// Without vertical terms, each corner receives a one-term list holding only its
			// horizontal radius.
			writeListProperty(sink, "border-top-left-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(0) }), important);
			writeListProperty(sink, "border-top-right-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(1) }), important);
			writeListProperty(sink, "border-bottom-right-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(2) }), important);
			writeListProperty(sink, "border-bottom-left-radius", SystemArray.toGenericList(new CssTerm[] { (CssTerm) horizontal.get_Item(3) }), important);
		}
	}
}
