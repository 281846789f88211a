/*
 * Wraps one CSS DOM value and gives subclasses checks on its kind plus typed accessors. The checks
 * compare the getCSSValueType code and, for type 1, the primitive type code. The accessors cast
 * without checking, so callers run a check first and then read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalues;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.RGBColor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public abstract class AbstractCssValue {
    /**
     * Set once by the constructor. A null is kept as is, and toString, the checks, getStringValue2
     * and getRgbColor then throw NullPointerException.
     */
    private CSSValue cssValue;

    protected AbstractCssValue(CSSValue value) {
        cssValue = value;
    }

    @Override
    public String toString() {
        return this.getCssValue().getCSSText();
    }

    protected boolean isFunctionValue() {
        return this.getCssValue().getCSSValueType() == 3
                && TypeHelper.as(this.getCssValue(), FunctionValue.class) != null;
    }

    protected boolean isPixelUnit() {
        // The && short-circuits, so the cast is reached only when the value type is 1.
        return this.getCssValue().getCSSValueType() == 1
                && ((CSSPrimitiveValue) this.getCssValue()).getPrimitiveType() == 21;
    }

    protected boolean isNumericUnit() {
        // Accepts primitive type 21 or 22, so anything isPixelUnit accepts also passes here.
        return this.getCssValue().getCSSValueType() == 1
                && (((CSSPrimitiveValue) this.getCssValue()).getPrimitiveType() == 21
                || ((CSSPrimitiveValue) this.getCssValue()).getPrimitiveType() == 22);
    }

    protected boolean isPercentUnit() {
        return this.getCssValue().getCSSValueType() == 1
                && ((CSSPrimitiveValue) this.getCssValue()).getPrimitiveType() == 23;
    }

    protected boolean isStringValue() {
        return this.getCssValue().getCSSValueType() == 2;
    }

    public CSSValue getCssValue() {
        return cssValue;
    }

    public String getStringValue2() {
        // Like getValueObject and getRgbColor, this casts without a check and throws
        // ClassCastException when the value is not of the cast type.
        return ((CSSPrimitiveValue) this.getCssValue()).getStringValue();
    }

    public LengthValue getValueObject() {
        return (LengthValue) this.getCssValue();
    }

    public RGBColor getRgbColor() {
        return ((CSSPrimitiveValue) this.getCssValue()).getRGBColorValue();
    }
}
