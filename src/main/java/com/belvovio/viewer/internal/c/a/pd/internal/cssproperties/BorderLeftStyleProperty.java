package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

/**
 * Implements the border-left-style CSS property.
 */
public class BorderLeftStyleProperty extends StrictNamedValueParser
{
	/**
	 * BorderLeftWidthProperty compares the resolved style with NONE and HIDDEN. Those two keywords
	 * must keep mapping to exactly those identifiers, or such borders stop resolving to zero
	 * width.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static
	{
		keywords.put("none", CssIdentifiers.NONE);
		keywords.put("hidden", CssIdentifiers.HIDDEN);
		keywords.put("dotted", CssIdentifiers.DOTTED);
		keywords.put("dashed", CssIdentifiers.DASHED);
		keywords.put("solid", CssIdentifiers.SOLID);
		keywords.put("double", CssIdentifiers.DOUBLE);
		keywords.put("groove", CssIdentifiers.GROOVE);
		keywords.put("ridge", CssIdentifiers.RIDGE);
		keywords.put("inset", CssIdentifiers.INSET);
		keywords.put("outset", CssIdentifiers.OUTSET);
	}

	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-left-style";
	}

	/**
	 * Returns the property identifier associated with this parser.
	 *
	 * @return PropertyId
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_LEFT_STYLE;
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
		// Because the default is none, a left border with no declared style resolves to zero width
		// in BorderLeftWidthProperty.
		return CssIdentifiers.NONE;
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
		// "initial" resolves straight to NONE without base resolution. Keep this in step with
		// defaultValue.
		if (CSSValue.op_Equality(value, CssIdentifiers.INITIAL))
		{
			return CssIdentifiers.NONE;
		}

		return super.resolveValue(element, resolver, id, declaration, value, valueIndex);
	}
}
