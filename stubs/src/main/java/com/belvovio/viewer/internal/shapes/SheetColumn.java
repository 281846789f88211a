// Stand-in for an absent class of the bundled engine: a column of a sheet.
package com.belvovio.viewer.internal.shapes;

/**
 * A column of a sheet.
 */
public class SheetColumn
{
    private final WorksheetBase sheet;
    private final int index;

    SheetColumn(final WorksheetBase sheet, final int index)
    {
        this.sheet = sheet;
        this.index = index;
    }

    /** Gets the column index. */
    public int getIndex()
    {
        return this.index;
    }

    /** Gets whether the column is hidden. */
    public boolean isHidden()
    {
        return this.sheet.hiddenColumns.contains(this.index);
    }
}
