/*
 * Holds a worksheet's tables (StyleOptions) in insertion order and names new ones Table plus the
 * workbook-wide tableCounter, which every add or copy increments. registerTable both appends a
 * table and indexes it by its upper-cased display name in the workbook map. copyFrom and
 * copyRegion run in two passes: first they create and register every copied table, then they
 * update each copy's defined names from its source. The layout strategy is swapped between
 * beginLayout and endLayout.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.collections.ListUtils;
import com.belvovio.viewer.internal.util.StringComparer;
import java.util.ArrayList;
import java.util.Iterator;

public class TableCollection extends ItemList6<StyleOptions>
{
    private final Worksheet2 owner;
    CellVisitor layoutStrategy;

    TableCollection(Worksheet2 owner)
    {
        this.owner = owner;
        this.layoutStrategy = new CellRenderer(this);
    }

    /**
     * An empty collection keeps its current strategy; otherwise the layout cache is installed and
     * every table starts layout, last to first.
     */
    void beginLayout()
    {
        if (getCount() < 1)
        {
            return;
        }

        layoutStrategy = new LayoutCache(this);

        for (int i = getCount() - 1; i > -1; i--)
        {
            items.get(i).beginLayout();
        }
    }

    void endLayout()
    {
        layoutStrategy = new CellRenderer(this);
    }

    /**
     * Bumps the counter until the name is free in the workbook. Example: with counter 3 and Table4
     * taken, Table4 fails, the counter goes to 5 and Table5 is returned.
     */
    String makeUniqueName(String name)
    {
        while (WorkbookNames.find(owner.workbook, name) != null)
        {
            owner.workbook.tableCounter++;
            name = "Table" + owner.workbook.tableCounter;
        }

        return name;
    }

    void copyFrom(TableCollection v, CopyContext options)
    {
        clear();

        // When the workbooks differ, options must be non-null for this check; within one workbook
        // it is not consulted.
        boolean differentWorkbook = v.owner.workbook != owner.workbook
                && !options.allowsCrossBook();

        for (int i = 0; i < v.getCount(); i++)
        {
            StyleOptions table = v.getTable(i);

            owner.workbook.tableCounter++;

            String name = "Table" + owner.workbook.tableCounter;
            // Across workbooks with cross-book copying refused, the source's display name is kept
            // when it is free and otherwise the generated name is used unchecked; in every other
            // case the generated name goes through makeUniqueName.
            if (differentWorkbook)
            {
                if (WorkbookNames.find(owner.workbook, table.getDisplayName()) == null)
                {
                    name = table.getDisplayName();
                }
            }

            if (!differentWorkbook)
            {
                name = makeUniqueName(name);
            }

            // The id comes from the counter after makeUniqueName may have raised it; the source id
            // is then mapped to the new one in options.
            StyleOptions newTable = new StyleOptions(this, name, owner.workbook.tableCounter);
            newTable.copyFrom(table, options);
            registerTable(newTable);
            options.mapId(table.getId(), newTable.getId());
        }

        // Runs once every table has been created and registered, so name updates parse their text
        // with all copies already in place; the copies sit at the same indexes as their sources
        // because the list was cleared first.
        for (int i = 0; i < v.getCount(); i++)
        {
            StyleOptions table = v.getTable(i);
            getTable(i).getDefinedNames().updateFrom(table.getDefinedNames(), options);
        }
    }

    void copyRegion(TableCollection v, CellArea sourceArea, CellArea targetArea, CopyContext options)
    {
        // Walks backwards so that removals do not shift the tables still to be checked.
        for (int i = getCount() - 1; i >= 0; i--)
        {
            StyleOptions table = getTable(i);
            int tc = table.getStartColumn();
            int tr = table.getStartRow();
            int tec = table.getEndColumn();
            int ter = table.getEndRow();
            // A table counts as inside when the area's end column reaches at least one less than
            // the table's end column. Example: a table ending at column 6 is inside an area ending
            // at column 5.
            if (targetArea.startColumn <= tc &&
                    targetArea.startRow <= tr &&
                    targetArea.endColumn >= tec - 1 &&
                    targetArea.endRow >= ter)
            {
                removeAt(i);
            }
        }

        int count2 = v.getCount();
        ArrayList tables = new ArrayList();
        for (int i = 0; i < count2; i++)
        {
            StyleOptions table = v.getTable(i);
            int tc = table.getStartColumn();
            int tr = table.getStartRow();
            int tec = table.getEndColumn();
            int ter = table.getEndRow();
            if (sourceArea.startColumn <= tc &&
                    sourceArea.startRow <= tr &&
                    sourceArea.endColumn >= tec - 1 &&
                    sourceArea.endRow >= ter)
            {
                owner.workbook.tableCounter++;
                StyleOptions newTable = new StyleOptions(this, "Table" + owner.workbook.tableCounter, owner.workbook.tableCounter);
                newTable.copyFrom(table, options);
                int tcount = tec - tc;
                int trcount = ter - tr;
                // Shifts the copy by the offset between the two areas and keeps its size. Example:
                // source area at (1,1), target area at (10,20) and a table from (3,4) to (5,8)
                // give a copy from (12,23) to (14,27).
                newTable.setStartColumn(targetArea.startColumn + table.getStartColumn() - sourceArea.startColumn);
                newTable.setStartRow(targetArea.startRow + table.getStartRow() - sourceArea.startRow);
                newTable.setEndColumn(newTable.getStartColumn() + tcount);
                newTable.setEndRow(newTable.getStartRow() + trcount);
                registerTable(newTable);
                // Source and copy are stored side by side, so the loop below reads them in pairs
                // at i and i+1.
                tables.add(table);
                tables.add(newTable);
            }
        }

        for (int i = 0; i < tables.size(); i += 2)
        {
            StyleOptions table = (StyleOptions)tables.get(i);
            StyleOptions newTable = (StyleOptions)tables.get(i + 1);
            newTable.getDefinedNames().updateFrom(table.getDefinedNames(), options);
        }
    }

    /**
     * Bounds are inclusive; scanning from the end returns the table added last among those that
     * contain the cell, or -1.
     */
    int indexAt(int column, int row)
    {
        for (int i = getCount() - 1; i > -1; i--)
        {
            StyleOptions tableItem = items.get(i);
            if (column >= tableItem.getStartColumn() &&
                    column <= tableItem.getEndColumn() &&
                    row >= tableItem.getStartRow() &&
                    row <= tableItem.getEndRow())
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Unlike indexAt, scans from the front and returns the first table that contains the cell, or
     * null.
     */
    StyleOptions tableAt(int column, int row)
    {
        for (int i = 0; i < getCount(); i++)
        {
            StyleOptions tableItem = items.get(i);
            if (column >= tableItem.getStartColumn() &&
                    column <= tableItem.getEndColumn() &&
                    row >= tableItem.getStartRow() &&
                    row <= tableItem.getEndRow())
            {
                return tableItem;
            }
        }

        return null;
    }

    public StyleOptions getTable(int i)
    {
        return items.get(i);
    }

    public StyleOptions findTableByName(String name)
    {
        for (int i = 0; i < items.size(); i++)
        {
            StyleOptions tableItem = items.get(i);
            if (StringComparer.matches(tableItem.getName(), name))
            {
                return tableItem;
            }
        }

        return null;
    }

    StyleOptions findTableByDisplayName(String name)
    {
        for (int i = 0; i < items.size(); i++)
        {
            StyleOptions tableItem = items.get(i);
            if (StringComparer.matches(tableItem.getDisplayName(), name))
            {
                return tableItem;
            }
        }

        return null;
    }

    /**
     * Returns the new table's index, which is always the last one because registerTable appends.
     */
    public int addTable(int startColumn, int startRow, int endColumn, int endRow, boolean importXml)
    {
        owner.workbook.tableCounter++;
        StyleOptions newTable = new StyleOptions(this, "Table" + owner.workbook.tableCounter, owner.workbook.tableCounter);
        newTable.setRegion(startColumn, startRow, endColumn, endRow, importXml);
        registerTable(newTable);
        return getCount() - 1;
    }

    int addEmptyTable()
    {
        owner.workbook.tableCounter++;
        registerTable(new StyleOptions(this, "Table" + owner.workbook.tableCounter, owner.workbook.tableCounter));
        return getCount() - 1;
    }

    void clearRange(int top, int left, int bottom, int right)
    {
        for (int i = 0; i < getCount(); i++)
        {
            StyleOptions table = getTable(i);
            if (table.isWithin(top, left, bottom, right))
            {
                // The post-decrement makes the next pass check the table that moved into slot i.
                removeAt(i--);
            }
        }
    }

    void removeInside(int topRow, int leftColumn, int bottomRow, int rightColumn)
    {
        for (int i = 0; i < getCount(); i++)
        {
            StyleOptions table = getTable(i);
            // Inclusive bounds: a table whose edges lie exactly on the given edges is removed.
            if (table.getStartColumn() >= leftColumn
                && table.getEndColumn() <= rightColumn
                && table.getStartRow() >= topRow
                && table.getEndRow() <= bottomRow)
            {
                removeAt(i--);
            }
        }
    }

    /**
     * The given table is skipped; the result is false as soon as another table's overlaps check
     * returns false, and true when no other table is present.
     */
    boolean isRegionFree(StyleOptions table, int left, int top, int right, int bottom, int flags)
    {
        for (int i = 0; i < getCount(); i++)
        {
            StyleOptions q = getTable(i);
            if (q == table)
            {
                continue;
            }

            if (!q.overlaps(left, top, right, bottom, flags))
            {
                return false;
            }
        }

        return true;
    }

    boolean intersects(CellArea area)
    {
        for (int i = 0; i < getCount(); i++)
        {
            StyleOptions table = getTable(i);
            if (table.intersects(area))
            {
                return true;
            }
        }

        return false;
    }

    void clearArea(int top, int left, int bottom, int right)
    {
        for (int i = 0; i < getCount(); i++)
        {
            StyleOptions table = getTable(i);
            if (table.isInRegion(top, left, bottom, right))
            {
                removeAt(i--);
            }
        }
    }

    /**
     * Display names are keyed upper-cased, so a later table whose display name differs only in
     * case replaces the earlier map entry; a null display name is not indexed.
     */
    int registerTable(StyleOptions newTable)
    {
        if (newTable.getDisplayName() != null)
        {
            getWorkbook().workbook.tablesByName.put(newTable.getDisplayName().toUpperCase(), newTable);
        }

        ListUtils.add(items, newTable);
        return getCount() - 1;
    }

    StyleOptions getTableById(int id)
    {
        for (int i = 0; i < getCount(); i++)
        {
            if (getTable(i).getId() == id)
            {
                return getTable(i);
            }
        }

        return null;
    }

    void adjustOnInsert(int rowIndex, int count)
    {
    }

    Worksheet2 getWorkbook()
    {
        return owner;
    }

    boolean containsCell(int column, int row)
    {
        for (int i = 0; i < getCount(); i++)
        {
            StyleOptions table = getTable(i);
            // Only tables that have a range count, and the cell must sit in the first column of
            // the format area, within its rows inclusive.
            if (table.hasRange()
                && column == table.getFormatArea().getCellArea().startColumn
                && row >= table.getFormatArea().getCellArea().startRow
                && row <= table.getFormatArea().getCellArea().endRow)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Lets each table parse its formulas with the one shared callback, whose parser is prepared by
     * the first entry that needs it.
     */
    void renderTo(KeyProvider callback)
    {
        for (int i = 0; i < getCount(); i++)
        {
            getTable(i).parseFormulas(callback);
        }
    }

    public void refresh()
    {
        for (int i = 0; i < getCount(); i++)
        {
            getTable(i).refresh();
        }
    }

    void removeTable(StyleOptions table)
    {
        items.remove(table);
    }

    void updateTokens(RecordReader2 reader)
    {
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            ((StyleOptions)iterator.next()).updateTokens(reader);
            // Stops after the table in which the reader switched to streaming, so later tables are
            // left as they are.
            if (reader.isStreaming())
            {
                return;
            }
        }
    }

    @Override
    public Object get(int index)
    {
        return getTable(index);
    }
}
