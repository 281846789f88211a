/*
 * Abstract base for measured values that pairs a number with a UnitType and prints the two
 * together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class Dimension extends Numeric {
    public Dimension(double value, UnitType unitType) {
        // The anonymous NumericInit subclass sets value and type in its instance initializer, so
        // both are filled before Numeric receives the init object.
        super(new NumericInit() {{
            setValue(value);
            setType(unitType);
        }});
    }

    public Dimension(NumericInit numericInit) {
        super(numericInit);
    }

    public String toString() {
        return StringHelper.format(MimeTypes.formatProvider, "{0}{1}", new Object[]{getValue(), getUnitType()});
    }

    /**
     * The value is converted to toUnit first and then printed directly followed by toUnit, with no
     * separator.
     */
    public String toString(UnitType toUnit) {
        return StringHelper.format(MimeTypes.formatProvider, "{0}{1}", new Object[]{getValue(toUnit), toUnit});
    }
}
