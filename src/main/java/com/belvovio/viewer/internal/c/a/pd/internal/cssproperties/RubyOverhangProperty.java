/*
 * Defines the inherited ruby-overhang property as a strict keyword property defaulting to none.
 * StrictNamedValueParser reads the four accepted keywords, auto, start, end and none, from the
 * static map that getNamedValues returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class RubyOverhangProperty extends StrictNamedValueParser {
    /**
     * Filled once at class initialization and shared across instances. none is both a key here and
     * the default, so a declared "none" matches the unset value.
     */
    private static KeywordMap<CSSValue> keywordMap = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordMap.put("auto", CssIdentifiers.AUTO);
        keywordMap.put("start", CssIdentifiers.START);
        keywordMap.put("end", CssIdentifiers.END);
        keywordMap.put("none", CssIdentifiers.NONE);
    }

    @Override
    public String getName() {
        return "ruby-overhang";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.RUBY_OVERHANG;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordMap;
    }
}
