/*
 * Describes the inherited image-rendering property with the keywords auto, optimizeSpeed and
 * optimizeQuality, defaulting to AUTO. The static keyword table is shared by all instances and
 * handed to the StrictNamedValueParser base through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ImageRenderingProperty extends StrictNamedValueParser {
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("auto", CSSKeywords.CssIdentifiers.AUTO);
        keywordValues.add("optimizeSpeed", CSSKeywords.CssIdentifiers.OPTIMIZE_SPEED);
        keywordValues.add("optimizeQuality", CSSKeywords.CssIdentifiers.OPTIMIZE_QUALITY);
    }

    @Override
    public String getName() {
        return "image-rendering";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.IMAGE_RENDERING;
    }

    @Override
    public boolean isInherited() {
        // Returns true, so unlike the background and border properties here, a child element takes
        // this value from its parent.
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
