/*
 * Defines font-stretch as an inherited property, with normal as the default. The strict
 * named-value parser reads it from a fixed table of nine width keywords, from ultra-condensed to
 * ultra-expanded, and maps each to its shared identifier constant.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class FontStretch extends StrictNamedValueParser
{
	@Override
	public String getName()
	{
		return "font-stretch"; //$NON-NLS-1$
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.FONT_STRETCH;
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
		 * Built once in the static block and handed to the base parser through getNamedValues.
		 * Adding a keyword means adding an entry here and a matching identifier constant.
		 */
		public static KeywordMap<CSSValue> values = new KeywordMap<CSSValue>(CSSValue.class);

		static
		{
			values.put("ultra-condensed", CssIdentifiers.ULTRA_CONDENSED); //$NON-NLS-1$
			values.put("extra-condensed", CssIdentifiers.EXTRA_CONDENSED); //$NON-NLS-1$
			values.put("condensed", CssIdentifiers.CONDENSED); //$NON-NLS-1$
			values.put("semi-condensed", CssIdentifiers.SEMI_CONDENSED); //$NON-NLS-1$
			values.put("normal", CssIdentifiers.NORMAL); //$NON-NLS-1$
			values.put("semi-expanded", CssIdentifiers.SEMI_EXPANDED); //$NON-NLS-1$
			values.put("expanded", CssIdentifiers.EXPANDED); //$NON-NLS-1$
			values.put("extra-expanded", CssIdentifiers.EXTRA_EXPANDED); //$NON-NLS-1$
			values.put("ultra-expanded", CssIdentifiers.ULTRA_EXPANDED); //$NON-NLS-1$
		}
	}
}
