/*
 * Describes the inherited letter-spacing property, with normal as its only keyword and its initial
 * value. At resolution time normal is replaced by the ZERO identifier, so later code sees a zero
 * value instead of a keyword. Every other value goes through the ValueProperty base resolution.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class LetterSpacingProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ValueProperty {
    private static com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        namedValues.set("normal", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.NORMAL);
    }

    @Override
    public String getName() {
        return "letter-spacing";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LETTER_SPACING;
    }

    /**
     * Returns true, so letter-spacing is reported as inherited, unlike the margin, left and
     * justify-content properties in this package.
     */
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
     * Receives one element's cascaded value. The only special case is the normal keyword, matched
     * with CSSValue.op_Equality against the shared NORMAL identifier.
     */
    @Override
    public CSSValue resolveValue(Element element, com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver styleResolver, String name, com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase style, CSSValue value, int cssProperty) {
        // "normal" resolves to zero spacing
        if (CSSValue.op_Equality(value, com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.NORMAL)) {
            // Example: letter-spacing: normal yields ZERO and skips the base call, so the base
            // never sees the keyword.
            value = com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.ZERO;
        } else {
            // Any other value, for example 2px, is resolved by the base with the same arguments.
            value = super.resolveValue(element, styleResolver, name, style, value, cssProperty);
        }
        return value;
    }

}
