/*
 * Lays out children left to right in rows, starting a new row when the next child would exceed the
 * available extent. Afterwards the totals are the widest row and the bottom of the last row, and
 * insets are added to them. Row position is kept in fields.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.pdf.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.pdf.internal.ms.System.MathHelper;

class WrapLayout
		extends LayoutBox
{
    public WrapLayout(ContentProvider provider)
    {
        super(provider);
    }

    @Override
    void performLayout()
    {
        // The top inset moves the first row down.
        if (insets != null)
        {
            rowTop += insets.getTopInset();
        }

        for (ShapeLayout child : children)
        {
            if (child.isFloating()) continue;
            LayoutBox renderer = TypeHelper.cast(child, LayoutBox.class);
            if (renderer != null)
            {
                renderer.performLayout();
            }
            float elemWidth;
            // Start a new row when the child does not fit the rest of the current one
            if (!(MathHelper.pow((elemWidth = rowWidth + child.getSize().getWidth()), 2) <= MathHelper.pow(
                    (getAvailableHeight()), 2)) && !FloatHelper.areEqual(rowWidth, 0f))
            {
                // The new row starts below the tallest child of the previous row, and the wrapped
                // child begins it at x = 0.
                rowTop += rowHeight;
                child.setPosition(new PointF2(0, rowTop));
                rowWidth = child.getSize().getWidth();
                rowHeight = child.getSize().getHeight();
                totalWidth = MathHelper.max(rowWidth, totalWidth);
                continue;
            }

            child.setPosition(new PointF2(rowWidth, rowTop));
            rowWidth += child.getSize().getWidth();
            totalWidth = MathHelper.max(rowWidth, totalWidth);
            rowHeight = MathHelper.max(rowHeight, child.getSize().getHeight());
        }
        // rowTop already includes the top inset at this point.
        totalHeight = rowTop + rowHeight;
        addInsets();
    }

    /**
     * Running row state: the top of the current row, its tallest child and its used width.
     */
    protected float rowTop;
    protected float rowHeight;
    protected float rowWidth;
}
