/*
 * Defines the border-top-color property, which is not inherited and whose default is the
 * current-color keyword. Resolving a missing, current-color or initial value does not go to the
 * color parser superclass: the resolver returns the element's color property value instead. Every
 * other value is resolved by the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.CssColorParser;

public class BorderTopColorProperty extends CssColorParser
{
	@Override
	public String getName()
	{
		return "border-top-color";
	}

	@Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.BORDER_TOP_COLOR;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public CSSValue defaultValue()
	{
		return CSSKeywords.CssIdentifiers.CURRENT_COLOR;
	}

	@Override
	public CSSValue resolveValue(Element element, StyleResolver resolver, String pseudo, StyleDeclarationBase style, CSSValue value, int specificity)
	{
		// A missing, current-color or initial value takes the element's 'color' property.
		if (value == null || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.CURRENT_COLOR, value) || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.INITIAL, value))
		{
			// The color property is looked up by its key index and the same pseudo argument is
			// passed through, so on a pseudo-element the border takes that pseudo-element's color.
			return resolver.getPropertyValue(element, pseudo, resolver.getKeyIndex(PropertyId.COLOR));
		}
		return super.resolveValue(element, resolver, pseudo, style, value, specificity);
	}

	/**
	 * Initializes a new instance of the {@link BorderTopColorProperty} class.
	 */
	public BorderTopColorProperty()
	{
	}
}
