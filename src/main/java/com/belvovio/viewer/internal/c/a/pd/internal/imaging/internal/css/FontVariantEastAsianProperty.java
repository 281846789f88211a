/*
 * Describes the inherited font-variant-east-asian property, with ten keywords and an initial value
 * of normal. It adds no parsing beyond IdentifierValueParser, which reads values through the map
 * from getValueCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class FontVariantEastAsianProperty extends IdentifierValueParser
{
	/**
	 * Static and shared by every instance. The static block fills it once with normal, the four
	 * jis variants, simplified, traditional, full-width, proportional-width and ruby.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static
	{
		keywords.put("normal", NamedColors.Keywords.normal);
		keywords.put("jis78", NamedColors.Keywords.jis78);
		keywords.put("jis83", NamedColors.Keywords.jis83);
		keywords.put("jis90", NamedColors.Keywords.jis90);
		keywords.put("jis04", NamedColors.Keywords.jis04);
		keywords.put("simplified", NamedColors.Keywords.simplified);
		keywords.put("traditional", NamedColors.Keywords.traditional);
		keywords.put("full-width", NamedColors.Keywords.fullWidth);
		keywords.put("proportional-width", NamedColors.Keywords.proportionalWidth);
		keywords.put("ruby", NamedColors.Keywords.ruby);
	}
	
	@Override
	public String getName()
	{
		return "font-variant-east-asian";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.FONT_VARIANT_EAST_ASIAN;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	/**
	 * Returns the same NamedColors.Keywords.normal object that the map holds under normal, so a
	 * reference comparison treats the initial value and a declared normal alike.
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
