/*
 * Describes word-spacing: normal is the only keyword and the default, and the property is
 * inherited. Parsing rejects percentages after the fallback parser has accepted them. Computing a
 * value maps normal to a zero pixel length, so later stages see a length rather than the keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class WordSpacingProperty extends FallbackNamedValueParser {
    /**
     * Holds only normal, filled once in the static block.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("normal", CssIdentifiers.NORMAL);
    }

    @Override
    public String getName() {
        return "word-spacing";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.WORD_SPACING;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver) {
        CSSValue baseResolved = super.resolve(value, styleResolver);
        // Only primitive values are inspected; lists and other value types pass through.
        if (baseResolved.getCSSValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
            CSSPrimitiveValue primitive = (CSSPrimitiveValue) baseResolved;
            // A percentage such as 10% throws with the value's text; lengths like 2px and the
            // normal keyword are returned unchanged.
            if (primitive.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE) {
                throw stringValue(baseResolved.getCSSText());
            }
        }
        return baseResolved;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String pseudoElement, StyleDeclarationBase declBase, CSSValue value, int keyIndex) {
        // Runs before the parent resolution, so normal becomes LengthValue 0 px and never reaches
        // it. Every other value, for example 3px, goes on to super.resolveValue.
        if (CSSValue.op_Equality(value, CssIdentifiers.NORMAL)) {
            return new LengthValue(0.0F, CSSPrimitiveValue.CSS_PX);
        }
        return super.resolveValue(element, styleResolver, pseudoElement, declBase, value, keyIndex);
    }
}
