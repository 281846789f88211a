/*
 * Defines font-size, an inherited property whose keywords come from a table of absolute pixel
 * sizes plus larger and smaller, with medium as the default. Parsing runs the fallback named-value
 * parser and then rejects negative lengths. Resolution runs the base class and then, for values
 * set through a shorthand declaration, replaces relative results with the RELATIVE_SIZE marker.
 * Both overrides call the base behaviour first and only inspect its result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;

public class FontSize extends FallbackNamedValueParser
{

	@Override
	public String getName()
	{
		return "font-size"; //$NON-NLS-1$
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.FONT_SIZE;
	}

	@Override
	public boolean isInherited()
	{
		return true;
	}

	@Override
	public CSSValue defaultValue()
	{
		// The default is the same table entry the keyword medium maps to, 16 in pixels, so the two
		// stay in step.
		return StaticFields.values.get("medium");
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return StaticFields.values;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver styleResolver, String property, StyleDeclarationBase declaration, CSSValue value, int baseKey)
	{
		CSSValue result = super.resolveValue(element, styleResolver, property, declaration, value, baseKey);
		if (declaration != null)
		{
			// baseKey selects this property's entry in the declaration. Only entries flagged as
			// shorthand get the extra check; a missing entry or a null declaration returns the
			// base result unchanged.
			PropertyValue declarationProperty = declaration.getPropertyByIndex(baseKey);
			if (declarationProperty != null && declarationProperty.isShorthand())
			{
				CSSPrimitiveValue asPrimitiveValue = (CSSPrimitiveValue) result;
				// percentage, em and ex values
				if (asPrimitiveValue.getPrimitiveType() == 2 ||
					asPrimitiveValue.getPrimitiveType() == 3 ||
					asPrimitiveValue.getPrimitiveType() == 4)
				{
					// A value set through a shorthand, such as one in em, therefore resolves to
					// the RELATIVE_SIZE marker instead of a length, while a pixel value is
					// returned as is.
					return CssIdentifiers.RELATIVE_SIZE;
				}
			}
		}
		return result;
	}

	@Override
	public CSSValue parse(ComponentValue value, StyleResolver styleResolver)
	{
		CSSValue parsedValue = super.parse(value, styleResolver);
		// inherit is passed back before the length check, since it is not a length value.
		if (CSSValue.op_Equality(parsedValue, CssIdentifiers.INHERIT))
		{
			return parsedValue;
		}

		PrimitiveValueBase asPrimitiveValue = TypeHelper.tryCast(parsedValue, PrimitiveValueBase.class);
		// Only IntegerLengthValue and LengthValue results are checked, and the sign is read in the
		// value's own unit. For example, -2 in pixels fails with its CSS text, while identifier
		// results and zero pass.
		if (asPrimitiveValue != null && (TypeHelper.isInstance(asPrimitiveValue, IntegerLengthValue.class) ||
			TypeHelper.isInstance(asPrimitiveValue, LengthValue.class)) && asPrimitiveValue
				.getFloatValue(asPrimitiveValue.getPrimitiveType()) < 0)
		{
			throw ParseErrors.invalidPropertyValue(asPrimitiveValue.getCSSText());
		}

		return parsedValue;
	}

	private static class StaticFields
	{
		/**
		 * Shared by every instance and filled once by the static block below. Both getNamedValues
		 * and defaultValue read it.
		 */
		public static KeywordMap<CSSValue> values = new KeywordMap<CSSValue>(CSSValue.class);

		static
		{
			// absolute sizes in pixels
			values.put("xx-small", LengthValue.of(9.0F, 5));
			values.put("x-small", LengthValue.of(10.0F, 5));
			values.put("small", LengthValue.of(13.0F, 5));
			values.put("medium", LengthValue.of(16.0F, 5));
			values.put("large", LengthValue.of(18.0F, 5));
			values.put("x-large", LengthValue.of(24.0F, 5));
			values.put("xx-large", LengthValue.of(32.0F, 5));
			values.put("xxx-large", LengthValue.of(48.0F, 5));
			// larger and smaller stay keyword identifiers rather than fixed lengths.
			values.put("larger", CssIdentifiers.LARGER);
			values.put("smaller", CssIdentifiers.SMALLER);
		}
	}
}
