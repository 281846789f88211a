/*
 * Defines the inherited word-spacing property on the length-property base, with normal as both the
 * only keyword and the initial value. parse keeps whatever the base produces, with one exception.
 * A result whose value type is 1 and whose unit code is 2 raises an invalid-value error at the
 * value's position.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;

public class WordSpacingProperty extends LengthPropertyBase {
    /**
     * Static single-entry table, shared by all instances and filled when the class loads.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("normal", Keywords.normal);
    }

    @Override
    public String getName() {
        return "word-spacing";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.WORD_SPACING;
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
        return WordSpacingProperty.keywordValues;
    }

    @Override
    public CssValue parse(CssNode value, StyleResolver resolver) {
        CssValue result = super.parse(value, resolver);
        // Because && short-circuits, the cast to CssNumericValue happens only after the value type
        // is seen to be 1. Any other result is returned without a cast.
        if (result.getValueType() == 1 && ((CssNumericValue) result).getUnit() == 2) {
            throw createInvalidValueError(result.getPosition());
        }
        return result;
    }
}
