/*
 * Describes the inherited font-variant-caps property: seven keywords from normal to titling-caps
 * and an initial value of normal. It adds no parsing of its own, so IdentifierValueParser reads
 * the values using the map from getValueCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class FontVariantCapsProperty extends IdentifierValueParser
{
	/**
	 * One static map shared by every instance and filled once in the static block below.
	 */
	private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();
	
	static
	{
		keywords.put("normal", NamedColors.Keywords.normal);
		keywords.put("small-caps", NamedColors.Keywords.smallCaps);
		keywords.put("all-small-caps", NamedColors.Keywords.allSmallCaps);
		keywords.put("petite-caps", NamedColors.Keywords.petiteCaps);
		keywords.put("all-petite-caps", NamedColors.Keywords.allPetiteCaps);
		keywords.put("unicase", NamedColors.Keywords.unicase);
		keywords.put("titling-caps", NamedColors.Keywords.titlingCaps);
	}

	@Override
	public String getName()
	{
		return "font-variant-caps";
	}

	@Override
	public CssPropertyKind getKey()
	{
		return CssPropertyKind.FONT_VARIANT_CAPS;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	/**
	 * Returns the same NamedColors.Keywords.normal object that the map holds under normal, so the
	 * initial value and a declared normal are the same instance.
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
