package com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Use the CSSValue interface to represent CSS values.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "CSSValue")
public abstract class CSSValue extends DOMObject {

    /**
     * This constant identify that the value is 'inherit'.
     */
    public static final int CSS_INHERIT = 0;

    /**
     * This constant identify that the value is a (@see CSSPrimitiveValue).
     */
    public static final int CSS_PRIMITIVE_VALUE = 1;

    /**
     * This constant identify that the value is a list of multiple values.
     */
    public static final int CSS_VALUE_LIST = 2;

    /**
     * This constant identify that the value is a custom value object.
     */
    public static final int CSS_CUSTOM = 3;

    private final int valueType;

    protected CSSValue(int valueType) {
        this.valueType = valueType;
    }

    /**
     * Two null references are equal, and a null left side is unequal to anything else. Otherwise
     * left.equals(right) decides, so a null right side is handled there.
     */
    public static boolean op_Equality(CSSValue left, CSSValue right) {
        if (ObjectHelper.referenceEquals(left, right)) {
            return true;
        }
        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        } else return left.equals(right);
    }

    public static boolean op_Inequality(CSSValue left, CSSValue right) {
        return !op_Equality(left, right);
    }

    /**
     * The css text.
     */
    @DOMNameAttribute(name = "cssText")
    public abstract String getCSSText();

    @DOMNameAttribute(name = "cssText")
    public abstract void setCSSText(String value);

    /**
     * A code defining the type of the value.
     */
    @DOMNameAttribute(name = "cssValueType")
    public int getCSSValueType() {
        return valueType;
    }

    @Override
    public String toString() {
        return getCSSText();
    }

    protected boolean equals(CSSValue obj) {

        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }

        // Only the low 16 bits of the type take part, both here and in hashCode.
        if ((valueType & 0xFFFF) != (obj.valueType & 0xFFFF)) {
            return false;
        }

        // Distinct objects of the same type with equal CSS text count as equal.
        return StringHelper.areEqual(getCSSText(), obj.getCSSText());
    }

    @Override
    public boolean equals(Object obj) {
        // Routes every argument to the typed overload, which decides equality.
        return equals(TypeHelper.safeCast(obj, CSSValue.class));
    }

    @Override
    public int hashCode() {
        // Uses the same masked type and text as equals, so equal values hash alike. This requires
        // getCSSText to return a non-null string.
        return (valueType & 0xFFFF) * 397 ^ getCSSText().hashCode();
    }
}
