/*
 * Shape holding a list of strings drawn in one font. Its bounds come from a fixed size when one is
 * set, and otherwise from measuring each string.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.platform.system.graphics.color.FontSpec;
import com.belvovio.viewer.internal.c.a.s.c.c.FontRegistry2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SizeF2;

public class TextBlock extends Shape2 {
    private FontSpec font = defaultFont;
    private ItemList<String> items;
    private int count;
    /**
     * Static, so it is set at class load before any instance field that copies it.
     */
    private static final FontSpec defaultFont = FontRegistry2.getInstance().create("Times New Roman", 12.0f, 0);
    private SizeF2 size = SizeF2.Empty.duplicate();

    public final FontSpec getFont() {
        return font;
    }

    public final ItemList<String> getItems() {
        return items;
    }

    public final int getCount() {
        return count;
    }

    /**
     * A non-empty size is used as is. Otherwise width and height start at the font size and grow
     * to the largest measured item, and the width gets 3.5 added. For example, font size 12 with
     * items measuring 30 x 10 and 20 x 14 gives 33.5 x 14, and null or empty items give 15.5 x 12.
     */
    @Override
    public RectangleF2 getBounds() {
        if (!size.isEmpty()) {
            return new RectangleF2(getOffset().copy(), size.duplicate());
        }

        float width = font.getSize();
        float height = font.getSize();

        for (int i = 0; items != null && i < items.size(); i++) {
            String item = items.get_Item(i);
            SizeF2 measure = font.measure(item).duplicate();

            if (measure.getWidth() > width)
                width = measure.getWidth();

            if (measure.getHeight() > height)
                height = measure.getHeight();
        }

        return new RectangleF2(getOffset().copy(), new SizeF2(width + 3.5f, height));
    }

    public final SizeF2 getSize() {
        return size;
    }
}
