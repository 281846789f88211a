/*
 * Expands border-radius into the four corner longhands. The value's tokens are split at a type 4
 * token into a horizontal group and a vertical group. The nth entry of each group goes to the nth
 * corner, in the order top-left, top-right, bottom-right, bottom-left. Without a vertical group
 * each corner gets a one-element array; otherwise it gets a two-element array pairing its
 * horizontal and vertical entries.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValue;
import com.belvovio.viewer.internal.c.a.ps.internal.value.DescriptorSetter;
import com.belvovio.viewer.internal.c.a.ps.internal.value.AbstractCssValue;
import com.belvovio.viewer.internal.core.render.ps.platform.collections.lists.EntryIterable;
import com.belvovio.viewer.internal.core.render.ps.platform.collections.lists.ItemList;
import com.belvovio.viewer.internal.core.render.ps.internal.properties.ShorthandProperty;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.render.ps.internal.model.PropertyId;

public class BorderRadiusProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.BORDER_RADIUS;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyLayers(StyleResolver resolver, DescriptorSetter setter, CssValue source, boolean source2) {
        // A type 4 token switches from the horizontal to the vertical radii; a second one is invalid.
        EntryIterable<CssValue> list = new EntryIterable<CssValue>();
        EntryIterable<CssValue> vertical = new EntryIterable<CssValue>();
        ItemList<CssValue> values = AbstractCssValue.detachList(source);
        // Tokens are appended to whichever group is active. It starts as the horizontal group and
        // switches at most once.
        EntryIterable<CssValue> active = list;

        for (CssValue value : values) {
            if (value.getType() == 4) {
                if (active == vertical) {
                    // Reached on a second separator, so a value with two type 4 tokens is rejected
                    // before any longhand is set.
                    throw invalidValue(value.getType());
                }

                active = vertical;
            } else {
                active.addItem(value);
            }
        }

        ItemList<CssValue> horizontalItems = toTypedList(list, CssValue.class);
        // An empty vertical group is kept as is instead of being converted, since the check below
        // only needs its size.
        ItemList<CssValue> verticalItems = vertical.size() != 0 ? toTypedList(vertical, CssValue.class) : vertical;

        // For "a b c d", then a separator token, then "e f g h": top-left gets [a, e], top-right
        // [b, f], bottom-right [c, g] and bottom-left [d, h]. Without the separator the corners
        // get [a], [b], [c] and [d].
        if (verticalItems.size() != 0) {
            // Apply sub properties
            setLonghand(setter, "border-top-left-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(0), verticalItems.get_Item(0)}), source2);
            setLonghand(setter, "border-top-right-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(1), verticalItems.get_Item(1)}), source2);
            setLonghand(setter, "border-bottom-right-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(2), verticalItems.get_Item(2)}), source2);
            setLonghand(setter, "border-bottom-left-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(3), verticalItems.get_Item(3)}), source2);
        } else {
            setLonghand(setter, "border-top-left-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(0)}), source2);
            setLonghand(setter, "border-top-right-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(1)}), source2);
            setLonghand(setter, "border-bottom-right-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(2)}), source2);
            setLonghand(setter, "border-bottom-left-radius", Array2.of(new CssValue[]{horizontalItems.get_Item(3)}), source2);
        }
    }
}
