/*
 * Holds an integer amount with a unit code. The same code is passed up as the primitive type and
 * used to pick a suffix from unitNames when the value is serialized. Both numeric getters return
 * the raw integer whatever unit is asked for, and other accessors and all setters throw from the
 * base class. Equality needs the same value type, unit code and number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class IntegerLengthValue extends PrimitiveValueBase {
    /**
     * The table is indexed by unit code minus one, so code 1 gives no suffix, code 2 gives "%" and
     * code 5 gives "px". Its 20 entries cover codes 1 to 20; any other code throws
     * ArrayIndexOutOfBoundsException in getCSSText.
     */
    protected static final String[] unitNames = {StringHelper.EMPTY, "%", "em", "ex", "px", "cm", "mm", "in", "pt", "pc",
            "deg", "rad", "grad", "ms", "s", "Hz", "kHz", StringHelper.EMPTY, "emr", "ch"};

    private int value;
    private int unitType;

    public IntegerLengthValue(int value, int unitType) {
        super(unitType);
        this.value = value;
        this.unitType = unitType;
    }

    public static IntegerLengthValue of(int value, int unitType) {
        return new IntegerLengthValue(value, unitType);
    }

    @Override
    public String getCSSText() {
        // Only the low 16 bits of unitType choose the suffix. Amount 12 with unit 5 is formatted
        // and then joined with "px".
        return StringHelper.concat(IntParser.format(value, StyleResolver.defaultCssConstant),
                unitNames[(unitType & 0xffff) - 1]);
    }

    @Override
    public void setCSSText(String value) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public float getFloatValue(int unitType) {
        // The requested unit is ignored; no conversion is done, so a caller asking for a different
        // unit gets the stored number unchanged.
        return value;
    }

    @Override
    public int getIntValue(int unitType) {
        return value;
    }

    @Override
	protected boolean equals(CSSValue obj) {
		IntegerLengthValue length = TypeHelper.cast(obj, IntegerLengthValue.class);

		if (ObjectHelper.referenceEquals(null, length))
			return false;

		if (ObjectHelper.referenceEquals(this, length))
			return true;

		return ValueComparer.areEqual(getCSSValueType(), length.getCSSValueType()) && unitType == length.unitType
				&& IntParser.areEqual(value, length.value);
	}
}
