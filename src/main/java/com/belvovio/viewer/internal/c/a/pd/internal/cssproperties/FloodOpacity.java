/*
 * Handles the non-inherited flood-opacity property, which defaults to one. Numeric tokens are
 * parsed into plain number values, and at resolution the base result is clamped into the range
 * zero to one. parse and resolveValue work as a pair, since resolveValue casts the base result to
 * LengthValue, the type parse produces.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;

public class FloodOpacity extends NumericUnitParser
{
    @Override
    public String getName()
    {
        return "flood-opacity";
    }

    @Override
	public PropertyId getPrefixInfo()
	{
		return PropertyId.FLOOD_OPACITY;
	}

    @Override
	public boolean isInherited()
    {
        return false;
    }

    @Override
	public CSSValue defaultValue()
    {
        return CssIdentifiers.ONE;
    }

    @Override
	public CSSValue parse(ComponentValue unit, StyleResolver styleResolver)
    {
        // both token kinds become a plain number value (unit type 1)
        switch (unit.getType())
        {
			case 13:
				return new LengthValue(unit.getNumericValue(), 1);
			case 14:
				return new LengthValue(unit.getNumericValue(), 1);
			default:
				// Any other token kind is rejected with its type code rather than converted.
				throw ParseErrors.unsupportedLexicalUnit(unit.getType());
        }
    }

	@Override
	public CSSValue resolveValue(Element element, StyleResolver styleResolver, String property, StyleDeclarationBase declaration, CSSValue value, int baseKey)
    {
        LengthValue result = (LengthValue)super.resolveValue(element, styleResolver, property, declaration, value, baseKey);
		// The number is read in its own unit, so no conversion happens before the range check.
		float floatValue = result.getFloatValue(result.getPrimitiveType());
        // Out-of-range values are replaced by shared constants. For example, 1.5 gives ONE and
        // -0.2 gives ZERO, while 0.4 returns the resolved value itself.
        if (floatValue < 0)
        {
            return CssIdentifiers.ZERO;
        }
        if (floatValue > 1)
        {
            return CssIdentifiers.ONE;
        }
        return result;
    }
}
