/*
 * Describes the inherited font-variant-ligatures property, which starts as normal and has ten
 * keywords. They include none and paired enable and disable forms for common, discretionary,
 * historical and contextual ligatures. Values are parsed by IdentifierValueParser with the map
 * from getValueCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class FontVariantLigaturesProperty extends IdentifierValueParser
{
	/**
	 * Shared static map filled once by the static block; every instance returns it from
	 * getValueCache.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static
	{
		keywords.put("normal", NamedColors.Keywords.normal);
		// none is accepted here alongside normal, and the two names map to different keyword
		// objects.
		keywords.put("none", NamedColors.Keywords.none);
		keywords.put("common-ligatures", NamedColors.Keywords.commonLigatures);
		keywords.put("no-common-ligatures", NamedColors.Keywords.noCommonLigatures);
		keywords.put("discretionary-ligatures", NamedColors.Keywords.discretionaryLigatures);
		keywords.put("no-discretionary-ligatures", NamedColors.Keywords.noDiscretionaryLigatures);
		keywords.put("historical-ligatures", NamedColors.Keywords.historicalLigatures);
		keywords.put("no-historical-ligatures", NamedColors.Keywords.noHistoricalLigatures);
		keywords.put("contextual", NamedColors.Keywords.contextual);
		keywords.put("no-contextual", NamedColors.Keywords.noContextual);
	}

	@Override
	public String getName()
	{
		return "font-variant-ligatures";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.FONT_VARIANT_LIGATURES;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	/**
	 * The starting value is normal, not none.
	 */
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
