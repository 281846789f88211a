/*
 * Defines font-variant-caps as an inherited property, with normal as the default. The strict
 * named-value parser reads it from seven keywords, each mapped to its shared identifier constant,
 * and the class adds no parsing or resolution logic of its own.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class FontVariantCaps extends StrictNamedValueParser
{

	@Override
	public String getName()
	{
		return "font-variant-caps"; //$NON-NLS-1$
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.FONT_VARIANT_CAPS;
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

	private static class StaticFields
	{
		/**
		 * Filled once by the static block and handed out by getNamedValues. A new keyword needs
		 * both an entry here and an identifier constant to map to.
		 */
		public static KeywordMap<CSSValue> values = new KeywordMap<CSSValue>(CSSValue.class);

		static
		{
			values.put("normal", CssIdentifiers.NORMAL);
			values.put("small-caps", CssIdentifiers.SMALL_CAPS);
			values.put("all-small-caps", CssIdentifiers.ALL_SMALL_CAPS);
			values.put("petite-caps", CssIdentifiers.PETITE_CAPS);
			values.put("all-petite-caps", CssIdentifiers.ALL_PETITE_CAPS);
			values.put("unicase", CssIdentifiers.UNICASE);
			values.put("titling-caps", CssIdentifiers.TITLING_CAPS);
		}
	}
}
