/*
 * Splits a border-left shorthand value into its color, style and width longhands. applyProperty
 * takes keyword tables from the three longhand parsers registered in the CssContext. It sorts each
 * term of the value into one or more of three lists by term type and fills any list left empty
 * with an initial term. It then passes each list to setPropertyList under its longhand name. The
 * context must already hold parsers for the three longhand codes, of the classes cast to, or the
 * casts fail.
 */
package com.belvovio.viewer.internal.css.property;

import java.util.Iterator;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BorderLeft extends CompositeValueParser
{
	@Override
	public String getName()
	{
		return "border-left";
	}

	@Override
	public Code getGrammar()
	{
		return Code.BORDER_LEFT;
	}

	@Override
	public void applyProperty(CssContext context, PropertySetter setter, PropertyValue value, boolean important)
	{
		// The tables come from the longhand parsers, so the shorthand recognizes the same
		// identifiers the longhands do. Each cast throws ClassCastException if the registered
		// parser is of another class.
		StringKeyMap<Token> colorMap = ((IdentifierValueParser) context.getItemByKey(Code.BORDER_LEFT_COLOR)).getValueMap();
		StringKeyMap<Token> styleMap = ((IdentifierValueParser) context.getItemByKey(Code.BORDER_LEFT_STYLE)).getValueMap();
		StringKeyMap<Token> widthMap = ((NumericFunctionParser) context.getItemByKey(Code.BORDER_LEFT_WIDTH)).getValueMap();

		ItemList<PropertyValue> colors = new ItemList<PropertyValue>();
		ItemList<PropertyValue> styles = new ItemList<PropertyValue>();
		ItemList<PropertyValue> widths = new ItemList<PropertyValue>();

		// Each term is classified on its own, so the order of terms in the value does not change
		// which list each term joins.
		IndexedTermList terms = ValueNode.getTerms(value);
		Iterator iterator = terms.iterator();
		while (iterator.hasNext())
		{
			PropertyValue token = (PropertyValue) iterator.next();
			// Term types not listed in this switch have no default branch and are skipped without
			// error.
			switch (token.getType())
			{
				// identifier: goes to every sub-property whose keywords contain it
				case 35:

					// An identifier is looked up in all three tables and joins every list whose
					// table contains it. An identifier found in none of them is dropped silently.
					String key = Strings.normalize(token.getRaw());

					if (colorMap.get(key) != null)
					{
						colors.addItem(token);
					}

					if (styleMap.get(key) != null)
					{
						styles.addItem(token);
					}

					if (widthMap.get(key) != null)
					{
						widths.addItem(token);
					}
					break;

				// dimension terms belong to the width
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:

					widths.addItem(token);
					break;

				// color term
				case 27:

					colors.addItem(token);
					break;

				// applies to all three sub-properties
				case 12:

					colors.addItem(token);
					styles.addItem(token);
					widths.addItem(token);
					break;
			}
		}

		// Any sub-property not named in the shorthand is reset. With only a width such as 2px
		// given, colors and styles each receive an initial term, so all three longhands are still
		// set.
		if (colors.isEmpty())
		{
			colors.addItem(ValueNode.createTerm(null, "initial"));
		}
		if (styles.isEmpty())
		{
			styles.addItem(ValueNode.createTerm(null, "initial"));
		}
		if (widths.isEmpty())
		{
			widths.addItem(ValueNode.createTerm(null, "initial"));
		}

		// All three longhands are always set, and each carries the same important flag as the
		// shorthand.
		setPropertyList(setter, "border-left-color", colors, important);
		setPropertyList(setter, "border-left-style", styles, important);
		setPropertyList(setter, "border-left-width", widths, important);
	}
}
