/*
 * Stores a boolean in the holder's tag and converts it to and from the integer text 1 or 0, using
 * the invariant culture for output.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

class BooleanValue extends ValueHolder2 {
    /**
     * Leaves the tag unset; copyValue relies on this and sets the tag right after construction.
     */
    public BooleanValue(){

    }


    public BooleanValue(boolean defaultValue) {
        setTag(TypeHelper.<Boolean>wrap(defaultValue));
    }

    @Override
    public boolean parseValue(String text) {
        // Only text that parses to the integer 1 counts as true, so "0", "2" and "-1" all give
        // false. The method returns true only when the stored value actually changes.
        boolean newValue = IntParser.parseInt(text) == 1;
        if (TypeHelper.cast(getTag(), boolean.class) != newValue) {
            setTag(TypeHelper.<Boolean>wrap(newValue));
            return true;
        }
        return false;
    }

    @Override
    public String formatValue() {
        return IntParser.toString(TypeHelper.<Boolean>cast(getTag(), boolean.class) ? 1 : 0, CultureInfo2.invariant());
    }

    @Override
    protected ValueHolder2 copyValue() {
        BooleanValue v = new BooleanValue();
        v.setTag(TypeHelper.wrap(getTag()));
        return v;
    }
}
