/*
 * Converts text direction values to the CSS keywords "ltr" and "rtl" and back. Both directions use
 * the same order: value 0 and index 0 are "ltr", and 1 is "rtl".
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.engine.impl.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.engine.impl.internal.valueset.LayoutContext;

/**
 * Converts direction values to and from their CSS keywords.
 */
class DirectionConverter extends com.belvovio.viewer.internal.css.keywords.EnumConverter<LayoutContext> {
    private static final StringIndex directions = new StringIndex("ltr", "rtl");

    @Override
    public String format(LayoutContext value) {
        switch (value.getValue()) {
            case 0: {
                return "ltr";
            }
            case 1: {
                return "rtl";
            }
        }
        // Any other number falls out of the switch to this throw, so format never returns null.
        // tryParse instead returns false for unknown text and leaves result[0] unchanged.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, LayoutContext[] result) {
        switch (directions.indexOf(StringHelper.toLowerInvariant(value))) {
            case 0: {
                result[0] = LayoutContext.LTR;
                return true;
            }
            case 1: {
                result[0] = LayoutContext.RTL;
                return true;
            }
        }
        return false;
    }
}
