/*
 * Defines the inherited font-variant-alternates property from a table of keywords, with normal as
 * the default. parse first looks for a function token named stylistic or styleset, matched
 * case-insensitively, and turns it into a FunctionValue that holds its first argument's text as an
 * identifier. Every other token, including other function names, goes to the strict keyword
 * parser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class FontVariantAlternates extends StrictNamedValueParser
{
	@Override
	public String getName()
	{
		return "font-variant-alternates"; //$NON-NLS-1$
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.FONT_VARIANT_ALTERNATES;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CssIdentifiers.NORMAL;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return StaticFields.values;
	}

	@Override
	public CSSValue parse(ComponentValue value, StyleResolver styleResolver)
	{
		// function token
		if (value.getType() == 41)
		{
			String name = StringHelper.toLowerCase(value.getFunctionName());
			// The position in pairKey picks the case: 0 for stylistic and 1 for styleset. A name
			// outside the pair matches neither case and falls through to the keyword parser.
			switch (StaticFields.pairKey.indexOf(name))
			{
				case 0:
				{
					// Only the first argument is read. For example, stylistic(alt) becomes a
					// function value named stylistic wrapping the identifier alt, and any further
					// arguments are not kept.
					ComponentValue argument = value.getFirstArgument();
					if (argument == null)
					{
						throw missingArgumentError(name);
					}
					else
					{
						return new FunctionValue(name, IdentValue.ofString(argument.getText()));
					}
				}
				case 1:
				{
					ComponentValue argument = value.getFirstArgument();
					if (argument == null)
					{
						throw missingArgumentError(name);
					}
					else
					{
						return new FunctionValue(name, IdentValue.ofString(argument.getText()));
					}
				}
			}
		}

		return super.parse(value, styleResolver);
	}

	private static class StaticFields
	{
		public static KeywordMap<CSSValue> values = new KeywordMap<CSSValue>(CSSValue.class);

		/**
		 * The order of these names fixes the case numbers used in parse, so reordering them would
		 * swap the two branches.
		 */
		public static final NameIndex pairKey = new NameIndex("stylistic", "styleset");

		static
		{
			values.put("normal", CssIdentifiers.NORMAL);
			values.put("stylistic", CssIdentifiers.STYLISTIC);
			values.put("historical-forms", CssIdentifiers.HISTORICAL_FORMS);
			values.put("styleset", CssIdentifiers.STYLESET);
			values.put("character-variant", CssIdentifiers.CHARACTER_VARIANT);
			values.put("swash", CssIdentifiers.SWASH);
			values.put("ornaments", CssIdentifiers.ORNAMENTS);
			values.put("annotation", CssIdentifiers.ANNOTATION);
		}
	}
}
