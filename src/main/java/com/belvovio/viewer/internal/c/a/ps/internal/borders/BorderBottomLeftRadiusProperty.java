/*
 * Defines border-bottom-left-radius on top of LengthParser, with a one-entry list holding ZERO as
 * the default. resolveValues resolves every item of the CssValue chain through LengthParser and
 * keeps the results, in chain order, in a ValueList.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.parsers.LengthParser;
import com.belvovio.viewer.internal.c.a.ps.internal.properties.PropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList;
import com.belvovio.viewer.internal.c.a.ps.internal.values.named.NamedColors;

public class BorderBottomLeftRadiusProperty extends LengthParser {
    @Override
    public String getName() {
        return "border-bottom-left-radius";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_BOTTOM_LEFT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // Wrapped in a list to match the list shape that resolveValues returns.
        return new ValueList(NamedColors.ZERO);
    }

    @Override
    public Color2 resolveValues(CssValue value, StyleResolver resolver) {
        ValueList list = new ValueList();
        // A null chain yields an empty list. Each further item adds one entry, so "4px 8px" gives
        // two entries.
        while (value != null) {
            list.add(super.resolveValues(value, resolver));
            value = value.getNext();
        }
        return list;
    }
}
