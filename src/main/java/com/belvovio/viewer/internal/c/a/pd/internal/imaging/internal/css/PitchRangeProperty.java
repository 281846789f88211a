/*
 * Parses pitch-range, an inherited property whose default is normal. The node overload lets the
 * parent class parse the value and passes inherit through unchanged. It rejects any numeric result
 * whose unit code is not 1. The context overload checks the previous value and turns a number
 * outside 0 to 100 into normal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.units.CssNumber;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class PitchRangeProperty extends CssProperty {
    @Override
    public String getName() {
        return "pitch-range";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.PITCH_RANGE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return Keywords.normal;
    }

    @Override
    public CssValue parseValue(CssNode node, StyleResolver resolver) {
        CssValue value = super.parseValue(node, resolver);
        if (value == Keywords.inherit) {
            return value;
        }

        // Only plain numbers are accepted
        CssNumericValue numeric = (CssNumericValue) value;
        if (numeric.getUnitType() != 1) {
            // A value with any other unit code is rejected with invalidValue, which carries the
            // value's text.
            throw invalidValue(numeric.toString());
        }

        return value;
    }

    @Override
    public CssValue parseValue(CssValueContext context, StyleResolver resolver, String name, CssMode defaultUnit, 
				CssValue previous, int mode) {
        if (previous == null) {
            // With no previous value there is nothing to range-check, so the result of the
            // parent's parsing is returned as it is.
            return super.parseValue(context, resolver, name, defaultUnit, previous, mode);
        }

        // Values outside 0..100 fall back to the default
        CssNumber value = (CssNumber) previous;
        // The value is read with code 1, and both bounds are inclusive: 0 and 100 are kept, while
        // -1 or 100.5 become normal.
        float numeric = value.getValue((short) 1);
        if (numeric < 0 || numeric > 100) {
            return Keywords.normal;
        }

        return value;
    }
}
