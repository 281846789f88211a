/*
 * Describes the inherited font-variant-numeric property, which starts as normal and has nine
 * keywords. They cover figure style, figure spacing, fraction style, ordinal and slashed zero. No
 * parsing is added, so values pass through IdentifierValueParser with the map from getValueCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class FontVariantNumericProperty extends IdentifierValueParser
{
	/**
	 * Static and shared by all instances; the static block fills it once when the class
	 * initializes.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

	static
	{
		// Each entry ties a keyword name to one NamedColors.Keywords constant, and the values are
		// looked up through getValueCache.
		keywords.put("normal", NamedColors.Keywords.normal);
		keywords.put("lining-nums", NamedColors.Keywords.liningNums);
		keywords.put("oldstyle-nums", NamedColors.Keywords.oldstyleNums);
		keywords.put("proportional-nums", NamedColors.Keywords.proportionalNums);
		keywords.put("tabular-nums", NamedColors.Keywords.tabularNums);
		keywords.put("diagonal-fractions", NamedColors.Keywords.diagonalFractions);
		keywords.put("stacked-fractions", NamedColors.Keywords.stackedFractions);		
		keywords.put("ordinal", NamedColors.Keywords.ordinal);
		keywords.put("slashed-zero", NamedColors.Keywords.slashedZero);
	}

	@Override
	public String getName()
	{
		return "font-variant-numeric";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.FONT_VARIANT_NUMERIC;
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
