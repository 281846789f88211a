/*
 * Defines the non-inherited width property. Values are parsed through the length base class, which
 * also accepts the auto keyword, and auto is the initial value as well. After the base parse, a
 * CssPercent or CssAngleValue result with a negative number is rejected with an error pointing at
 * the value's position. Every other result is returned unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssPercent;

public class WidthProperty extends LengthPropertyBase {
    /**
     * Static, single-entry table filled once at class load, and returned to every caller of
     * getKeywordValues.
     */
    private static KeywordMap<CssValue> keywordValues = new KeywordMap<CssValue>();

    static {
        keywordValues.put("auto", Keywords.auto);
    }

    @Override
    public String getName() {
        return "width";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.auto;
    }

    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return WidthProperty.keywordValues;
    }

    @Override
    public CssValue parse(CssNode value, StyleResolver resolver) {
        CssValue parseResult = super.parse(value, resolver);
        // number is checked for null before use, and only CssPercent or CssAngleValue results
        // reach the sign test.
        CssNumber number = TypeHelper.cast(parseResult, CssNumber.class);
        if (number != null && (TypeHelper.isInstanceOf(number, CssPercent.class) ||
                TypeHelper.isInstanceOf(number, CssAngleValue.class))) {
            // The number is compared in its own unit, so no conversion takes place. For example,
            // -5 throws whatever the unit, while 0 is allowed.
            if (number.getValueAs(number.getUnit()) < 0) {
                throw CssErrors.createNegativeValueError(number.getPosition());
            }
        }
        return parseResult;
    }
}
