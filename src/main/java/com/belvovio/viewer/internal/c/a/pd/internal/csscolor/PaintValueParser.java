/*
 * Resolves paint values. Type 35 text equal to none, context-fill or context-stroke, ignoring
 * case, maps to a shared keyword value, and other text and types go to CssColorParser. A type 24
 * component becomes a UrlValue and may be followed by exactly one more component, which is
 * resolved as a fallback and returned with the URL in a two-item CSSValueList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.csscolor;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class PaintValueParser extends CssColorParser {
    /**
     * A static map shared by every instance, filled once by the static block below with lower-case
     * keys that match the lowercased lookup.
     */
    private static final KeywordMap<CSSValue> paintKeywords = new KeywordMap<>(CSSValue.class);

    static {
        paintKeywords.put("none", CSSKeywords.CssIdentifiers.NONE);
        paintKeywords.put("context-fill", CSSKeywords.CssIdentifiers.CONTEXT_FILL);
        paintKeywords.put("context-stroke", CSSKeywords.CssIdentifiers.CONTEXT_STROKE);
    }

    @Override
    public CSSValue resolve(ComponentValue component, StyleResolver styleResolver) {
        switch (component.getLexicalUnitType()) {
            case 35:
                // Text that is not one of the three paint keywords is handed to the superclass
                // unchanged, so its own keyword rules apply.
                String key = StringHelper.toLower(component.getText());
                CSSValue keywordValue = paintKeywords.get(key);
                if (keywordValue != null) {
                    return keywordValue;
                }
                return super.resolve(component, styleResolver);
            case 36:
            // Type 36 has no paint-specific handling and resolves exactly like the default case.
            default:
                return super.resolve(component, styleResolver);
            case 24:
                UrlValue urlValue = new UrlValue(component.getText());
                // A URL with no following component is returned alone, not wrapped in a list.
                ComponentValue second = component.getNext();
                if (second == null) {
                    return urlValue;
                }
                if (second.getNext() != null) {
                    // A third component is rejected, and the error carries that third component's
                    // lexical type.
                    throw ParseErrors.unsupportedLexicalUnit(second.getNext().getLexicalUnitType());
                }
                // The fallback goes directly to super.resolve, which skips the paint keyword
                // lookup above, so "none" is matched here. For example, a URL followed by NONE
                // gives [UrlValue, NONE].
                if (second.getLexicalUnitType() == 35) {
                    String keyword = StringHelper.toLower(second.getText());
                    if ("none".equals(keyword)) {
                        return new CSSValueList(new CSSValue[]{urlValue, CSSKeywords.CssIdentifiers.NONE});
                    }
                }
                // Any other fallback is resolved by the superclass, and its errors propagate to
                // the caller.
                final CSSValue fallbackValue = super.resolve(second, styleResolver);
                return new CSSValueList(new CSSValue[]{urlValue, fallbackValue});
        }
    }
}
