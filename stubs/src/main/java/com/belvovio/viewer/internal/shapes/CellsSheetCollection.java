// Stand-in support class of the bundled engine: the sheets of a workbook (lookup, removal, active sheet).
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The sheets of a workbook, iterated as worksheets.
 */
@SuppressWarnings("rawtypes")
public final class CellsSheetCollection implements Iterable
{
    private final Workbook2 workbook;

    CellsSheetCollection(final Workbook2 workbook)
    {
        this.workbook = workbook;
    }

    /** Gets the number of sheets. */
    public int getCount()
    {
        return this.workbook.sheets.size();
    }

    /** Gets a sheet by index. */
    public Worksheet2 get(final int index)
    {
        return this.workbook.sheets.get(index);
    }

    /** Removes a sheet by name. */
    public void removeByName(final String name)
    {
        this.workbook.sheets.removeIf(sheet -> sheet.getName().equals(name));
        this.workbook.activeSheetIndex = Math.min(this.workbook.activeSheetIndex, Math.max(0, this.workbook.sheets.size() - 1));
    }

    /** Sets the active sheet. */
    public void setActiveSheetIndex(final int index)
    {
        this.workbook.activeSheetIndex = index;
    }

    @Override
    public Iterator iterator()
    {
        return new ArrayList<>(this.workbook.sheets).iterator();
    }
}
