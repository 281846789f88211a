// Stand-in support class of the bundled engine: the columns of a sheet that have settings.
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * The columns of a sheet with their own width or visibility.
 */
@SuppressWarnings("rawtypes")
public final class CellsColumns implements Iterable
{
    private final WorksheetBase sheet;

    CellsColumns(final WorksheetBase sheet)
    {
        this.sheet = sheet;
    }

    private TreeSet<Integer> indexes()
    {
        final TreeSet<Integer> columns = new TreeSet<>(this.sheet.columnWidths.keySet());
        columns.addAll(this.sheet.hiddenColumns);
        return columns;
    }

    @Override
    public Iterator iterator()
    {
        final List<SheetColumn> columns = new ArrayList<>();
        for (int index : this.indexes())
        {
            columns.add(new SheetColumn(this.sheet, index));
        }
        return columns.iterator();
    }
}
