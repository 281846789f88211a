/*
 * A CSS length made of a float value and an integer unit code, plus auto and inherit flags. The
 * flags take precedence over value and unit in both printing and comparison. toString maps unit
 * codes 0 to 8 to CSS suffixes and throws for any other code. convertToEm rewrites the value and
 * unit in place, and copy gives an independent instance to convert.
 */
package com.belvovio.viewer.internal.c.a.t.b.css;

import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.shared.render.lib.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.shared.render.system.ArgumentOutOfRangeException;

public class Length {

    /**
     * Both constructors assign the value, so the -1 initializer never survives construction.
     */
    private float value = -1;

    private boolean inherit;
    private int unit;
    private boolean auto;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Length(float value, int unit) {
        this(value, unit, false, false);
    }

    public Length(float value, int unit, boolean auto, boolean inherit) {
        this.value = value;
        this.unit = unit;
        this.auto = auto;
        this.inherit = inherit;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public boolean isInherit() {
        return inherit;
    }

    public boolean isAuto() {
        return auto;
    }

    @Override
    public boolean equals(Object obj) {
        return isEqualTo(TypeHelper.coerce(obj, Length.class));
    }

    public boolean isEqualTo(Length other) {
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        // Two auto lengths are equal whatever their values, and so are two inherit lengths;
        // otherwise unit and value must both match, so 12 with unit 0 and 12 with unit 4 differ.
        if (isAuto() && other.isAuto())
            return true;
        if (isInherit() && other.isInherit())
            return true;
        return getUnit() == other.getUnit() && SingleUtils.equalsValue(getValue(), other.getValue());
    }

    @Override
    public String toString() {
        if (isAuto())
            return "auto";
        if (isInherit())
            return "inherit";
        String result;
        // Codes map as 0 pt, 1 em, 2 ex, 3 %, 4 px, 5 in, 6 cm, 7 mm, 8 pc, so a length of 1 with
        // unit 4 prints its value followed directly by px.
        switch (getUnit()) {
            case 0:
                result = "pt";
                break;
            case 1:
                result = "em";
                break;
            case 2:
                result = "ex";
                break;
            case 3:
                result = "%";
                break;
            case 4:
                result = "px";
                break;
            case 5:
                result = "in";
                break;
            case 6:
                result = "cm";
                break;
            case 7:
                result = "mm";
                break;
            case 8:
                result = "pc";
                break;
            default:
                throw new ArgumentOutOfRangeException(StringHelper.formatWith(CultureData.getDefault(), "The Unit is out of range: {0}",
                        new Object[]{TypeHelper.boxInt(getUnit())}));
        }
        return StringHelper.formatWith(CultureData.getDefault(), "{0}{1}", new Object[]{TypeHelper.boxFloat(getValue()), result});
    }

    // converts absolute units to em; em, ex and % are left unchanged
    public boolean convertToEm(float fontSize) {
        // Returns false and leaves the length untouched for em, ex and percent. Any other unit is
        // divided straight by fontSize with no unit conversion first, so 24 becomes 2 em at
        // fontSize 12. A zero fontSize gives infinity, or NaN for a zero value, under float
        // division. The auto and inherit flags are left as they are.
        if (getUnit() == 1 || getUnit() == 2 || getUnit() == 3) return false;
        setUnit(1);
        setValue(getValue() / fontSize);
        return true;
    }

    public Length copy() {
        // All four fields go into a new object, so converting the copy leaves the original
        // unchanged.
        return new Length(value, unit, auto, inherit);
    }

}
