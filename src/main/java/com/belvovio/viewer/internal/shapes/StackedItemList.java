/*
 * Collects OffsetRenderer items while tracking the sum of their offsetY, the largest offsetX and
 * the largest spacing, then draws them in a row from a start point.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.pdf.content.GraphicsState;
import java.util.ArrayList;

class StackedItemList
{
    private ArrayList items;
    float maxWidth;
    float totalHeight;
    float maxSpan;

    public StackedItemList() {
        this.maxWidth = 0.0f;
        this.totalHeight = 0.0f;
        this.maxSpan = 0.0f;
        this.items = new ArrayList<>();
    }

    public void addItem(final OffsetRenderer item) {
        ListUtils.add(this.items, item);
        // The totals update incrementally, so they match the list only when items are added
        // through this method.
        this.totalHeight += item.offsetY;
        if (this.maxWidth < item.offsetX) {
            this.maxWidth = item.offsetX;
        }
        if (this.maxSpan < item.spacing) {
            this.maxSpan = item.spacing;
        }
    }

    boolean hasItems() {
        return this.items.size() > 0;
    }

    ArrayList getItems() {
        return this.items;
    }

    public void render(final GraphicsState graphicsState, final PointF2 point) throws Exception {
        float x = point.getX();
        for (final OffsetRenderer item : (ArrayList<OffsetRenderer>) this.items) {
            // Every item shares one baseline shifted down by maxSpan, and x advances by each
            // item's offsetY: from (10, 5) with maxSpan 2 and offsetY 3 then 4, items draw at (10,
            // 7) and (13, 7).
            final float y = point.getY() + this.maxSpan;
            item.render(graphicsState, new PointF2(x, y));
            x += item.offsetY;
        }
    }
}
