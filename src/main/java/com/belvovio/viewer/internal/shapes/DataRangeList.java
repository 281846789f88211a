/*
 * Ordered list of DataRange entries owned by a Series2, which it exposes through getWorkbook so
 * that ranges can reach their worksheet. It also keeps the ranges in step with row and column
 * removal, dropping each entry that shiftRows or shiftColumns reports as removed.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.model.shapes.system.lang.collections.ListUtils;

public class DataRangeList extends ItemList6
{
    private Series2 owner;

    DataRangeList(Series2 owner)
    {
        this.owner = owner;
    }

    Series2 getWorkbook()
    {
        return this.owner;
    }

    public DataRange getRange(int index)
    {
        return (DataRange) this.items.get(index);
    }

    void addRange(DataRange range)
    {
        ListUtils.addItem(this.items, range);
    }

    public int addFormulaRange(String formula, int row, int column)
    {
        DataRange r = new DataRange(this);
        // The formula is set before the position is stored or the range is added; if setFormula
        // throws, the list is unchanged.
        r.setFormula(formula);
        r.setRow(row);
        r.setColumn(column);
        ListUtils.addItem(this.items, r);
        return this.items.size() - 1;
    }

    Worksheet2 getCellTable()
    {
        return this.owner.owner.getWorksheet();
    }

    /**
     * The render context comes from the worksheet's parent workbook sheets, and DataRange passes
     * it to writeBlock when it rewrites copied tokens.
     */
    RenderContext2 getDrawContext()
    {
        return this.owner.owner.getWorksheet().getParentWorkbook().getSheets();
    }

    void removeRows(int startRow, int offset, int startColumn, int endColumn)
    {
        // Walks from the end so that removing an entry does not shift the indices still to be
        // visited.
        for (int i = this.getCount() - 1; i > -1; i--)
        {
            if (((DataRange) this.items.get(i)).shiftRows(startRow, offset, startColumn, endColumn))
            {
                this.items.remove(i);
            }
        }

    }

    void removeColumns(int startColumn, int offset, int startRow, int endRow)
    {
        // Uses the same backward walk as removeRows, with shiftColumns deciding each removal.
        for (int i = this.getCount() - 1; i > -1; i--)
        {
            if (((DataRange) this.items.get(i)).shiftColumns(startColumn, offset, startRow, endRow))
            {
                this.items.remove(i);
            }
        }

    }

    @Override
    public Object get(int index)
    {
        return this.getRange(index);
    }
}
