/*
 * Declares the non-inherited right property, whose only keyword is auto. The single-entry table is
 * exposed through getNamedValues to the FallbackNamedValueParser base, and the default is AUTO.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class RightProperty extends FallbackNamedValueParser {

    /**
     * Created once at class load and shared by reference across all instances.
     */
    private static KeywordMap<CSSValue> keywordValues;

    static {
        keywordValues = new KeywordMap<>(CSSValue.class);
        // auto is the only name registered here, so the default AUTO is also the one keyword in
        // the table.
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "right";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.RIGHT;
    }

    @Override
    public boolean isInherited() {
        return false;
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
