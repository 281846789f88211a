/*
 * Defines the non-inherited z-index property, which defaults to auto and has auto as its only
 * named keyword. Parsing goes through the fallback named value parser superclass, and the result
 * is then checked. A primitive value whose masked primitive type is 23 passes untouched. Any other
 * PrimitiveValueBase result must have primitive type 1 and must not be a LengthValue, or an
 * invalid property value error carrying its CSS text is thrown. Non-primitive results are returned
 * as parsed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class ZIndexProperty extends FallbackNamedValueParser
{
	private static KeywordMap<CSSValue> valueMap;

	static
	{
		valueMap = new KeywordMap<CSSValue>(CSSValue.class);
		valueMap.add("auto", CSSKeywords.CssIdentifiers.AUTO);
	}

	@Override
	public String getName()
	{
		return "z-index";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.Z_INDEX;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.AUTO;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return valueMap;
	}

	@Override
	public CSSValue parseValue(ComponentValue value, StyleResolver resolver)
	{
		CSSValue result = super.parseValue(value, resolver);
		// Only results of value type 1, which are cast to CSSPrimitiveValue, are validated
		// further.
		if (result.getCSSValueType() == 1)
		{
			// The mask keeps the low 16 bits of the primitive type, so higher bits cannot change
			// the comparison; primitive type 23 skips all further validation.
			if ((((CSSPrimitiveValue) result).getPrimitiveType() & 0xffff) != 23)
			{
				// When asType gives null, the result is not a PrimitiveValueBase and is accepted
				// without the number check.
				PrimitiveValueBase foundation = TypeHelper.asType(result, PrimitiveValueBase.class);
				if (foundation != null)
				{
					// Only number values that are not a LengthValue are accepted.
					if ((foundation.getPrimitiveType() & 0xffff) != 1 || TypeHelper.isInstance(foundation, LengthValue.class))
					{
						throw ParseErrors.invalidPropertyValue(foundation.getCSSText());
					}
				}
			}
		}
		return result;
	}

	/**
	 * Initializes a new instance of the {@link ZIndexProperty} class.
	 */
	public ZIndexProperty()
	{
	}
}
