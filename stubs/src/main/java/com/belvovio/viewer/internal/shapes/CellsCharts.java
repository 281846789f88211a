// Stand-in support class of the bundled engine: the charts of a sheet, counted from the file.
package com.belvovio.viewer.internal.shapes;

/**
 * The charts of a sheet.
 */
public final class CellsCharts
{
    private final int count;

    CellsCharts(final int count)
    {
        this.count = count;
    }

    /** Gets the number of charts. */
    public int getCount()
    {
        return this.count;
    }

    /** Gets a chart. */
    public CellsChart get(final int index)
    {
        if (index < 0 || index >= this.count)
        {
            throw new IndexOutOfBoundsException("Chart index " + index + " of " + this.count);
        }
        return new CellsChart();
    }
}
