// Stand-in support class of the bundled engine: a chart of a sheet (its data is not drawn by the stand-in).
package com.belvovio.viewer.internal.shapes;

/**
 * A chart of a sheet.
 */
public final class CellsChart
{
    CellsChart()
    {
    }

    /**
     * Recomputes the chart from its data; the stand-in keeps no chart data, so nothing changes.
     */
    public void refresh()
    {
        // no chart data is kept
    }
}
