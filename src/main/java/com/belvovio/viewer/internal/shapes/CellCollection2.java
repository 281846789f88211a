/*
 * Keeps one CellComments entry per row and column pair, in insertion order. Both add methods
 * return the index of the existing entry or of the new one, and get and getCell cast the stored
 * item back to CellComments.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.collections.ListUtils;

import java.util.ArrayList;

public class CellCollection2 extends ItemList6
{
    private Worksheet2 workbook;

    CellCollection2(Worksheet2 workbook)
    {
        this.workbook = workbook;
    }

    /**
     * A linear scan turns a repeated row and column into a no-op that returns the first match's
     * index; a new entry is appended, so its index is the count minus one.
     */
    public int add(int row, int column)
    {
        for (int i = 0; i < this.getCount(); i++)
        {
            CellComments c = (CellComments) this.items.get(i);
            if (c.getRow() == row && c.getColumn() == column)
            {
                return i;
            }
        }

        CellComments cc = new CellComments(this, row, column);
        ListUtils.addItem((ArrayList) this.items, (Object) cc);
        return this.getCount() - 1;
    }

    public int add(String cellName)
    {
        // One-element arrays act as out parameters that parseCellName fills with the row and
        // column.
        int[] row = {0};
        int[] col = {0};
        CellNames.parseCellName(cellName, row, col);
        return this.add(row[0], col[0]);
    }

    public CellComments getCell(int index)
    {
        return (CellComments) this.items.get(index);
    }

    void copyFrom(CellCollection2 source)
    {
        // Existing entries are dropped first. Each copy takes only its coordinates from the source
        // and this collection as owner, so it starts with an empty comment list.
        this.items.clear();
        for (int i = 0; i < source.items.size(); i++)
        {
            CellComments c = (CellComments) source.items.get(i);
            CellComments n = new CellComments(this, c.getRow(), c.getColumn());
            ListUtils.addItem((ArrayList) this.items, (Object) n);
        }

    }

    @Override
    public Object get(int index)
    {
        return this.getCell(index);
    }
}
