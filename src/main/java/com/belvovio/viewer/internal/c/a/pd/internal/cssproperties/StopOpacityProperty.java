/*
 * Parses and resolves stop-opacity, a non-inherited number that defaults to the ONE keyword.
 * resolve turns one numeric component into a LengthValue of primitive type 1. resolveValue runs
 * later against an element: it lets the NumericUnitParser base compute the value, then clamps the
 * result into the range 0 to 1.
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

public class StopOpacityProperty extends NumericUnitParser {

    @Override
    public String getName() {
        return "stop-opacity";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.STOP_OPACITY;
    }

    @Override
    public boolean isInherited() {
        return false;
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
            default:
                throw ParseErrors.unsupportedLexicalUnit(component.getType());
        }
    }

    @Override
    public CSSValue resolveValue(Element owner, StyleResolver styleResolver, String name, StyleDeclarationBase declaration, CSSValue cssValue, int unicode) {
        // The cast relies on the base returning a LengthValue; a value of any other class here
        // would throw ClassCastException.
        LengthValue value = (LengthValue) super.resolveValue(owner, styleResolver, name, declaration, cssValue, unicode);
        float floatValue = value.getFloatValue(value.getPrimitiveType());
        // Clamping example: -0.2 gives the shared ZERO keyword, 1.5 gives ONE, and 0.4 returns the
        // computed LengthValue itself.
        if (floatValue < 0.0f) {
            return CSSKeywords.CssIdentifiers.ZERO;
        }
        return floatValue > 1.0f ? CSSKeywords.CssIdentifiers.ONE : value;
    }
}
