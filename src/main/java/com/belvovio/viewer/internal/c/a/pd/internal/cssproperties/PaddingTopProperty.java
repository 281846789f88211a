/*
 * Parses and cascades the non-inherited padding-top property, defaulting to the zero identifier.
 * resolve lets NumericUnitParser turn the component into a value and then rejects any negative
 * length. resolveValue decides at cascade time whether the declared value goes through the base
 * class or is replaced by the resolved padding-block-start value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class PaddingTopProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "padding-top";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PADDING_TOP;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.ZERO;
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver style) {
        // The base parser runs first, and the sign check below only inspects what it returns.
        CSSValue cssval = super.resolve(component, style);

        // Negative lengths are rejected for padding
        PrimitiveValueBase primitiveValue = TypeHelper.cast(cssval, PrimitiveValueBase.class);
        // Only length-typed primitives are sign-checked. A failed cast yields null and skips the
        // check, as does any non-length primitive, so those values are returned unchanged.
        if (primitiveValue != null && (TypeHelper.isInstance(primitiveValue, IntegerLengthValue.class) || TypeHelper.isInstance(primitiveValue, LengthValue.class))) {
            // The float is read in the value's own primitive type, so the sign test needs no unit
            // conversion. For "-4px" it reads -4 and throws with the text "-4px". "0px" passes,
            // because zero is not below zero.
            if (primitiveValue.getFloatValue(primitiveValue.getPrimitiveType()) < 0) {
                throw ParseErrors.invalidPropertyValue(primitiveValue.getCSSText());
            }
        }

        return cssval;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver style, String pseudoelement, StyleDeclarationBase decl, CSSValue defvalue, int pid) {
        PropertyValue pv = decl.getProperty(pid);
        // Only a declared value flagged as inherited uses base resolution. A missing entry (null)
        // or any other declared value falls through to the logical lookup below.
        if (pv != null && pv.isInherited()) {
            return super.resolveValue(element, style, pseudoelement, decl, defvalue, pid);
        }
        // Otherwise take the value of the logical block-start padding, not defvalue.
        return style.getPropertyValue(element, pseudoelement, style.getKeyIndex(PropertyId.PADDING_BLOCK_START));
    }
}
