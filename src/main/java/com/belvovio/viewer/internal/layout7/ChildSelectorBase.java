/*
 * Operator base that turns a single CSS value into a declaration only when its ItemFilter accepts
 * that value, and wraps each accepted value in a CssValueContainer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.css.Cursor;

abstract class ChildSelectorBase extends OperatorBase
{

	protected ChildSelectorBase(String a, boolean b, CssValue c, ItemFilter d)
	{
		// A null value is passed on as null rather than wrapped in a container.
		super(a, b, c != null ? new CssValueContainer(c) : null);
		filter = d;
	}

	@Override
	final CssDeclaration render(CssValueList a, int b, boolean c, boolean d, Cursor e)
	{
		CssValueContainer _v2;
		if ((_v2 = matchesFilter((a).valueAt(b), d)) != null)
		{
			// Cursor state 1 marks a match, and state 0 marks a miss that returns null.
			e.setState(1);
			return new NamedStyle2(getName(), _v2, c);
		}
		e.setState(0);
		return null;
	}

	@Override
	protected final CssValueContainer toOperand(CssValueList a, boolean b)
	{
		// Lists with zero values or several values give null, so only a one-value list reaches the
		// filter.
		return ((a).count() == 1)?(matchesFilter((a).valueAt(0), b)):(null);
	}

	private CssValueContainer matchesFilter(CssValue a, boolean b)
	{
		if (filter.accepts(a, b))
		{
			return new CssValueContainer(a);
		}
		return null;
	}

	private ItemFilter filter;
}
