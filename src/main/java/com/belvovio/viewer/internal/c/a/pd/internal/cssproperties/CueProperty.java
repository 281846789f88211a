/*
 * Expands the cue shorthand into cue-before and cue-after declarations that share the same
 * important flag. One value is used for both sides, two are split in order, and a third value is
 * rejected by reporting that third item.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class CueProperty extends ShorthandParser {
	@Override
	public String getName() {
		return "cue";
	}

	@Override
	public PropertyId getPrefixInfo() {
		return PropertyId.CUE;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public void applyValue(StyleResolver resolver,
			StyleDeclaration declaration, ComponentValue value,
			boolean important) {
		IGenericList list = CssValue.toList(value);
		if (list.size() > 2)
			throw ParseErrors.invalidPropertyValue(((ComponentValue) list.get_Item(2))
					.toString());
		// A single value is duplicated so that index 1 exists; for example, cue: url(a) sets both
		// cue-before and cue-after to url(a).
		if (list.size() == 1)
			list.addItem(list.get_Item(0));
		declaration.setProperty("cue-before", (ComponentValue) list.get_Item(0), important);
		declaration.setProperty("cue-after", (ComponentValue) list.get_Item(1), important);
	}
}
