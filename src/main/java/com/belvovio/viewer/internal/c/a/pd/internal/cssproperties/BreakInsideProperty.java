/*
 * Parses break-inside from a fixed table of thirteen keywords; it defaults to auto and is not
 * inherited. Matching and validation are done by the StrictNamedValueParser base, which reads the
 * table through getNamedValues. This class only supplies the name, the property id, the default
 * and the table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.identifiers.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class BreakInsideProperty extends StrictNamedValueParser {
    /**
     * Built once in the static initializer and shared by all instances; getNamedValues returns
     * this map itself. Each key is a lower-case keyword spelling mapped to the matching
     * CssIdentifiers constant, so adding a keyword takes one more put in this class.
     */
    private static KeywordMap<CSSValue> BREAK_KEYWORDS = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        BREAK_KEYWORDS.put("auto", CssIdentifiers.AUTO);
        BREAK_KEYWORDS.put("avoid", CssIdentifiers.AVOID);
        BREAK_KEYWORDS.put("always", CssIdentifiers.ALWAYS);
        BREAK_KEYWORDS.put("page", CssIdentifiers.PAGE);
        BREAK_KEYWORDS.put("left", CssIdentifiers.LEFT);
        BREAK_KEYWORDS.put("right", CssIdentifiers.RIGHT);
        BREAK_KEYWORDS.put("recto", CssIdentifiers.RECTO);
        BREAK_KEYWORDS.put("verso", CssIdentifiers.VERSO);
        BREAK_KEYWORDS.put("column", CssIdentifiers.COLUMN);
        BREAK_KEYWORDS.put("region", CssIdentifiers.REGION);
        BREAK_KEYWORDS.put("avoid-page", CssIdentifiers.AVOID_PAGE);
        BREAK_KEYWORDS.put("avoid-column", CssIdentifiers.AVOID_COLUMN);
        BREAK_KEYWORDS.put("avoid-region", CssIdentifiers.AVOID_REGION);
    }

    @Override
    public String getName() {
        return "break-inside";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BREAK_INSIDE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return BREAK_KEYWORDS;
    }
}
