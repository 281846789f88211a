/*
 * Parses stroke-opacity, an inherited number that defaults to ONE, and clamps its computed value
 * into the range 0 to 1. resolve also accepts component type 23, whose float is divided by 100.
 * resolveValue lets NumericUnitParser compute the value, then replaces anything out of range with
 * the ZERO or ONE keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class StrokeOpacityProperty extends NumericUnitParser {

    @Override
    public String getName() {
        return "stroke-opacity";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.STROKE_OPACITY;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.ONE;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getType()) {
            case 13:
                return new LengthValue(component.getInt(), 1);
            case 14:
                return new LengthValue(component.getFloat(), 1);
            case 23:
                // Worked case: a type 23 component reading 50 becomes LengthValue 0.5 with
                // primitive type 2, while types 13 and 14 keep their number unchanged with
                // primitive type 1.
                return new LengthValue(component.getFloat() / 100.0f, 2);
            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getType());
        }
    }

    @Override
    public CSSValue resolveValue(Element owner, StyleResolver styleResolver, String name, StyleDeclarationBase declaration, CSSValue cssValue, int unicode) {
        LengthValue value = (LengthValue) super.resolveValue(owner, styleResolver, name, declaration, cssValue, unicode);
        // The float is read in the value's own primitive type, so no unit conversion is requested.
        // For example, 250 of type 23 was stored as 2.5 and is clamped to ONE.
        float floatValue = value.getFloatValue(value.getPrimitiveType());
        if (floatValue < 0.0f) {
            return CSSKeywords.CssIdentifiers.ZERO;
        }
        return floatValue > 1.0f ? CSSKeywords.CssIdentifiers.ONE : value;
    }
}
