/*
 * Defines the inherited font-synthesis property, whose value is either the single keyword none or
 * a list of up to two of weight and style. parse walks the chain of tokens through getNext, maps
 * each identifier through the base keyword parser and builds a CSSValueList. The default is a new
 * list holding weight then style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class FontSynthesis extends StrictNamedValueParser
{
	@Override
	public String getName()
	{
		return "font-synthesis"; //$NON-NLS-1$
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.FONT_SYNTHESIS;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue defaultValue()
	{
		return new CSSValueList(new CSSValue[] { CssIdentifiers.WEIGHT, CssIdentifiers.STYLE });
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return StaticFields.values;
	}

	@Override
	public CSSValue parse(ComponentValue unit, StyleResolver styleResolver)
	{
		CSSValueList result = new CSSValueList();
		CSSValue lastValue = null;
		int count = 0;
		// A null starting token skips the loop and returns an empty list.
		while (unit != null)
		{
			switch (unit.getType())
			{
				// identifier token
				case 35:
					CSSValue value = super.parse(unit, styleResolver);
					if (CSSValue.op_Equality(value, CssIdentifiers.NONE))
					{
						// none is only valid alone. Any token before or after it rejects the whole
						// value; otherwise none itself is returned instead of a list.
						if (unit.getPrevious() != null || unit.getNext() != null)
						{
							throw ParseErrors.invalidIdentifier(unit.getText());
						}
						return value;
					}
					// Only the previous keyword is compared, but together with the limit of two
					// this rejects repeats. For example, weight weight fails here, and weight
					// style weight fails on the count.
					if (CSSValue.op_Equality(lastValue, value))
					{
						throw ParseErrors.invalidIdentifier(unit.getText());
					}
					lastValue = value;
					if (++count > 2)
					{
						throw ParseErrors.invalidIdentifier(unit.getText());
					}
					result.add(value);
					unit = unit.getNext();
					break;
				default:
					throw ParseErrors.unsupportedLexicalUnit(unit.getType());
			}
		}

		return result;
	}

	private static class StaticFields
	{
		public static final KeywordMap<CSSValue> values = new KeywordMap<CSSValue>(CSSValue.class);

		static
		{
			values.put("none", CssIdentifiers.NONE);
			values.put("weight", CssIdentifiers.WEIGHT);
			values.put("style", CssIdentifiers.STYLE);
		}
	}
}
