/*
 * Describes padding-left, a non-inherited property defaulting to zero. resolve parses through the
 * numeric-unit base class and throws for a negative integer or floating length. resolveValue sends
 * an inherited declaration to the base class; otherwise it reads the declaration's direction and
 * returns the resolved value of the matching logical inline padding. For example, with ltr the
 * element's padding-inline-start is used.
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
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PaddingLeftProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "padding-left";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.PADDING_LEFT;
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
    public CSSValue resolve(ComponentValue component, StyleResolver resolver) {
        CSSValue cssValue = super.resolve(component, resolver);
        // Only integer and floating lengths are sign-checked; a null cast result or any other
        // value type is returned as parsed.
        PrimitiveValueBase propertyValue = TypeHelper.<PrimitiveValueBase>cast(cssValue, PrimitiveValueBase.class);
        // Negative padding is not allowed
        if (propertyValue != null && ((TypeHelper.isInstance(propertyValue, IntegerLengthValue.class)) || (TypeHelper.isInstance(propertyValue, LengthValue.class)))) {
            // Compared in the value's own unit, so -0.5em is rejected while 0 is accepted.
            if (propertyValue.getFloatValue(propertyValue.getPrimitiveType()) < 0.0F) {
                throw ParseErrors.invalidPropertyValue(propertyValue.getCSSText());
            }
        }
        return cssValue;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase declaration, CSSValue valueTempParam, int importance) {
        // When no declaration exists at this importance, or it is not marked inherited, the result
        // comes from the logical inline property chosen below.
        PropertyValue property = declaration.getPropertyValue(importance);
        if (property != null && property.isInherited()) {
            return super.resolveValue(element, resolver, name, declaration, valueTempParam, importance);
        }
        // Left is the inline start in left-to-right text and the inline end otherwise
        PropertyId propName = CSSValue.op_Equality(declaration.getValueByKey(PropertyId.DIRECTION), CssIdentifiers.LTR) ? PropertyId.PADDING_INLINE_START : PropertyId.PADDING_INLINE_END;
        // The lookup keeps the current property name but uses the key index of the chosen logical
        // property.
        return resolver.getPropertyValue(element, name, resolver.getKeyIndex(propName));
    }
}
