/*
 * Node whose properties hold a column index under key 0, a row index under key 1 and a merged flag
 * under key 5; getFirst resolves the cell and getSecond resolves the row through the node's
 * context.
 */
package com.belvovio.viewer.internal.layout7;

class MergedCell2 extends MathNode2 implements ChannelPair
{
    @Override
    int nodeType()
    {
        return 0;
    }

    private int getColumnIndex()
    {
        // Unboxing throws NullPointerException if the property holds null.
        return (Integer)this.getProperties().getValue(0);
    }

    private int getRowIndex()
    {
        return (Integer)this.getProperties().getValue(1);
    }

    @Override
    public final ChartElement getFirst()
    {
        return this.getContext().getCell(this.getRowIndex(), this.getColumnIndex());
    }

    @Override
    public final ChartElement getSecond()
    {
        return this.getContext().getRow(this.getRowIndex());
    }

    final boolean isMerged()
    {
        return (Boolean)this.getProperties().getValue(5);
    }
}
