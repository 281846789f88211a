package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

/**
 * Implements the border-left-width CSS property.
 */
public class BorderLeftWidthProperty extends FallbackNamedValueParser
{
	/**
	 * Thin, medium and thick are the only keywords. The default returned below must stay one of
	 * them.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static
	{
		keywords.put("thin", CssIdentifiers.THIN);
		keywords.put("medium", CssIdentifiers.MEDIUM);
		keywords.put("thick", CssIdentifiers.THICK);
	}

	/**
	 * Returns the name of the property.
	 *
	 * @return The name of the property.
	 */
	@Override
	public String getName()
	{
		return "border-left-width";
	}

	/**
	 * Returns the property identifier associated with this parser.
	 *
	 * @return PropertyId
	 */
	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_LEFT_WIDTH;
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
		return CssIdentifiers.MEDIUM;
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
	 * Parses the component value and rejects percentages and negative lengths.
	 *
	 * @param component The source component value.
	 * @param resolver The styling resolver.
	 * @return Returns the parsed value.
	 */
	@Override
	public CSSValue parse(ComponentValue component, StyleResolver resolver)
	{
		// The checks below run on the value the base parser produced, which must not be null.
		CSSValue value = super.parse(component, resolver);

		// The cast runs only after the type test passes, so non-primitive values never reach it.
		if (value.getCSSValueType() == 1 && ((CSSPrimitiveValue) value).getPrimitiveType() == 2)
		{
			throw ParseErrors.invalidPropertyValue(value.getCSSText());
		}

		// tryCast yields null for non-primitive values, so only integer and float length values
		// are range-checked.
		PrimitiveValueBase primitive = TypeHelper.tryCast(value, PrimitiveValueBase.class);

		// Each value is read in its own unit and the test is strictly below zero: -1px is rejected
		// and 0 is accepted.
		if (primitive != null && (TypeHelper.isInstance(primitive, IntegerLengthValue.class)
				|| TypeHelper.isInstance(primitive, LengthValue.class))
				&& primitive.getFloatValue(primitive.getPrimitiveType()) < 0.0F)
		{
			throw ParseErrors.invalidPropertyValue(primitive.getCSSText());
		}

		return value;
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
		// The width depends on the resolved border-left-style of the same element, not on the
		// width that was declared.
		CSSValue style = resolver.getPropertyValue(element, id, resolver.getKeyIndex(PropertyId.BORDER_LEFT_STYLE));

		// A border whose style is none or hidden has zero width.
		if (CSSValue.op_Equality(CssIdentifiers.NONE, style) || CSSValue.op_Equality(CssIdentifiers.HIDDEN, style))
		{
			// Returned without resolving the declared width, so "thick" with a style of none still
			// becomes zero.
			return CssIdentifiers.ZERO;
		}

		return super.resolveValue(element, resolver, id, declaration, value, valueIndex);
	}
}
