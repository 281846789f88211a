/*
 * Describes the inherited pitch-range property with a medium default. resolve lets the numeric
 * base class parse the component, passes none through, and otherwise requires the value's
 * primitive type to be 1 in its low 16 bits. resolveValue checks the number during cascading:
 * anything outside 0 to 100 is replaced by medium, while a null value goes to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;

public class PitchRangeProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "pitch-range";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.PITCH_RANGE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.MEDIUM;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver resolver) {
        CSSValue cssValue = super.resolve(component, resolver);
        // Checked before the cast, so none is returned without the primitive-type test.
        if (CSSValue.op_Equality(cssValue, CssIdentifiers.NONE)) {
            return cssValue;
        }
        CSSPrimitiveValue value = (CSSPrimitiveValue) cssValue;
        // Only plain numbers are accepted
        int primitive = value.getPrimitiveType() & 0xFFFF;
        if (primitive != 1) {
            // Any other primitive type is rejected with the value's text in the error.
            throw invalidValueError(value.toString());
        }
        return cssValue;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase stylePath, CSSValue valueTempParam, int importance) {
        // A null value leaves nothing to range-check, so the base class resolves it.
        if (valueTempParam == null) {
            return super.resolveValue(element, resolver, name, stylePath, valueTempParam, importance);
        }
        PrimitiveValueBase value = (PrimitiveValueBase) valueTempParam;
        // Read with primitive type 1, the same code that resolve requires.
        float floatValue = value.getFloatValue(1);
        // Values outside 0..100 fall back to medium
        if (floatValue < 0.0F || floatValue > 100.0F) {
            return CssIdentifiers.MEDIUM;
        }
        return value;
    }
}
