/*
 * Handles the CSS background-position property as a horizontal and vertical pair. render tries to
 * match two values at start, then one, and reports how many it used through the cursor's match
 * kind. toOperand turns one or two accepted arguments into a DirectionPair and fills a missing
 * vertical part with center. The initial value is a pair of percent defaults, while
 * buildDefaultNode uses keyword defaults.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.parsing.Cursor;

final class BackgroundPositionProperty extends OperatorBase
{

	BackgroundPositionProperty()
	{
		super("background-position", false, new DirectionPair(CssValue.PERCENT_DEFAULT, CssValue.PERCENT_DEFAULT));
	}

	@Override
	final CssDeclaration render(CssValueList values, int start, boolean euDate, boolean svgDocument, Cursor match)
	{
		CssDeclaration node = null;
		// Match kind stays 0 when nothing matches, including when start is past the end of the
		// list.
		match.setMatchKind(0);
		if (start >= values.size())
		{
			return null;
		}
		// The two-value form is tried first, so "left top" takes both values instead of only
		// "left".
		if (isFirstValue(values.valueAt(start)) && start + 1 < values.size() &&
				isSecondValue(values.valueAt(start + 1)) &&
				(node = evaluateNode(new CssValueList(values.valueAt(start), values.valueAt(start + 1)), euDate,
						svgDocument)) != null)
		{
			match.setMatchKind(2);
		}
		// The one-value form is tried only when node is still null, that is, when the pair failed
		// or was not accepted.
		if (node == null && isFirstValue(values.valueAt(start)) &&
				(node = evaluateNode(new CssValueList(new CssValue[] { values.valueAt(start) }), euDate, svgDocument)) != null)
		{
			match.setMatchKind(1);
		}
		return node;
	}

	@Override
	final CssDeclaration buildDefaultNode(boolean euDate)
	{
		return new NamedStyle2(getName(),
				new DirectionPair(CssValue.KEYWORD_DEFAULT, CssValue.KEYWORD_DEFAULT),
				euDate);
	}

	@Override
	protected final CssValueContainer toOperand(CssValueList arguments, boolean inheritedWidth)
	{
		DirectionPair operand = null;
		switch (arguments.size())
		{
			case 1:
				if (isFirstValue(arguments.valueAt(0)))
				{
					// One value sets only the horizontal part, so "right" becomes (right, center).
					operand = new DirectionPair(arguments.valueAt(0), CssValue.CENTER);
				}
				break;
			case 2:
				if (isFirstValue(arguments.valueAt(0)) && isSecondValue(arguments.valueAt(1)))
				{
					operand = new DirectionPair(arguments.valueAt(0), arguments.valueAt(1));
				}
				break;
		}
		return operand;
	}

	private static boolean isFirstValue(CssValue v)
	{
		// Accepts value kinds 3, 4 and 5 or a horizontal keyword. isSecondValue is the same test
		// with vertical keywords, so center passes both.
		return (v.kind() == 4) || (v.kind() == 5) || v.matches(CssValue.LEFT) || v.matches(CssValue.CENTER) || v.matches(CssValue.RIGHT) || (v.kind() == 3);
	}

	private static boolean isSecondValue(CssValue v)
	{
		return (v.kind() == 4) || (v.kind() == 5) || v.matches(CssValue.TOP) || v.matches(CssValue.CENTER) || v.matches(CssValue.BOTTOM) || (v.kind() == 3);
	}
}
