/*
 * Expands the columns shorthand into column-width and column-count through the inherited
 * setProperty, choosing the split by whether the value has a following operand.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

/**
 * Columns CSS property implementation.
 */
public class ColumnsProperty extends CompositeValueParser
{
	@Override
    public String getName()
	{
		return "columns";
	}
	
	@Override
    public Code getGrammar()
	{
		return Code.COLUMNS;
	}

	@Override
    public void applyProperty(CssContext context, PropertySetter setter, PropertyValue value, boolean important)
	{
		// A lone term always becomes column-width, whatever it holds; a single number, for
		// example, goes to column-width and column-count is not set here. With more terms the
		// first argument is the width and the second the count, with no check of their types, and
		// arguments past the second are not read.
		if (value.getOperand() == null)
		{
			// Single value
			setProperty(setter, "column-width", value, important);
		}
		else
		{
			// Values are divided into column width and column count
			IndexedTermList args = ValueNode.functionArguments(value);
			setProperty(setter, "column-width", (PropertyValue) args.get_Item(0), important);
			setProperty(setter, "column-count", (PropertyValue) args.get_Item(1), important);
		}
	}
}
