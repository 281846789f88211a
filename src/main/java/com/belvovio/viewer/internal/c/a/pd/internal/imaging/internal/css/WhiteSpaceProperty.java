/*
 * Describes the inherited white-space property with five keywords and normal as the initial value.
 * Parsing is delegated to the identifier parser base. The only addition is that a result identical
 * to the shared initial keyword is swapped for the property's initial value, so callers get normal
 * instead of that keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;

public class WhiteSpaceProperty extends IdentifierValueParser {
    /**
     * Static table filled once at class load and shared by every instance through
     * getKeywordValues.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("normal", Keywords.normal);
        keywordValues.put("pre", Keywords.preValue);
        keywordValues.put("nowrap", Keywords.nowrapValue);
        keywordValues.put("pre-wrap", Keywords.preWrapValue);
        keywordValues.put("pre-line", Keywords.preLineValue);
    }

    @Override
    public String getName() {
        return "white-space";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.WHITE_SPACE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.normal;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return WhiteSpaceProperty.keywordValues;
    }

    @Override
    public CssValue parse(CssNode value, StyleResolver resolver) {
        CssValue result = super.parse(value, resolver);
        // The comparison is by reference, so only the shared Keywords.initial instance matches.
        // For example, a declaration parsed to that instance returns Keywords.normal, the same
        // constant mapped for "normal".
        if (result == Keywords.initial) {
            return getInitialValue();
        }
        return result;
    }
}
