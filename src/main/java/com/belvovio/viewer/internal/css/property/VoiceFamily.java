/*
 * Parses voice-family into a TokenList of family tokens. convert walks the value's terms in order
 * and skips separators. It maps names found in the table to predefined tokens and wraps any other
 * name as a KeywordValue. A type-12 term discards everything gathered so far and yields a list
 * holding only the initial value. Any term type not handled raises an error.
 */
package com.belvovio.viewer.internal.css.property;

import java.util.Iterator;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.core.html.engine.css.tokens.predefined.PredefinedValues;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class VoiceFamily extends IdentifierValueParser
{
	private static StringKeyMap<Token> valueMap = new StringKeyMap<Token>();

	static
	{
		valueMap.put("male", PredefinedValues.male);
		valueMap.put("female", PredefinedValues.female);
		valueMap.put("child", PredefinedValues.child);
	}

	@Override
	public String getName()
	{
		return "voice-family";
	}

	@Override
	public Code getGrammar()
	{
		return Code.VOICE_FAMILY;
	}

	@Override
	public StringKeyMap<Token> getValueMap()
	{
		return valueMap;
	}

	@Override
	public Token convert(PropertyValue value, CssContext context)
	{
		// The result is always a list, even when only one family is named; male alone yields a
		// one-item TokenList holding PredefinedValues.male.
		IndexedTermList terms = ValueNode.getTerms(value);
		ItemList<Token> list = new ItemList<Token>();
		Iterator iterator = terms.iterator();
		while (iterator.hasNext())
		{
			PropertyValue token = (PropertyValue) iterator.next();
			switch (token.getType())
			{
				// generic family keyword or a family name
				case 35:
				case 36:

					// The raw text is looked up without normalizing it. A name with no table entry
					// becomes a KeywordValue carrying that text, so unknown family names are kept
					// rather than rejected.
					Token mapped = valueMap.get(token.getRaw());

					if (mapped == null)
					{
						mapped = KeywordValue.ofKeyword(token.getRaw());
					}

					list.addItem(mapped);
					break;

				// separator between family names
				case 0:

					// Separators add nothing, so the list holds only family entries, in the order
					// they were written.
					break;

				// replaces the whole list
				case 12:

					// Returning here ends the walk early: terms after this one are never examined,
					// and the result holds exactly one item.
					if (list.size() != 0)
					{
						list.clear();
					}
					list.addItem(PredefinedValues.initialValue);
					return new TokenList(list);

				default:
					// Any term type other than 0, 12, 35 or 36 aborts the whole conversion with
					// the error from unknownError.
					throw unknownError(token.getType());
			}
		}

		// An empty term list yields an empty TokenList rather than an error.
		return new TokenList(list);
	}
}
