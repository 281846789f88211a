package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

/**
 * Implements the border-image-slice CSS property.
 */
public class BorderImageSliceProperty extends FallbackNamedValueParser
{
	/**
	 * Only "fill". The shorthand casts this property to FallbackNamedValueParser to read this map,
	 * so that base class must stay.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static
	{
		keywords.put("fill", CssIdentifiers.FILL);
	}

	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-image-slice";
	}

	/**
	 * Returns the property identifier associated with this parser.
	 *
	 * @return PropertyId
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_IMAGE_SLICE;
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
	 * Retrieves the default css value. This value is used for calculation by
	 * descendants if the property is undefined for the element.
	 *
	 * @return The default value.
	 */
	@Override
	public CSSValue defaultValue()
	{
		// A one-entry list [100%], built anew on each call. There is no resolveValue override, so
		// the entry count is not normalized here.
		return new CSSValueList(new CSSValue[]{CssIdentifiers.HUNDRED_PERCENT});
	}

	/**
	 * Returns the named keyword values of this property.
	 *
	 * @return The named values.
	 */
	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return keywords;
	}

	/**
	 * Parses each component value in the chain and collects the results in a list.
	 *
	 * @param component The first component value.
	 * @param resolver The current styling resolver.
	 * @return The parsed value list.
	 */
	@Override
	public CSSValue parse(ComponentValue component, StyleResolver resolver)
	{
		// Components are parsed one by one in order. A null first component gives an empty list.
		CSSValueList list = new CSSValueList();

		for (; component != null; component = component.getNext())
		{
			list.add(super.parse(component, resolver));
		}

		return list;
	}
}
