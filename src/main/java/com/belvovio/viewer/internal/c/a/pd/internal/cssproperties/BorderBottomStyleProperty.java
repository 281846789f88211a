/*
 * Describes the non-inherited border-bottom-style property, which accepts one of ten line-style
 * keywords from none through outset and defaults to NONE. The StrictNamedValueParser base receives
 * the shared keyword table through getNamedValues. resolveValue turns the initial keyword straight
 * into NONE and leaves every other value, null included, to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BorderBottomStyleProperty extends StrictNamedValueParser {
    /**
     * Built once at class load and shared by every instance; each word maps to the CSSKeywords
     * identifier of the same name.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("none", CSSKeywords.CssIdentifiers.NONE);
        keywordValues.add("hidden", CSSKeywords.CssIdentifiers.HIDDEN);
        keywordValues.add("dotted", CSSKeywords.CssIdentifiers.DOTTED);
        keywordValues.add("dashed", CSSKeywords.CssIdentifiers.DASHED);
        keywordValues.add("solid", CSSKeywords.CssIdentifiers.SOLID);
        keywordValues.add("double", CSSKeywords.CssIdentifiers.DOUBLE);
        keywordValues.add("groove", CSSKeywords.CssIdentifiers.GROOVE);
        keywordValues.add("ridge", CSSKeywords.CssIdentifiers.RIDGE);
        keywordValues.add("inset", CSSKeywords.CssIdentifiers.INSET);
        keywordValues.add("outset", CSSKeywords.CssIdentifiers.OUTSET);
    }

    @Override
    public String getName() {
        return "border-bottom-style";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_BOTTOM_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // This is the same NONE that resolveValue returns for initial, so the two stay in step
        // only if both are changed together.
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    /**
     * Unlike the color properties, null is not caught here and goes to the base unchanged; on the
     * initial path the element, style and specificity arguments are not used.
     */
    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String
            propertyName, StyleDeclarationBase style, CSSValue value, int specificity) {
        // The initial value resolves to none.
        if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.INITIAL)) {
            return CSSKeywords.CssIdentifiers.NONE;
        } else {
            return super.resolveValue(element, resolver, propertyName, style, value, specificity);
        }
    }

}
