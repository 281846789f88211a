/*
 * Defines the border-top-style property, which is not inherited and defaults to none. A fixed
 * table maps ten border style keywords to shared keyword constants and is handed to the strict
 * named value parser superclass through getNamedValues. Resolution turns the initial keyword
 * straight into none and passes every other value to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class BorderTopStyleProperty extends StrictNamedValueParser
{
	/**
	 * Built once in the static block and shared by all instances, since getNamedValues returns
	 * this same map, so an entry added here is seen by every border-top-style instance.
	 */
	private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);
	static
	{
		valueMap.add("none", CSSKeywords.CssIdentifiers.NONE);
		valueMap.add("hidden", CSSKeywords.CssIdentifiers.HIDDEN);
		valueMap.add("dotted", CSSKeywords.CssIdentifiers.DOTTED);
		valueMap.add("dashed", CSSKeywords.CssIdentifiers.DASHED);
		valueMap.add("solid", CSSKeywords.CssIdentifiers.SOLID);
		valueMap.add("double", CSSKeywords.CssIdentifiers.DOUBLE);
		valueMap.add("groove", CSSKeywords.CssIdentifiers.GROOVE);
		valueMap.add("ridge", CSSKeywords.CssIdentifiers.RIDGE);
		valueMap.add("inset", CSSKeywords.CssIdentifiers.INSET);
		valueMap.add("outset", CSSKeywords.CssIdentifiers.OUTSET);
	}

	@Override
	public String getName()
	{
		return "border-top-style";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_TOP_STYLE;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.NONE;
	}

	@Override
	public KeywordMap<CSSValue> getNamedValues()
	{
		return valueMap;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudo, StyleDeclarationBase style, CSSValue value, int specificity)
	{
		// Initial gives none, the same value as defaultValue, without consulting the superclass;
		// any other keyword, such as solid, continues to super.resolveValue.
		if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.INITIAL))
		{
			return CSSKeywords.CssIdentifiers.NONE;
		}
		return super.resolveValue(element, resolver, pseudo, style, value, specificity);
	}

	/**
	 * Initializes a new instance of the {@link BorderTopStyleProperty} class.
	 */
	public BorderTopStyleProperty()
	{
	}
}
