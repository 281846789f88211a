/*
 * Defines the `border-top-right-radius` longhand. It is not inherited and defaults to a list
 * containing one zero. `computeValue` collects the base parser's result for each value in the
 * chain into a list, keeping their order.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.color2.LengthPercentageParser;
import com.belvovio.viewer.internal.c.a.ps.internal.model.CssPropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList;
import com.belvovio.viewer.internal.c.a.ps.internal.values.keywords.NamedColors;

public class BorderTopRightRadiusProperty extends LengthPercentageParser {
    @Override
    public String getName() {
        return "border-top-right-radius";
    }

    @Override
    public CssPropertyId getPropertyId() {
        return CssPropertyId.BORDER_TOP_RIGHT_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public Color2 getDefaultValue() {
        // The default is a list, matching the shape that `computeValue` returns.
        return new ValueList(NamedColors.ZERO);
    }

    @Override
    public Color2 computeValue(CssValue value, StyleResolver resolver) {
        ValueList bs = new ValueList();

        // An absent starting value produces an empty list. This method does not cap how many
        // values are collected.
        while (value != null) {
            bs.addValue(super.computeValue(value, resolver));
            value = value.getNext();
        }

        return bs;
    }
}
