/*
 * Models a CSS length as a float value with a LengthUnit code, plus two flags, auto and inherit,
 * that take priority over the value in comparison and in text output. Lengths are mutable: copy
 * gives a separate instance, and toEms rewrites a length in place as em relative to a block font
 * size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.css2;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Equatable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a CSS length value with a unit.
 */
public class CssLength implements Equatable<CssLength> {
    /**
     * Every constructor chains to the four-argument one and overwrites this initial value.
     */
    private float value = -1;
    private int unit;
    private boolean inherit;
    private boolean auto;

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public CssLength(boolean auto) {
        // An auto length is stored as 0 pt with the auto flag set.
        this(0, LengthUnit.PT, auto, false);
    }

    public CssLength(float value) {
        // Without a unit, the value is taken as points (LengthUnit.PT).
        this(value, LengthUnit.PT, false, false);
    }

    public CssLength(float value, int unit) {
        this(value, unit, false, false);
    }

    public CssLength(float value, int unit, boolean auto, boolean inherit) {
        this.value = value;
        this.unit = unit;
        this.auto = auto;
        this.inherit = inherit;
    }

    public int getUnit() {
        return this.unit;
    }

    public void setUnit(int value) {
        this.unit = value;
    }

    public boolean isInherit() {
        return this.inherit;
    }

    public void setInherit(boolean value) {
        this.inherit = value;
    }

    public boolean isAuto() {
        return this.auto;
    }

    public void setAuto(boolean value) {
        this.auto = value;
    }

    @Override
    public boolean equals(Object obj) {
        // Comparison is delegated to sameAs after casting obj to CssLength.
        return sameAs(TypeHelper.castAs(obj, CssLength.class));
    }

    public boolean sameAs(CssLength cssLength) {
        if (ObjectHelper.referenceEquals(null, cssLength)) {
            return false;
        }

        // Two auto lengths, or two inherit lengths, are equal whatever their value and unit; a
        // flag decides only when both sides set it.
        if (this.isAuto() && cssLength.isAuto()) {
            return true;
        }

        if (this.isInherit() && cssLength.isInherit()) {
            return true;
        }

        // Otherwise unit and value decide, so new CssLength(true) equals new CssLength(0): both
        // are 0 pt, and the auto flag on only one side is not checked here.
        return this.getUnit() == cssLength.getUnit() && FloatHelper.areEqual(this.getValue(), cssLength.getValue());
    }

    private static final String valueFormat = "{0}{1}";

    @Override
    public String toString() {
        String unitName = null;
        // auto is tested before inherit, so a length with both flags prints as "auto".
        if (this.isAuto()) {
            return "auto";
        } else if (this.isInherit()) {
            return "inherit";
        } else {
            switch (getUnit()) {
                case LengthUnit.PT:
                    unitName = CssUnits.PT;
                    break;
                case LengthUnit.EM:
                    unitName = CssUnits.EM;
                    break;
                case LengthUnit.EX:
                    unitName = CssUnits.EX;
                    break;
                case LengthUnit.PERCENT:
                    unitName = CssUnits.PERCENT;
                    break;
                case LengthUnit.PX:
                    unitName = CssUnits.PX;
                    break;
                case LengthUnit.IN:
                    unitName = CssUnits.IN;
                    break;
                case LengthUnit.MM:
                    unitName = CssUnits.MM;
                    break;
                case LengthUnit.CM:
                    unitName = CssUnits.CM;
                    break;
                case LengthUnit.PC:
                    unitName = CssUnits.PC;
                    break;
                // LengthUnit.NONE and any unregistered code have no CSS unit text and make
                // toString throw.
                default:
                    throw new ArgumentOutOfRangeException2(
                            StringHelper.formatWithCulture(CultureInfo2.getInvariantCulture(), "The Unit is out of range: {0}", TypeHelper.box(getUnit())));
            }
            // The value is formatted with the invariant culture and followed directly by the unit
            // text with no space; for example, value 12 in PX gives the number followed by "px".
            return StringHelper.formatWithCulture(CultureInfo2.getInvariantCulture(), valueFormat, TypeHelper.box(this.getValue()), unitName);
        }
    }

    public boolean toEms(float blockFontSize) {
        // Relative units are left unchanged and reported with false.
        if (this.getUnit() == LengthUnit.EM
                || this.getUnit() == LengthUnit.EX
                || this.getUnit() == LengthUnit.PERCENT) {
            return false;
        }
        this.setUnit(LengthUnit.EM);
        // For example, 24 pt with blockFontSize 12 becomes 2 em; float division by a blockFontSize
        // of 0 yields an infinite or NaN value rather than an exception.
        this.setValue(this.getValue() / blockFontSize);

        return true;
    }

    public CssLength copy() {
        // All four fields are primitives, so the copy shares nothing with this instance.
        return new CssLength(this.value, this.unit, this.auto, this.inherit);
    }
}
