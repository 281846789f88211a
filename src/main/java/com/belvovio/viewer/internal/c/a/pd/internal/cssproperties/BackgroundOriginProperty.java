/*
 * Defines the non-inherited background-origin property, which takes one of three box keywords. The
 * static table maps each keyword name to its identifier and is exposed through getKeywordValues.
 * The initial value is padding-box.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BackgroundOriginProperty extends StrictNamedValueParser {
    /**
     * Shared by all instances and filled once when the class loads.
     */
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "background-origin";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BACKGROUND_ORIGIN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue getInitialValue() {
        return CSSKeywords.CssIdentifiers.PADDING_BOX;
    }

    @Override
    public KeywordMap<CSSValue> getKeywordValues() {
        return keywordValues;
    }

    static {
        // Holds the three names border-box, padding-box and content-box. The initial value
        // padding-box is one of these keywords.
        keywordValues = new KeywordMap<>(CSSValue.class);
        BackgroundOriginProperty.keywordValues.put("border-box", CSSKeywords.CssIdentifiers.BORDER_BOX);
        BackgroundOriginProperty.keywordValues.put("padding-box", CSSKeywords.CssIdentifiers.PADDING_BOX);
        BackgroundOriginProperty.keywordValues.put("content-box", CSSKeywords.CssIdentifiers.CONTENT_BOX);
    }
}
