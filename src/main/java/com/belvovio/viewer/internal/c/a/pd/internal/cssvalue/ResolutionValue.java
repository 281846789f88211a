/*
 * Holds a resolution amount with its own unit code, while the primitive type is fixed at 18.
 * getCSSText appends the unit name taken from a three-entry table. getFloatValue returns the
 * amount as stored for the same unit, converts only between codes 28 and 30 through
 * ResolutionConverter, and throws for every other pair. Equality needs the same value type, unit
 * code and amount.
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

public class ResolutionValue extends PrimitiveValueBase {
    /**
     * With three entries, only codes 28 to 30 in the low 16 bits can be serialized; any other code
     * throws ArrayIndexOutOfBoundsException in getCSSText.
     */
    protected static final String[] unitNames = {"dpi", "dpcm", "dppx"};
    private float amount;
    private int unitType;

    public ResolutionValue(float amount, int unitType) {
        // The primitive type stays 18 for every unit, so only the unitType field tells the units
        // apart.
        super(18);
        this.amount = amount;
        this.unitType = unitType;
    }

    @Override
    public String getCSSText() {
        // unit types 28..30 map to the dpi, dpcm and dppx names
        return StringHelper.concat(FloatHelper.format(amount, StyleResolver.defaultCssConstant), unitNames[(unitType & 0xffff) - 28]);
    }

    @Override
    public void setCSSText(String value) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public float getFloatValue(int unitType) {
        // A request in the stored unit returns the amount untouched, including for code 29, which
        // has no conversion.
        if (unitType == this.unitType) {
            return amount;
        }

        // Only the 28 and 30 pair converts, in either direction. Code 29 never converts: stored 29
        // asked for 28, or stored 28 asked for 29, falls through and throws.
        switch (this.unitType) {
            case 28:
                switch (unitType) {
                    case 30:
                        return ResolutionConverter.dpiToDppx(amount);
                }
                break;
            case 30:
                switch (unitType) {
                    case 28:
                        return ResolutionConverter.dppxToDpi(amount);
                }
                break;
        }

        // Reached for any unit pair that was not handled above.
        throw DomExceptions.invalidAccessError();
    }

    @Override
	protected boolean equals(CSSValue obj) {
		ResolutionValue resolution = TypeHelper.cast(obj, ResolutionValue.class);

		if (ObjectHelper.referenceEquals(null, resolution)) {
			return false;
		}

		if (ObjectHelper.referenceEquals(this, resolution)) {
			return true;
		}

		return ValueComparer.areEqual(getCSSValueType(), resolution.getCSSValueType()) && unitType == resolution.unitType && FloatHelper.areEqual(amount, resolution.amount);
	}
}
