/*
 * Describes the non-inherited background-size property and turns a chain of parsed component
 * values into its value. resolve walks the chain through getNext, hands each item to the
 * FallbackNamedValueParser base, and gathers the results in a CSSValueList. A lone cover or
 * contain comes back as the bare keyword instead of a list. The default is a new one-item list
 * holding AUTO, so each call builds a fresh list.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;

public class BackgroundSizeProperty extends FallbackNamedValueParser {
    /**
     * Built once at class load and shared by every instance through getNamedValues; auto sits in
     * the table alongside the two single-value keywords.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("cover", CSSKeywords.CssIdentifiers.COVER);
        keywordValues.add("contain", CSSKeywords.CssIdentifiers.CONTAIN);
        keywordValues.add("auto", CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "background-size";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BACKGROUND_SIZE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return new CSSValueList(new CSSValue[]{CSSKeywords.CssIdentifiers.AUTO});
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        // value is the first component of the chain; the loop follows getNext until null, so a
        // null start yields an empty list.
        CSSValueList result = new CSSValueList();

        while (value != null) {
            CSSValue primitive = super.resolve(value, resolver);
            // cover and contain are only valid as the sole value.
            if (CSSValue.op_Equality(primitive, CSSKeywords.CssIdentifiers.COVER) || CSSValue.op_Equality(primitive, CSSKeywords.CssIdentifiers.CONTAIN)) {
                // Both neighbours are checked, so cover or contain is rejected in any position of
                // a longer chain: 'cover auto' throws on the first item, and 'auto cover' throws
                // when the loop reaches the second.
                if (value.getPrevious() != null || value.getNext() != null)
                    throw ParseErrors.invalidPropertyValue(primitive.getCSSText());
                // Returned bare rather than in a list, so 'auto' gives a one-item list while
                // 'contain' gives the keyword itself.
                return primitive;
            }
            result.add(primitive);
            value = value.getNext();
        }

        return result;
    }
}
