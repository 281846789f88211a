/*
 * Parses a border-image-outset value by running each term of the chain through the inherited
 * numeric parser and collecting the resulting nodes, in order, into one value list.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NumericHandler;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;

public class BorderImageOutsetProperty extends NumericHandler {

	@Override
	public String getKeyword() {
		return "border-image-outset";
	}

	@Override
	public int getCode() {
		return 42;
	}

	@Override
	public Node2 parseValue(CssTerm component, StylesheetContext handler) {
		ValueList list;
		// Each term is parsed on its own and the chain is followed through getNext until it ends,
		// so two terms give a list of two nodes and a null first term gives an empty list.
		for (list = new ValueList(); component != null; component = component.getNext()) {
			list.add(super.parseValue(component, handler));
		}

		return list;
	}
}
