/*
 * Parses one text-shadow into a ValueList by position: two numeric offsets, an optional third
 * numeric value or keyword, and an optional fourth value. Alternatively, the value is the lone
 * keyword none.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.cssvalue.CssErrors;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextShadowProperty extends NumericHandler {
	@Override
	public String getKeyword() {
		return "text-shadow";
	}

	@Override
	public int getCode() {
		return 258;
	}

	@Override
	public Node2 parseValue(CssTerm first, StylesheetContext context) {
		ValueList list = new ValueList();
		int index = 0;
		// index counts terms from the first one, and a null first term yields an empty list.
		for (CssTerm term = first; term != null; term = term.getNext(), index++) {
			if (index == 0) {
				// term type 35 is a keyword
				if (35 == term.getType()) {
					// none is the only leading keyword accepted. The list returns at once holding
					// just none, so any later terms are never examined.
					if (StringUtil.equalsKeyword("none", term.getStringValue(), (short)3))
						list.add(CssConstants.Values.none);
					else {
						throw newNameError(first.getStringValue());
					}
					return list;
				}

				list.add(super.parseValue(term, context));
			} else if (index == 1) {
				list.add(super.parseValue(term, context));
			} else if (index == 2) {
				// At the third position, a keyword goes to the handler at code 72 and anything
				// else to the numeric parser. For example, 1px 2px red gives three items, with red
				// parsed by that handler.
				if (35 == term.getType())
					list.add(context.getTypedItemAt(72).parseValue(term, context));
				else
					list.add(super.parseValue(term, context));
			} else if (index == 3) {
				list.add(context.getTypedItemAt(72).parseValue(term, context));
			} else {
				// A fifth term fails, and the error reports the type of the first term rather than
				// the fifth.
				throw CssErrors.unsupportedUnit(first.getType());
			}

		}

		return list;
	}
}
