package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.UrlValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

/**
 * Implements the border-image-source CSS property.
 */
public class BorderImageSourceProperty extends UrlValueParser
{
	/**
	 * Only "none". The shorthand checks this map before the slice, width and repeat maps when
	 * routing identifiers.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static
	{
		keywords.put("none", CssIdentifiers.NONE);
	}

	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-image-source";
	}

	/**
	 * Retrieves the property identifier of this css property.
	 *
	 * @return The property identifier.
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_IMAGE_SOURCE;
	}

	/**
	 * Indicates if this property is inherited.
	 *
	 * @return Returns True or False.
	 */
	@Override
	public boolean isInherited()
	{
		return false;
	}

	/**
	 * Returns the default css value. This value is used for calculation by descendants
	 * if the property is undefined for the element.
	 *
	 * @return The default value.
	 */
	@Override
	public CSSValue defaultValue()
	{
		// A bare value, unlike the list defaults of the other border-image longhands.
		return CssIdentifiers.NONE;
	}

	/**
	 * The named values of the parser.
	 *
	 * @return Returns the named values.
	 */
	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return keywords;
	}
}
