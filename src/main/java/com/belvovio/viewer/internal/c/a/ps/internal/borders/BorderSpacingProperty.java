/*
 * Computes the inherited `border-spacing` property as a list of values. `computeValue` walks the
 * chain of values through the base parser's `computeValue`. It rejects negative lengths or
 * percentages, duplicates a lone value and refuses more than two.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.color2.LengthParser;
import com.belvovio.viewer.internal.c.a.ps.internal.model.CssPropertyId;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.units.LengthValue;
import com.belvovio.viewer.internal.c.a.ps.internal.units.NumericValue;
import com.belvovio.viewer.internal.c.a.ps.internal.units.PercentageValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValueErrors;
import com.belvovio.viewer.internal.c.a.ps.internal.values.Color2;
import com.belvovio.viewer.internal.c.a.ps.internal.values.ValueList;
import com.belvovio.viewer.internal.c.a.ps.internal.values.keywords.NamedColors;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.EntryIterable;

public class BorderSpacingProperty extends LengthParser {
    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
    public CssPropertyId getPropertyId() {
        return CssPropertyId.BORDER_SPACING;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Color2 getDefaultValue() {
        // The default is a list holding a single `ZERO`, whereas `computeValue` always returns two
        // entries.
        ValueList bs = new ValueList();
        bs.addValue(NamedColors.ZERO);
        return bs;
    }

    @Override
    public Color2 computeValue(CssValue value, StyleResolver resolver) {
        EntryIterable<Color2> values = new EntryIterable<Color2>();

        // This is a do-while, so the first value is processed before any null test. The method
        // therefore expects a non-null starting value.
        do {
            Color2 item = super.computeValue(value, resolver);
            NumericValue number = TypeHelper.castOrNull(item, NumericValue.class);

            if (number != null && (TypeHelper.isInstanceOf(number, LengthValue.class)
                    || TypeHelper.isInstanceOf(number, PercentageValue.class))) {
                // Only `LengthValue` and `PercentageValue` results are checked for sign. Other
                // results, or items that are not `NumericValue`, pass through unchecked.
                if (number.getValue(number.getUnit()) < 0.0) {
                    throw CssValueErrors.createNegativeValueError(number.getCssText());
                }
            }

            values.addItem(item);
            value = value.getNext();
        } while (value != null);

        // A single value applies to both directions
        if (values.size() == 1) {
            // One value fills both slots, for example `2px` becomes `[2px, 2px]`.
            values.addItem(values.get_Item(0));
        }

        // The count is checked only after every value has been computed. With four values where
        // the fourth is negative, the negative-value error is thrown, not this one. For `1px 2px
        // 3px` the error names `3px`.
        if (values.size() > 2) {
            throw createUnexpectedValueError(values.get_Item(2).toString());
        }

        return new ValueList(values);
    }
}
