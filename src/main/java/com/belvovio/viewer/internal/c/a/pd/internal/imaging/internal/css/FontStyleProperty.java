/*
 * Describes the inherited font-style property, with the keywords normal, italic and oblique and an
 * initial value of normal. Parsing defers to IdentifierValueParser and then replaces the initial
 * keyword with the initial value, so callers get normal instead of initial.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class FontStyleProperty extends IdentifierValueParser
{
	/**
	 * Static map shared by every instance and filled once by the static block.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	
	static
	{
		keywords.put("normal", NamedColors.Keywords.normal);
		keywords.put("italic", NamedColors.Keywords.italic);
		keywords.put("oblique", NamedColors.Keywords.oblique);
	}

	@Override
	public String getName()
	{
		return "font-style";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.FONT_STYLE;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CssValue getInitialValue()
	{
		return NamedColors.Keywords.normal;
	}

	@Override
	public KeywordMap<CssValue> getValueCache()
	{
		return keywords;
	}

	@Override
	public CssValue parseValue(CssNode node, StyleResolver context)
	{
		CssValue value = super.parseValue(node, context);
		// Reference check against the shared initial keyword. An input of initial comes back as
		// normal, while italic or oblique pass through unchanged.
		if(value == NamedColors.Keywords.initial)
			return getInitialValue();
		return value;
	}
}
