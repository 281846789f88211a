package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;

/**
 * Implements the border-image-outset CSS property.
 */
public class BorderImageOutsetProperty extends NumericUnitParser
{
	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-image-outset";
	}

	/**
	 * Returns the property identifier associated with this parser.
	 *
	 * @return PropertyId
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_IMAGE_OUTSET;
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
		// A one-entry list [0]. There is no resolveValue override, so unlike border-image-width
		// the list is never packed to four entries here.
		return new CSSValueList(new CSSValue[]{CssIdentifiers.ZERO});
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
		// Each component is parsed by the numeric parser in order. An empty chain gives an empty
		// list, and no entry count limit is enforced.
		CSSValueList list = new CSSValueList();

		for (; component != null; component = component.getNext())
		{
			list.add(super.parse(component, resolver));
		}

		return list;
	}
}
