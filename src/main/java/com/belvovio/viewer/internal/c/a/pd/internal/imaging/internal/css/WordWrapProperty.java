/*
 * Describes the inherited word-wrap property as an enumerated value with two keywords, normal and
 * break-word, where normal is the initial value. Parsing comes unchanged from the enum property
 * base, and this class supplies only the metadata and the table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssEnumProperty;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;

public class WordWrapProperty extends CssEnumProperty {
    /**
     * Static table, filled once at class load and shared through getKeywordValues.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("normal", Keywords.normal);
        keywordValues.put("break-word", Keywords.breakWord);
    }

    @Override
    public String getName() {
        return "word-wrap";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.WORD_WRAP;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        // Returns the same constant that is registered for "normal", so a reset and an explicit
        // normal give the same instance.
        return Keywords.normal;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return WordWrapProperty.keywordValues;
    }
}
