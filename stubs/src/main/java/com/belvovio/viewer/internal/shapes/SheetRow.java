// Stand-in for an absent class of the bundled engine: a row of a sheet.
package com.belvovio.viewer.internal.shapes;

/**
 * A row of a sheet.
 */
public class SheetRow
{
    private final WorksheetBase sheet;
    private final int index;

    SheetRow(final WorksheetBase sheet, final int index)
    {
        this.sheet = sheet;
        this.index = index;
    }

    /** Gets the row index. */
    public int getIndex()
    {
        return this.index;
    }

    /** Gets whether the row is hidden. */
    public boolean isHidden()
    {
        return this.sheet.hiddenRows.contains(this.index);
    }

    /** Gets the height in points, 0 when hidden. */
    public double getHeight()
    {
        return this.sheet.rowHeight(this.index);
    }
}
