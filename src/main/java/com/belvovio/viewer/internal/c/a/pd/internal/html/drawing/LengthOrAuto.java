/*
 * Holds either a concrete Length or the AUTO marker, and records which one it is in a cached
 * UnitType field. setLength stores a length and copies its unit type, while setAuto switches to
 * AUTO and drops the length. isAuto, equals and toString all read that cached type through
 * getUnitType_LengthOrAuto_New, which fills it from the base class when it is still unset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.validation.Guard;

public class LengthOrAuto extends Unit {
    private Length length;
    /**
     * Null after the no-argument constructor until it is first read or set; the getter then fills
     * it from the base class.
     */
    private UnitType unitType;


    public LengthOrAuto() {
        super(UnitType.AUTO);
    }

    public LengthOrAuto(Length length) {
        super(length.getUnitType());

        setLength(length);
    }

    public static LengthOrAuto to_LengthOrAuto(Length length) {
        return new LengthOrAuto(length);
    }

    public UnitType getUnitType_LengthOrAuto_New() {
        // After the no-argument constructor this picks up the AUTO passed to super.
        if (unitType == null) {
            unitType = super.getUnitType();
        }

        return unitType;
    }

    private void setUnitType_LengthOrAuto_New(UnitType value) {
        unitType = value;
    }


    public Length getLength() {
        return length;
    }

    public void setLength(Length value) {
        // Rejects null, so setAuto is how an instance enters the state without a length.
        Guard.notNull(value, "value");

        this.length = value;
        this.unitType = length.getUnitType();
    }

    public void setAuto() {
        // The length is cleared together with the type, so an auto instance holds no stale length.
        unitType = UnitType.AUTO;
        length = null;
    }

    public boolean isAuto() {
        return UnitType.op_Equality(getUnitType_LengthOrAuto_New(), UnitType.AUTO);
    }


    @Override
    public boolean equals(Unit obj) {
        // castOrNull gives null for a null argument or any other Unit type, and such arguments
        // compare unequal.
        LengthOrAuto another = TypeHelper.<LengthOrAuto>castOrNull(obj, LengthOrAuto.class);
        if (ObjectHelper.referenceEquals(null, another)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, another)) {
            return true;
        }

        if (isAuto() && another.isAuto()) {
            return true;
        }

        // Only the low eight bits of each category are compared; differing categories mean unequal
        // without looking at the lengths.
        if ((getUnitType_LengthOrAuto_New().getCategory() & 0xFF) != (another.getUnitType_LengthOrAuto_New().getCategory() & 0xFF)) {
            return false;
        }

        return getLength().equals(another.getLength());
    }

    @Override
    public String toString() {
        // In the auto state there is no length to print, so the unit type is formatted instead.
        if (isAuto()) {
            return StringHelper.format(MimeTypes.formatProvider, "{0}", new Object[]{getUnitType_LengthOrAuto_New()});
        }

        return length.toString();
    }
}
