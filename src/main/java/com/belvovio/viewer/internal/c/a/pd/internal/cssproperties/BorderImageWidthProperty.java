package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

/**
 * Implements the border-image-width CSS property.
 */
public class BorderImageWidthProperty extends FallbackNamedValueParser
{
	/**
	 * Shared by every instance and holding only "auto". The border-image shorthand reads this map
	 * to send identifiers to border-image-width, so a keyword added here changes how the shorthand
	 * splits its values.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static
	{
		keywords.put("auto", CssIdentifiers.AUTO);
	}

	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-image-width";
	}

	/**
	 * Returns the property identifier associated with this parser.
	 *
	 * @return PropertyId
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_IMAGE_WIDTH;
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
		// A one-entry list rather than a bare value, so the cast in resolveValue holds. A new list
		// is built on each call, so callers never share or change one default.
		return new CSSValueList(new CSSValue[]{CssIdentifiers.ONE});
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
		// Every component in the chain is parsed on its own and kept in source order. A null first
		// component gives an empty list.
		CSSValueList list = new CSSValueList();

		for (; component != null; component = component.getNext())
		{
			list.add(super.parse(component, resolver));
		}

		return list;
	}

	/**
	 * Is called from the resolve method to resolve the value of a single css value in
	 * the current css value list.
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
		// Holds only for lists from parse or defaultValue; any other value type throws
		// ClassCastException here.
		CSSValueList list = (CSSValueList) value;

		// Only lists of exactly four entries skip packValues. The one-entry default [1] and a
		// two-entry value such as "1 2" are both packed, and the packed list replaces the
		// original.
		if (list.getLength() != 4)
		{
			GenericList primitives = new GenericList<>(list);
			IGenericList packed = packValues(CSSValue.class, primitives);
			list = new CSSValueList(packed);
		}

		return super.resolveValue(element, resolver, id, declaration, list, valueIndex);
	}
}
