/*
 * Describes padding-bottom, a non-inherited property with a zero default. Parsing goes through
 * resolve, which lets the numeric-unit base class build the value and then rejects negative
 * lengths. Cascading goes through resolveValue: an inherited declaration is resolved by the base
 * class. In any other case the element's resolved padding-block-end is returned, so this physical
 * side follows the logical block-end value.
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

public class PaddingBottomProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "padding-bottom";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.PADDING_BOTTOM;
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
        // The sign check below applies only when the cast yields a primitive value that is an
        // integer or floating length. Any other result passes through unchanged.
        PrimitiveValueBase propertyValue = TypeHelper.<PrimitiveValueBase>cast(cssValue, PrimitiveValueBase.class);
        // Negative padding is not allowed
        if (propertyValue != null && ((TypeHelper.isInstance(propertyValue, IntegerLengthValue.class)) || (TypeHelper.isInstance(propertyValue, LengthValue.class)))) {
            // The number is read in the value's own unit, so -2px gives -2 and is rejected. Zero
            // passes because the test is strictly below zero.
            if (propertyValue.getFloatValue(propertyValue.getPrimitiveType()) < 0.0F) {
                // The error carries the value's CSS text, so the report shows the input as
                // written.
                throw ParseErrors.invalidPropertyValue(propertyValue.getCSSText());
            }
        }
        return cssValue;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase declaration, CSSValue valueTempParam, int importance) {
        // The declaration at the given importance decides the path. When it is absent or not
        // marked inherited, valueTempParam is ignored and padding-block-end is looked up instead.
        PropertyValue value = declaration.getPropertyValue(importance);
        if (value != null && value.isInherited()) {
            return super.resolveValue(element, resolver, name, declaration, valueTempParam, importance);
        }
        // Otherwise take the value of the logical block-end padding
        return resolver.getPropertyValue(element, name, resolver.getKeyIndex(PropertyId.PADDING_BLOCK_END));
    }
}
