/*
 * Describes the inherited writing-mode property, parsed by the identifier parser base from three
 * keywords, with horizontal-tb as the initial value. This class does not override parse, so all
 * validation comes from the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;

public class WritingModeProperty extends IdentifierValueParser {
    /**
     * Static, filled once at class load, and the same map for every instance.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("horizontal-tb", Keywords.horizontalTb);
        keywordValues.put("vertical-rl", Keywords.verticalRl);
        keywordValues.put("vertical-lr", Keywords.verticalLr);
    }

    @Override
    public String getName() {
        return "writing-mode";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.WRITING_MODE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getInitialValue() {
        // The same constant that is registered for "horizontal-tb", so a reset and the explicit
        // keyword yield the identical instance.
        return Keywords.horizontalTb;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return WritingModeProperty.keywordValues;
    }
}
