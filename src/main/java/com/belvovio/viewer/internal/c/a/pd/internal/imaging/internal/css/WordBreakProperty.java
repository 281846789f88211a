/*
 * Describes the inherited word-break property as an identifier value drawn from three keywords,
 * with normal as the initial value. Parsing is left entirely to the identifier parser base. This
 * class only supplies the name, value kind, inheritance flag, initial value and keyword table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;

public class WordBreakProperty extends IdentifierValueParser {
    /**
     * Static and filled once at class load, so every instance returns the same table from
     * getKeywordValues.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("normal", Keywords.normal);
        keywordValues.put("keep-all", Keywords.keepAllValue);
        keywordValues.put("break-all", Keywords.breakAllValue);
    }

    @Override
    public String getName() {
        return "word-break";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.WORD_BREAK;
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
        return WordBreakProperty.keywordValues;
    }
}
