/*
 * Represents a CSS length as an amount plus a CssUnit tag, built on ColorStop, with two extra
 * states for the auto and none keywords. fromCssValue is the entry point. For primitive type 23 it
 * handles the auto, infinity and none keywords, and it hands everything else to isSameAs, which
 * maps the primitive type code to a CssUnit and reads the float. toString prints the keyword for
 * the two flagged states and otherwise defers to ColorStop.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalues;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.gradientstop.ColorStop;
import com.belvovio.viewer.internal.c.a.pd.internal.cssunit.CssUnit;

public class CssLength extends ColorStop {
    /**
     * Set only by createAuto and createNone, each on a fresh zero-amount VALUE_0 instance, and
     * each factory sets just its own flag, so at most one of the two is ever true.
     */
    private boolean autoFlag;
    private boolean noneFlag;

    public CssLength(float amount, CssUnit tag) {
        super(amount, tag);
    }

    public static CssLength createAuto() {
        CssLength length = new CssLength(0, CssUnit.VALUE_0);
        length.autoFlag = true;
        return length;
    }

    public static CssLength createNone() {
        CssLength length = new CssLength(0, CssUnit.VALUE_0);
        length.noneFlag = true;
        return length;
    }

    /**
     * Copies only the position and color of the given stop, so the result has both flags false
     * even when the source is a CssLength made by createAuto or createNone.
     */
    public static CssLength fromLength(ColorStop length) {
        return new CssLength(length.getPosition(), length.getColor());
    }

    /**
     * Maps the primitive type code of the value to a CssUnit. Codes 2 to 17 and 28 to 30 each pick
     * their own unit. Any other code falls to the default, which reads getFloatValue(1) and tags
     * it VALUE_0.
     */
    public static CssLength isSameAs(PrimitiveValueBase cssValue) {
        switch (cssValue.getPrimitiveType()) {
            case 2:
                return new CssLength(cssValue.getFloatValue(2), CssUnit.VALUE_1);
            case 3:
                return new CssLength(cssValue.getFloatValue(3), CssUnit.VALUE_2);
            case 4:
                return new CssLength(cssValue.getFloatValue(4), CssUnit.VALUE_3);
            case 5:
                return new CssLength(cssValue.getFloatValue(5), CssUnit.VALUE_4);
            case 6:
                return new CssLength(cssValue.getFloatValue(6), CssUnit.VALUE_5);
            case 7:
                return new CssLength(cssValue.getFloatValue(7), CssUnit.VALUE_6);
            case 8:
                return new CssLength(cssValue.getFloatValue(8), CssUnit.VALUE_7);
            case 9:
                return new CssLength(cssValue.getFloatValue(9), CssUnit.VALUE_8);
            case 10:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_9);
            case 11:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_10);
            case 12:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_11);
            case 13:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_12);
            case 14:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_13);
            case 15:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_14);
            case 16:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_15);
            case 17:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_16);
            case 28:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_17);
            case 29:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_18);
            case 30:
                return new CssLength(cssValue.getFloatValue(10), CssUnit.VALUE_19);

        }
        return new CssLength(cssValue.getFloatValue(1), CssUnit.VALUE_0);

    }

    public static CssLength fromCssValue(CSSValue cssValue) {
        // Unchecked cast: a value that is not a CSSPrimitiveValue throws ClassCastException here
        // before any keyword test.
        CSSPrimitiveValue val = (CSSPrimitiveValue) cssValue;
        // Only primitive type 23 is tested against keywords. A type-23 value that matches none of
        // them goes to isSameAs like any other type, and since 23 has no case there, it lands in
        // the default.
        switch (val.getPrimitiveType()) {
            case 23:
                if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.AUTO, val)) {
                    return CssLength.createAuto();
                }
                if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.INFINITY, val)) {
                    // Infinity is kept as a plain length with an infinite amount, so isAuto and
                    // isNone stay false for it.
                    return new CssLength(Float.POSITIVE_INFINITY, CssUnit.VALUE_0);
                }
                if (CSSValue.op_Equality(CSSKeywords.CssIdentifiers.NONE, val)) {
                    return CssLength.createNone();
                }
        }
        return CssLength.isSameAs((PrimitiveValueBase) cssValue);
    }

    public boolean isAuto() {
        return autoFlag;
    }

    public boolean isNone() {
        return noneFlag;
    }

    @Override
    public String toString() {
        if (isAuto()) {
            return "auto";
        }

        if (isNone()) {
            return "none";
        }

        return super.toString();
    }
}
