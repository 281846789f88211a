/*
 * Expands the `border-style` shorthand into the four per-side style longhands. `applyTo` pads the
 * detached value list to four entries, following the usual one-to-four value pattern. It rejects a
 * fifth value and then sets top, right, bottom and left in index order, all with the same
 * important flag.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.color2.ShorthandParser;
import com.belvovio.viewer.internal.c.a.ps.internal.model.CssPropertyId;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.c.a.ps.internal.value.AbstractCssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.DescriptorSetter;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericList;

public class BorderStyleProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "border-style";
    }

    @Override
    public CssPropertyId getPropertyId() {
        return CssPropertyId.BORDER_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyTo(StyleResolver resolver, DescriptorSetter descriptor, CssValue value, boolean isImportant) {
        GenericList<CssValue> valueList = AbstractCssValue.detachList(value);

        // Expand one to three values to top, right, bottom and left
        switch (valueList.size()) {
            // One value is copied three times, so `solid` sets all four sides to `solid`.
            case 1:
                valueList.addItem(valueList.get_Item(0));
                valueList.addItem(valueList.get_Item(0));
                valueList.addItem(valueList.get_Item(0));
                break;
            // Two values give top = first, right = second, bottom = first, left = second. For
            // example, `solid dashed` makes the top and bottom sides `solid` and the left and
            // right sides `dashed`.
            case 2:
                valueList.addItem(valueList.get_Item(0));
                valueList.addItem(valueList.get_Item(1));
                break;
            // Three values give the left side the right side's value: for `a b c` the left side is
            // `b`.
            case 3:
                valueList.addItem(valueList.get_Item(1));
                break;
        }

        // A list of four passes through the switch unchanged. A list of five or more throws,
        // naming the item at index 4.
        if (valueList.size() > 4) {
            throw createInvalidValueError(valueList.get_Item(4));
        }

        // Indexes 0 to 3 map to top, right, bottom and left, matching the padding above.
        descriptor.setProperty("border-top-style", valueList.get_Item(0), isImportant);
        descriptor.setProperty("border-right-style", valueList.get_Item(1), isImportant);
        descriptor.setProperty("border-bottom-style", valueList.get_Item(2), isImportant);
        descriptor.setProperty("border-left-style", valueList.get_Item(3), isImportant);
    }

}
