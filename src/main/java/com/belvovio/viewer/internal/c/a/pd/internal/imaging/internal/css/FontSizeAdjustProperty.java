/*
 * Defines font-size-adjust as an inherited length-style property. Its only keyword, auto, and its
 * default both resolve to the none constant. computeValue lets LengthPropertyBase parse the value
 * first and then rejects some single-component results by unit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.LengthPropertyBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;

public class FontSizeAdjustProperty extends LengthPropertyBase {

    /**
     * The single entry maps auto to NamedColors.Keywords.none, the same object that
     * getDefaultValue returns.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {

        keywords.put("auto", NamedColors.Keywords.none);
    }

    @Override
    public String getName() {

        return "font-size-adjust";
    }

    @Override
    public CssPropertyKind getPropertyId() {

        return CssPropertyKind.fontSizeAdjust;
    }

    @Override
    public boolean isInherited() {

        return true;
    }

    @Override
    public CssValue getDefaultValue() {

        return NamedColors.Keywords.none;
    }

    @Override
    public KeywordMap<CssValue> getKeywords() {

        return keywords;
    }

    @Override
    public CssValue computeValue(CssNode input, StyleResolver resolver) {

        CssValue value = super.computeValue(input, resolver);

        // Only single-component values are checked. Each is cast to CssNumericValue, so a single
        // component of another class throws ClassCastException. Unit 23 passes unchanged.
        // Otherwise, if TypeHelper.cast yields a CssAngleValue whose unit is not 1, an error built
        // from its source node is thrown. Any other value is returned as parsed.
        if (value.getComponentCount() == 1
                && ((CssNumericValue) value).getUnit() != 23) {
            CssAngleValue angle = TypeHelper.cast(value, CssAngleValue.class);
            if (angle != null && angle.getUnit() != 1) {
                throw CssErrors.error(angle.getSource());
            }
        }

        return value;
    }

}
