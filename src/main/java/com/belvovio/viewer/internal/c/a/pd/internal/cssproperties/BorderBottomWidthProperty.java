/*
 * Parses and computes border-bottom-width from the keywords thin, medium and thick or a value
 * accepted by FallbackNamedValueParser. resolve rejects one kind of primitive at parse time;
 * resolveValue depends on the element's border-bottom-style, forcing zero for none or hidden and
 * medium for a negative length, and otherwise defers to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class BorderBottomWidthProperty extends FallbackNamedValueParser {
    /**
     * Filled by the static block at the end of the class, which runs after this initializer
     * because static initializers execute in textual order.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);


    public BorderBottomWidthProperty() {
    }

    @Override
    public String getName() {
        return "border-bottom-width";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_BOTTOM_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        CSSValue propertyValue = super.resolve(value, resolver);
        // A parsed value whose CSS value type is 1 and whose primitive type is 2 is rejected with
        // an invalid-property-value error; anything else from the superclass is returned
        // unchanged.
        if (propertyValue.getCSSValueType() == 1 && ((CSSPrimitiveValue) propertyValue).getPrimitiveType() == 2) {
            throw ParseErrors.invalidPropertyValue(propertyValue.getCSSText());
        } else {
            return propertyValue;
        }
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String propertyName, StyleDeclarationBase style, CSSValue value, int index) {
        // The border style is fetched from the resolver for this same element by the key index of
        // border-bottom-style, passing this property's name along.
        CSSValue borderStyle = styleResolver.getPropertyValue(element, propertyName, styleResolver.getKeyIndex(PropertyId.BORDER_BOTTOM_STYLE));
        CSSValue propertyValue;
        // a border without a visible style has no width
        if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.NONE, borderStyle) || CSSValue.op_Equality(CSSKeywords.CssIdentifiers.HIDDEN, borderStyle)) {
            propertyValue = CSSKeywords.CssIdentifiers.ZERO;
            return propertyValue;
        } else {
            PrimitiveValueBase valueBase = TypeHelper.cast(value, PrimitiveValueBase.class);
            // Negative values are checked only for IntegerLengthValue and LengthValue instances,
            // read in their own primitive unit; for example -2px with a solid style becomes
            // medium, while a keyword such as thin or any non-length value goes to the superclass.
            if (valueBase != null && (TypeHelper.isInstance(valueBase, IntegerLengthValue.class) || TypeHelper.isInstance(valueBase, LengthValue.class)) && valueBase.getFloatValue(valueBase.getPrimitiveType()) < 0.0F) {
                propertyValue = CSSKeywords.CssIdentifiers.MEDIUM;
                return propertyValue;
            } else {
                propertyValue = super.resolveValue(element, styleResolver, propertyName, style, value, index);
                return propertyValue;
            }
        }
    }

    static {
        keywordValues.put("thin", CSSKeywords.CssIdentifiers.THIN);
        keywordValues.put("medium", CSSKeywords.CssIdentifiers.MEDIUM);
        keywordValues.put("thick", CSSKeywords.CssIdentifiers.THICK);
    }
}
