/*
 * Defines the non-inherited min-height property, whose initial value is Keywords.zero. parseValue
 * lets the inherited CssProperty logic turn the token into a value first, then applies one sign
 * check to that parsed result rather than to the raw token.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssPercent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

/**
 * Adds nothing to CssProperty beyond fixed name, kind, inheritance and default, plus the
 * post-parse check below.
 */
public class MinHeightProperty extends CssProperty {
    @Override
    public String getName() {
        return "min-height";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.MIN_HEIGHT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.zero;
    }

    @Override
    public CssValue parseValue(CssNode token, StyleResolver styleResolver) {
        CssValue result = super.parseValue(token, styleResolver);
        CssNumber number = TypeHelper.tryCast(result, CssNumber.class);
        // Throws only when the parsed value is a CssNumber that is also a CssPercent or a
        // CssAngleValue and its current float is below zero. For example, a parsed -10% is
        // rejected at the number's position, while 10% or a non-number result is returned
        // unchanged.
        if (number != null
                && (TypeHelper.isOfType(number, CssPercent.class) || TypeHelper.isOfType(number, CssAngleValue.class))
                && number.getFloatValue(number.getValueIndex()) < (float) 0)
            throw CssErrors.negativeValue(number.getPosition());
        return result;
    }
}
