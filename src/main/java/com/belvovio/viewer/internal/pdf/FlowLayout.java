/*
 * Arranges children in rows from the right edge leftward, wrapping to a new row when the next
 * child would make the row wider than getAvailableHeight(). performLayout resets the row state,
 * lets placeChild walk the children recursively, then sets totalHeight from the last row's top
 * plus its height.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;

class FlowLayout extends WrapLayout {

    public FlowLayout(ContentProvider source) {
        super(source);
    }

    @Override
    void performLayout() {
        rowTop = 0;
        rowHeight = 0;
        rowWidth = 0;

        placeChild(0, 0, 0);

        totalHeight = rowTop + rowHeight;

        if (insets != null) {
            totalHeight += insets.getTopInset();
        }

        addInsets();
    }

    private void placeChild(int index, float h, float v) {
        if (index >= children.size()) {
            return;
        }

        ShapeLayout r = TypeHelper.asType(children.get_Item(index), ShapeLayout.class);
        if (r instanceof LayoutBox) {
            ((LayoutBox) r).performLayout();
        }

        // A row whose width is exactly +0.0 accepts any child, so a child wider than the limit
        // still gets a row to itself.
        if (rowWidth + r.getSize().getWidth() <= getAvailableHeight() || Float.floatToRawIntBits(rowWidth) == 0) {
            rowWidth += r.getSize().getWidth();
            totalWidth = Math.max(rowWidth, totalWidth);
            rowHeight = Math.max(rowHeight, r.getSize().getHeight());
        } else {
            rowTop += rowHeight;
            v += rowHeight;
            rowHeight = r.getSize().getHeight();
            rowWidth = r.getSize().getWidth();
            totalWidth = Math.max(rowWidth, totalWidth);
            h = 0;
        }
        placeChild(index + 1, h + r.getSize().getWidth(), v);
        // This runs after the recursive call returns, so the last child is positioned first; h is
        // the child's offset from the right edge, e.g. box width 100, h 0 and child width 30 give
        // x 70 plus the left inset.
        r.setPosition(new PointF2(getSize().getWidth() - h - r.getSize().getWidth() + insets.getLeftInset(), v + insets.getTopInset()));
    }
}
