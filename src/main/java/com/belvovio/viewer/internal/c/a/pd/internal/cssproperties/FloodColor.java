/*
 * Describes the non-inherited flood-color property for the cascade, supplying its name, id and
 * default while leaving parsing to the inherited color parser. Its only custom step is resolution,
 * where a missing value, currentColor or inherit is answered with the element's resolved color
 * property instead.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;

public class FloodColor extends CssColorParser
{
	@Override
	public String getName()
	{
		return "flood-color"; //$NON-NLS-1$
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.FLOOD_COLOR;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CssIdentifiers.DEFAULT_COLOR;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver styleResolver, String resultCssText, StyleDeclarationBase declaration, CSSValue value, int baseKey)
	{
		// The color property's key is looked up through the resolver, so the result follows
		// whatever color the element ends up with. Every other value takes the base color
		// resolution.
		if (value == null || CSSValue.op_Equality(CssIdentifiers.CURRENT_COLOR, value) || CSSValue.op_Equality(CssIdentifiers.INHERIT,
			value))
			return styleResolver.getPropertyValue(element, resultCssText, styleResolver.getKeyIndex(PropertyId.COLOR));
		return super.resolveValue(element, styleResolver, resultCssText, declaration, value, baseKey);
	}
}
