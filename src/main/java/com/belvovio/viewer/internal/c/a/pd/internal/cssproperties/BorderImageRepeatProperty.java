package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

/**
 * Implements the border-image-repeat CSS property.
 */
public class BorderImageRepeatProperty extends StrictNamedValueParser
{
	/**
	 * The shorthand consults this map last, after the source, slice and width maps, so a keyword
	 * shared with those never reaches repeat.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static
	{
		keywords.put("stretch", CssIdentifiers.STRETCH);
		keywords.put("repeat", CssIdentifiers.REPEAT);
		keywords.put("round", CssIdentifiers.ROUND);
		keywords.put("space", CssIdentifiers.SPACE);
	}

	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-image-repeat";
	}

	/**
	 * Returns the property identifier associated with this parser.
	 *
	 * @return PropertyId
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_IMAGE_REPEAT;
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
		// A one-entry list. resolveValue duplicates it, so the default resolves as stretch
		// stretch.
		return new CSSValueList(new CSSValue[]{CssIdentifiers.STRETCH});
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
	 * Parses the provided component value for an html declaration.
	 *
	 * @param component The source component value.
	 * @param resolver The current styling resolver.
	 * @return The parsed property value.
	 */
	@Override
	public CSSValue parse(ComponentValue component, StyleResolver resolver)
	{
		CSSValueList list = new CSSValueList();

		// An unknown keyword fails inside the base parse before the count is checked.
		for (; component != null; component = component.getNext())
		{
			list.add(super.parse(component, resolver));
		}

		// At most two entries, one per axis. Zero entries are allowed when the chain is empty.
		if (list.getLength() > 2)
		{
			throw ParseErrors.invalidPropertyValue(list.getCSSText());
		}

		return list;
	}

	/**
	 * Is called from the resolve method to resolve the value of a single css value
	 * in the current css value list.
	 *
	 * @param element The current element in the styling context.
	 * @param resolver The current styling resolver.
	 * @param id The unique identifier of the css declaration.
	 * @param declaration The source declaration which references the style.
	 * @param value The value that should be resolved, not null.
	 * @param valueIndex The value index of the value that should be resolved. This is
	 * a property that exists for unresolved values only.
	 * @return Returns the resolved value by the current property.
	 */
	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String id, StyleDeclarationBase declaration, CSSValue value, int valueIndex)
	{
		// Holds only for lists from parse or defaultValue.
		CSSValueList list = (CSSValueList) value;

		// Changes the passed list in place: "round" becomes "round round". A second call then sees
		// two entries and adds nothing. An empty list passes through unchanged.
		if (list.getLength() == 1)
		{
			list.add(list.get_Item(0));
		}

		return super.resolveValue(element, resolver, id, declaration, list, valueIndex);
	}
}
