/*
 * Holds a float amount with a unit code, which is passed up as the primitive type and selects the
 * suffix from unitNames during serialization. getFloatValue returns the stored amount for any
 * requested unit, while the other getters and all setters throw from the base class. Equality
 * compares the primitive type and the amount, using FloatHelper for the float comparison.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class LengthValue extends PrimitiveValueBase {
    /**
     * The 31 entries cover unit codes 1 to 31, indexed by code minus one; several codes, 1 and 18
     * among them, map to an empty suffix. A code whose low 16 bits are 0 or above 31 throws
     * ArrayIndexOutOfBoundsException.
     */
    protected static final String[] unitNames = {StringHelper.EMPTY, "%", "em", "ex", "px", "cm", "mm", "in", "pt", "pc",
            "deg", "rad", "grad", "ms", "s", "Hz", "kHz", StringHelper.EMPTY, "emr", "ch", StringHelper.EMPTY,
            StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY, StringHelper.EMPTY,
            StringHelper.EMPTY, "dpi", "dpcm", "dppx"};

    private float amount;
    private int unitType;

    public LengthValue(float amount, int unitType) {
        super(unitType);
        this.amount = amount;
        this.unitType = unitType;
    }

    public static LengthValue of(float amount, int unitType) {
        return new LengthValue(amount, unitType);
    }

    @Override
    public String getCSSText() {
        // Amount 1.5 with unit code 3 gives the formatted amount followed by "em", index 2 of the
        // table.
        return StringHelper.concat(FloatHelper.format(amount, StyleResolver.defaultCssConstant),
                unitNames[(unitType & 0xffff) - 1]);
    }

    @Override
    public void setCSSText(String value) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public float getFloatValue(int unitType) {
        // No unit conversion happens here; the unit argument has no effect.
        return amount;
    }

    @Override
	protected boolean equals(CSSValue obj) {
		LengthValue length = TypeHelper.cast(obj, LengthValue.class);

		if (ObjectHelper.referenceEquals(null, length)) {
			return false;
		}

		if (ObjectHelper.referenceEquals(this, length)) {
			return true;
		}

		// Unlike its sibling classes, this compares getPrimitiveType rather than getCSSValueType,
		// and does not compare the unitType field on its own.
		return ValueComparer.areEqual(getPrimitiveType(), length.getPrimitiveType()) && FloatHelper.areEqual(amount, length.amount);
	}
}
