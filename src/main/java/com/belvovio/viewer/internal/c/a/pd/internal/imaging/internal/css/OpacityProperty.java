/*
 * Handles the non-inherited opacity property, which starts at Keywords.one, parses its value from
 * one token, and limits it to the range 0 to 1 only at resolution. Because parsing keeps
 * out-of-range numbers, a declared 1.5 survives parseValue and becomes Keywords.one in
 * resolveWithContext.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssAngleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssMode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class OpacityProperty extends CssProperty {
    @Override
    public String getName() {
        return "opacity";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.OPACITY;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.one;
    }

    @Override
    public CssValue parseValue(CssNode token, StyleResolver styleResolver) {
        switch (token.getType()) {
            // Token type 12 yields the shared auto keyword. Types 13 and 14 both wrap a number in
            // a new CssAngleValue with second argument 1, read from getNumber or getDimension
            // respectively. Any other type throws unexpectedType.
            case 12:
                return Keywords.auto;
            case 13:
                return new CssAngleValue(token.getNumber(), (short) 1);
            case 14:
                return new CssAngleValue(token.getDimension(), (short) 1);
            default:
                throw CssErrors.unexpectedType(token.getType());
        }
    }

    @Override
    public CssValue resolveWithContext(CssValueContext context, StyleResolver styleResolver, String ownerId,
                                       CssMode mode, CssValue value, int fontSize) {
        // Assumes the base resolution returns a CssAngleValue, and compares its current float. For
        // example, -0.2 gives Keywords.zero, 1.3 gives Keywords.one, and 0.4 returns the resolved
        // value itself.
        CssAngleValue angle = (CssAngleValue) super.resolveWithContext(context, styleResolver, ownerId, mode, value,
                fontSize);
        float number = angle.getFloatValue(angle.getValueIndex());
        // clamp to the range [0, 1]
        if (number < 0.0f)
            return Keywords.zero;
        if (number > 1.0f)
            return Keywords.one;
        return angle;
    }
}
