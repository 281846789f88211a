/*
 * Holds an XYZ triple of floats with value equality, a matching hash, formatted text and copying.
 * equals and the static helpers compare through areEqual, which tests each component with float
 * ==. hashCode folds the same three components, so equal values hash alike. copy and Clone build a
 * fresh instance through copyTo, and CloneTo writes into an existing one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

public class XyzValue extends com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.structs.CloneableBase
{
    float xValue;
    float yValue;
    float zValue;

    public float getXValue()
    {
        return this.xValue;
    }

    public float getYValue()
    {
        return this.yValue;
    }

    public float getZValue()
    {
        return this.zValue;
    }

    public void setXValue(float value)
    {
        this.xValue = value;
    }

    public void setYValue(float value)
    {
        this.yValue = value;
    }

    public void setZValue(float value)
    {
        this.zValue = value;
    }

    public static boolean areEqual(XyzValue left, XyzValue right)
    {
        // Float == treats 0.0f and -0.0f as equal and makes NaN unequal to everything, including
        // itself; a null left or right throws NullPointerException.
        return left.xValue == right.xValue && left.yValue == right.yValue && left.zValue == right.zValue;
    }

    public static boolean areNotEqual(XyzValue left, XyzValue right)
    {
        return !areEqual(left, right);
    }

    public boolean equals(Object obj)
    {
        // The identity check makes an instance equal to itself even when a component is NaN, which
        // areEqual alone would reject.
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof XyzValue))
        {
            return false;
        }

        XyzValue other = (XyzValue)obj;
        return areEqual(other, this);
    }

    public int hashCode()
    {
        // Adding 0.0f maps -0.0 to 0.0, matching the float == used by areEqual.
        int hash = Float.floatToIntBits(this.xValue + 0.0f);
        // Each earlier sum is multiplied by 31 before the next component is added, so the order of
        // X, Y and Z affects the result.
        hash = 31 * hash + Float.floatToIntBits(this.yValue + 0.0f);
        hash = 31 * hash + Float.floatToIntBits(this.zValue + 0.0f);
        return hash;
    }

    public String toString()
    {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder stringBuilder = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder();
        stringBuilder.appendFormat("[X={0:F4};", this.xValue);
        stringBuilder.appendFormat(" Y={0:F4};", this.yValue);
        stringBuilder.appendFormat(" Z={0:F4}]", this.zValue);
        return stringBuilder.toString();
    }

    /**
     * Copies the entity to the target.
     * @param target The target.
     */
    public void copyTo(XyzValue target)
    {
        target.xValue = this.xValue;
        target.yValue = this.yValue;
        target.zValue = this.zValue;
    }

    /**
     * Creates a new entity of the same type with the same values.
     */
    public XyzValue copy()
    {
        XyzValue newObj = new XyzValue();
        this.copyTo(newObj);
        return newObj;
    }

    public static boolean isEqual(XyzValue left, XyzValue right)
    {
        // isEqual calls left.equals, so a null right returns false while a null left throws
        // NullPointerException.
        return left.equals(right);
    }

    @Override
    public Object Clone()
    {
        return copy();
    }

    @Override
    public void CloneTo(Object target)
    {
        // The cast throws ClassCastException when target is not an XyzValue.
        copyTo((XyzValue) target);
    }

}
