/*
 * Describes the inherited line-height property, with normal as its only keyword and its initial
 * value. Values are handled in two stages. First, resolve turns a parsed ComponentValue into a
 * CSSValue, maps initial to the default and rejects negative lengths with a parse error. Later,
 * resolveValue resolves per element by delegating to the ValueProperty base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class LineHeightProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ValueProperty {
    private static com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        namedValues.set("normal", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.NORMAL);
    }

    @Override
    public String getName() {
        return "line-height";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LINE_HEIGHT;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.NORMAL;
    }

    @Override
    public com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> getNamedValues() {
        return namedValues;
    }

    /**
     * Adds nothing to the base behaviour. Here normal stays a keyword, unlike in
     * LetterSpacingProperty, which turns it into zero.
     */
    @Override
    public CSSValue resolveValue(Element element, com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver styleResolver, String name, com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase style, CSSValue value, int cssProperty) {
        return super.resolveValue(element, styleResolver, name, style, value, cssProperty);
    }

    /**
     * Runs the base resolve first, then checks its result, so every rule below applies to the
     * already resolved value.
     */
    @Override
    public CSSValue resolve(com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue componentValue, com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver styleResolver) {
        CSSValue value = super.resolve(componentValue, styleResolver);
        // Example: line-height: initial returns the NORMAL identifier from defaultValue() rather
        // than the initial keyword itself.
        if (CSSValue.op_Equality(value, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.INITIAL)) {
            return defaultValue();
        } else {
            // Negative lengths are rejected
            com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase primitiveValue =
                com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.cast(value, com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase.class);
            // When the cast gives null, the value is returned without any sign check.
            if (primitiveValue != null) {
                // Only these two length classes are tested. Other primitive kinds are returned
                // without a sign test.
                if (com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(primitiveValue, com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue.class) ||
                    com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper.isInstance(primitiveValue, com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue.class)) {
                    // The value is read in its own unit through getPrimitiveType, so no conversion
                    // is needed. -2px reads as -2 and throws, while 0px reads as 0 and passes.
                    if (primitiveValue.getFloatValue(primitiveValue.getPrimitiveType()) < 0) {
                        // The error carries the value's CSS text, such as -2px. A negative length
                        // never leaves this method.
                        throw com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors.invalidPropertyValue(primitiveValue.getCSSText());
                    }
                }
            }
        }
        return value;
    }
}
