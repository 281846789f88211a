// Stand-in support class of the bundled engine: the sheets of a workbook, with adding and copying.
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The sheets of a workbook.
 */
public final class CellsSheetList implements Iterable<Worksheet2>
{
    private final Workbook2 workbook;

    CellsSheetList(final Workbook2 workbook)
    {
        this.workbook = workbook;
    }

    /** Gets a sheet by index. */
    public Worksheet2 get(final int index)
    {
        return this.workbook.sheets.get(index);
    }

    /** Adds an empty sheet and returns its index. */
    public int add()
    {
        int n = this.workbook.sheets.size() + 1;
        while (this.exists("Sheet" + n))
        {
            n++;
        }
        this.workbook.sheets.add(new Worksheet2(this.workbook, "Sheet" + n));
        return this.workbook.sheets.size() - 1;
    }

    /** Adds a copy of a sheet and returns its index. */
    public int addCopy(final int index)
    {
        final Worksheet2 source = this.workbook.sheets.get(index);
        final Worksheet2 copy = new Worksheet2(this.workbook, source.getName());
        source.copyInto(copy);
        int n = 2;
        while (this.exists(source.getName() + " (" + n + ")"))
        {
            n++;
        }
        copy.name = source.getName() + " (" + n + ")";
        this.workbook.sheets.add(copy);
        return this.workbook.sheets.size() - 1;
    }

    private boolean exists(final String name)
    {
        for (Worksheet2 sheet : this.workbook.sheets)
        {
            if (sheet.getName().equalsIgnoreCase(name))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Iterator<Worksheet2> iterator()
    {
        return new ArrayList<>(this.workbook.sheets).iterator();
    }
}
