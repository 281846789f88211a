/*
 * Describes the inherited font-variant-position property, with the keywords normal, sub and super
 * and an initial value of normal. Parsing is left to IdentifierValueParser with the map from
 * getValueCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class FontVariantPositionProperty extends IdentifierValueParser
{
	/**
	 * Shared static map filled once by the static block.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static
	{
		keywords.put("normal", NamedColors.Keywords.normal);
		keywords.put("sub", NamedColors.Keywords.sub);
		// The name super is stored against the superScript constant, so the keyword name and the
		// constant's name differ.
		keywords.put("super", NamedColors.Keywords.superScript);
	}

	@Override
	public String getName()
	{
		return "font-variant-position";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.FONT_VARIANT_POSITION;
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
}
