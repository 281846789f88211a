/*
 * Builds a counter style from a parsed "counters" rule and writes it back out as a counters event
 * carrying its name, symbol and kind.
 */
package com.belvovio.viewer.internal.core.render.layout;

final class NamedCounterStyle extends CssCounterStyle
{
	private String symbol;

	private NamedCounterStyle(String name, String symbol, int kind)
	{
		super(name, kind);
		this.symbol = symbol;
	}

	static NamedCounterStyle parse(CssRule token)
	{
		// Only values 0, 2 and, in a five-value rule, 4 are read below. A rule with any other
		// name, a non-pair list or another count yields null.
		if (!("counters".equals(token.getToken()) && isPairList(token.getValues())
			&& (token.getValues().size() == 3 || token.getValues().size() == 5)))
		{
			return null;
		}

		String symbol;
		// Value 0's string becomes the name passed to the base class.
		if ((symbol = getStringValue(token.getValues().get(0))) == null)
		{
			return null;
		}

		CssValue v;
		// Value 2 must have type 1, which the cast below treats as a quoted value; its text
		// becomes the symbol.
		if ((v = token.getValues().get(2)).getType() != 1)
		{
			return null;
		}

		String str = ((CssQuotedValue)v).getText();
		int kind = 0;

		if (token.getValues().size() == 5)
		{
			String style;
			if ((style = getStringValue(token.getValues().get(4))) == null)
			{
				return null;
			}

			// With three values, kind stays 0.
			kind = getNumberingDepth(style);
		}

		return new NamedCounterStyle(symbol, str, kind);
	}

	@Override
	final void write(EventSink sink)
	{
		sink.writeCounters(getName(), symbol, getKind());
	}
}
