/*
 * Lays out the cells of one table row side by side: each added element goes to the right of the
 * existing ones, and the row's height is that of its tallest child.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.BaseElement;
import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Margin2;

public class Row extends AlignedBlock
{
    /**
     * Table.addRow passes its column count here, and NodesFactory.newCell divides the row width by
     * it.
     */
    private final int index;

    public Row(float width, Margin2 margin, int idx, LayoutBuilder context)
    {
        super(width, margin.copy(), context);
        this.index = idx;
    }

    public int getIndex()
    {
        return this.index;
    }

    public ActiveBlock addCell()
    {
        ActiveBlock cell = this.owner.getFactory().newCell(this);
        this.add(cell);
        return cell;
    }

    @Override
    public BaseElement add(BaseElement element)
    {
        // The offset is taken before the add, so it excludes the new element: inner x 10 with
        // cells 100 and 100 gives x 210.
        float x = this.getInnerRect().getX() + this.sumChildWidths();
        element = super.add(element);
        element.copyLocationTo(new PointF2(x, this.getInnerRect().getY() + element.getSize().getHeight()).copy());
        return element;
    }

    @Override
    public float getTotalHeight()
    {
        float height = 0;
        float _max_height = 0;
        for (BaseElement element : this){
            height = element.getSize().getHeight();
            _max_height = height > _max_height ? height : _max_height;
        }
        // An empty row reports 0.
        return _max_height;
    }
}
