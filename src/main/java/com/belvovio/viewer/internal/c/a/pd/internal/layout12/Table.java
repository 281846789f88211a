/*
 * Holds table rows, each created through the factory with the table's column count so that its
 * cells share the width equally.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout12;

import com.belvovio.viewer.internal.c.a.pd.internal.layout23.Margin2;

public class Table extends AlignedBlock
{
    protected int columnCount;

    public Table(float width, Margin2 margin, int columns, LayoutBuilder context)
    {
        super(width, margin.copy(), context);
        this.columnCount = columns;
    }

    public Row addRow()
    {
        Row row = this.owner.getFactory().newRow(this.columnCount, this);
        this.add(row);
        return row;
    }

    @Override
    public AlignedBlock copy()
    {
        // The copy keeps the width, margin, column count, owner and location, but no rows.
        Table cloned = new Table(this.width, this.getMargin().copy(), this.columnCount, this.owner);
        cloned.copyLocationTo(this.getLocation().copy());
        return cloned;
    }
}
