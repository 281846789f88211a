/*
 * Describes vertical-align: a fixed keyword table, baseline as default, no inheritance, and a
 * resolution step that first reads the element's float. For a first-letter pseudo-element that
 * floats, the declared value is discarded and baseline is used. Otherwise the value is resolved by
 * the fallback parser this class extends.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class VerticalAlignProperty extends FallbackNamedValueParser {
    /**
     * Shared by all instances and filled once in the static block; getNamedValues returns this
     * same map.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("baseline", CssIdentifiers.BASELINE);
        keywords.put("sub", CssIdentifiers.SUB);
        keywords.put("super", CssIdentifiers.SUPER);
        keywords.put("top", CssIdentifiers.TOP);
        keywords.put("text-top", CssIdentifiers.TEXT_TOP);
        keywords.put("middle", CssIdentifiers.MIDDLE);
        keywords.put("bottom", CssIdentifiers.BOTTOM);
        keywords.put("text-bottom", CssIdentifiers.TEXT_BOTTOM);
    }

    @Override
    public String getName() {
        return "vertical-align";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.VERTICAL_ALIGN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.BASELINE;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver styleResolver, String pseudoElement, StyleDeclarationBase declBase, CSSValue value, int keyIndex) {
        CSSValue float1 = styleResolver.getPropertyValue(element, pseudoElement, styleResolver.getKeyIndex(PropertyId.FLOAT));
        // The pseudo-element name is compared ignoring case, and a null or empty name skips the
        // float test. Example: a first-letter with float left gives baseline even when middle was
        // declared.
        if (!StringHelper.isNullOrEmpty(pseudoElement) && StringHelper.equalsIgnoreCase(pseudoElement, "first-letter") && CSSValue.op_Inequality(float1, CssIdentifiers.NONE)) {
            return defaultValue();
        }
        // Other elements and pseudo-elements, and first letters whose float is none, go through
        // the inherited resolution with the declared value.
        return super.resolveValue(element, styleResolver, pseudoElement, declBase, value, keyIndex);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }
}
