/*
 * Expands the columns shorthand into column-width and column-count declarations by splitting the
 * parsed component chain by position. The name, prefix id and non-inherited flag identify the
 * property to its ShorthandParser base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class ColumnsProperty extends ShorthandParser {
	@Override
	public String getName() {
		return "columns";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.COLUMNS;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public void applyValue(StyleResolver resolver, StyleDeclaration declaration, ComponentValue source,
			boolean important) {
		// A lone component always goes to column-width, so a single number such as 3 becomes a
		// width and column-count is not set by this call.
		if (source.getNext() == null) {
			setProperty(declaration, "column-width", source, important);
		} else {
			// With two or more components the first goes to column-width and the second to
			// column-count by position alone: '12em 3' gives width 12em and count 3, and any third
			// item is never read.
			IGenericList values = CssValue.toList(source);
			setProperty(declaration, "column-width", (ComponentValue) values.get_Item(0), important);
			setProperty(declaration, "column-count", (ComponentValue) values.get_Item(1), important);
		}
	}
}
