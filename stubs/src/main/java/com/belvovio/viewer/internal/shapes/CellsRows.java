// Stand-in support class of the bundled engine: the rows of a sheet that have content or settings.
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * The rows of a sheet.
 */
@SuppressWarnings("rawtypes")
public final class CellsRows implements Iterable
{
    private final WorksheetBase sheet;

    CellsRows(final WorksheetBase sheet)
    {
        this.sheet = sheet;
    }

    /** Gets the row at an index. */
    public SheetRow get(final int index)
    {
        return new SheetRow(this.sheet, index);
    }

    private TreeSet<Integer> indexes()
    {
        final TreeSet<Integer> rows = new TreeSet<>(this.sheet.cells.keySet());
        rows.addAll(this.sheet.rowHeights.keySet());
        rows.addAll(this.sheet.hiddenRows);
        return rows;
    }

    @Override
    public Iterator iterator()
    {
        final List<SheetRow> rows = new ArrayList<>();
        for (int index : this.indexes())
        {
            rows.add(new SheetRow(this.sheet, index));
        }
        return rows.iterator();
    }
}
