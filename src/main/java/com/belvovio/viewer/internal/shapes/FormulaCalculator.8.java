package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.model.pivot.common.util.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.model.pivot.common.util.ValueConverter;
import com.belvovio.viewer.internal.cells.model.pivot.common.util.collections.ListUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

// Builds the sorted item trees of the pivot fields, filters items by their criteria, fills the
// header cells of the data fields and caches the sorted index maps of the row and column fields.
class FormulaCalculator {
    PivotView calcContext;
    CellGrid grid;
    WorkbookContext document;
    SortItem minItem, maxItem;
    ArrayList items;
    int[][] filterIndexes;
    private boolean[] enabledFlags;
    int colCursor = 0;
    boolean cancelled;
    boolean evaluating = false;
    int count = 0;
    boolean changed = false;
    int rows = 0;
    int cols = 0;
    int dataFieldCount = 0;
    int cellCount = 0;
    CellArea totalRegion;
    private String headerLabel = "", rowLabel = "";
    boolean isDirty = false;
    private int scanStart = 0;
    int[][] cachedRowMap;
    int[][] cachedColMap;
    static boolean debugMode = false;


    /**
     * Sorting comparator for sort item
     */
    private class OrderComparator implements Comparator  {
        private boolean descending;
        public OrderComparator(boolean desc)
        {
            descending = desc;
        }
        @Override
        public int compare(Object x, Object y)
        {
            if (x instanceof SortItem && y instanceof SortItem)
                return descending ?
                            ValueConverter.compare(((SortItem)x).key, ((SortItem)y).key) :
                            ValueConverter.compare(((SortItem)y).key, ((SortItem)x).key);
            else
                return descending ? 1 : -1;
        }
    }

    private class CacheEntry
    {
        private HashMap map;
        private HashMap cellMap;
        private double[][] values;
        HashMap getMap()
        {
            return map;
        }
        double [][] getValues()
        {
            return values;
        }
        CacheEntry(HashMap map, HashMap cellMap, double[][] values)
        {
            this.map = map;
            this.cellMap = cellMap;
            this.values = values;
        }
    }

    private ArrayList  findMatchingItems(int index, PivotField pivotField, PivotItem field)
    {
        int	i;
        ArrayList matchingItems = new ArrayList();

        for (i = 0 ; i < pivotField.settings.entries.size() ; i++)
        {
            CopyState entry = (CopyState)pivotField.settings.entries.get(i);

            if (entry.value instanceof CalendarDate) {

                CalendarDate date = (CalendarDate)entry.value;

                // Grouping kind 6 buckets dates by quarter, with index 1 to 4 standing for months
                // 1-3, 4-6, 7-9 and 10-12. Kind 5 matches the month equal to index.
                if (pivotField.settings.grouping.kind == 6)
                {
                    // Quarter grouping

                    if (index == 1)
                    {
                        if (date.getMonth() >= 1 && date.getMonth() <= 3)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 2)
                    {
                        if (date.getMonth() >= 4 && date.getMonth() <= 6)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 3)
                    {
                        if (date.getMonth() >= 7 && date.getMonth() <= 9)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 4)
                    {
                        if (date.getMonth() >= 10 && date.getMonth() <= 12)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                }
                else if (pivotField.settings.grouping.kind == 5)
                {
                    if (index == 1)
                    {
                        if (date.getMonth() == 1)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 2)
                    {
                        if (date.getMonth() == 2)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 3)
                    {
                        if (date.getMonth() == 3)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 4)
                    {
                        if (date.getMonth() == 4)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 5)
                    {
                        if (date.getMonth() == 5)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 6)
                    {
                        if (date.getMonth() == 6)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 7)
                    {
                        if (date.getMonth() == 7)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 8)
                    {
                        if (date.getMonth() == 8)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 9)
                    {
                        if (date.getMonth() == 9)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 10)
                    {
                        if (date.getMonth() == 10)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 11)
                    {
                        if (date.getMonth() == 11)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                    else if (index == 12)
                    {
                        if (date.getMonth() == 12)
                            ListUtils.add(matchingItems, Integer.valueOf(i));
                    }
                }
                else if (pivotField.settings.grouping.kind == 7)
                {
                    int		year;
                    // The first four characters of the item value are read as the year. An entry
                    // whose value cannot be parsed is skipped rather than failing the whole match.
                    String	yearText = (String)field.getValue();
                    try {
                        year = NumberParser.parseInt(yearText.substring(0, 4));
                    }
                    catch (Exception e) {
                        continue;
                    }

                    if (date.getYear() == year)
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
                else if (pivotField.settings.grouping.kind == 4)
                {
                    // The first and last boundary items are never matched for day, hour, minute or
                    // second grouping. For the others, index is one more than the day of year,
                    // hour, minute or second that it matches.
                    if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
                        continue;

                    if (index == date.getDayOfYear() + 1)
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
                else if (pivotField.settings.grouping.kind == 3)
                {
                    if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
                        continue;

                    if (date.getHour() == index - 1)
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
                else if (pivotField.settings.grouping.kind == 2)
                {
                    if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
                        continue;

                    if (date.getMinute() == index - 1)
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
                else if (pivotField.settings.grouping.kind == 1)
                {
                    if ((index == 0) || (index == pivotField.settings.grouping.boundaries.size() - 1))
                        continue;

                    if (date.getSecond() == index - 1)
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
            }
            else if ((entry.value instanceof Integer) || (entry.value instanceof Double))
            {
                double value = 0.0;

                if (entry.value instanceof Integer)
                    value = ((Integer)entry.value).intValue();
                else
                    value = ((Double)entry.value).doubleValue();

                // A value starting with '<' matches numbers below the bound. A value containing
                // '-' is an inclusive range, so "10-20" matches 10 through 20. Any other value has
                // its first character dropped and matches numbers above the bound.
                if (StringBuilderUtils.toText(field.getValue()).indexOf('<') != -1)
                {
                    if (!(value >= NumberParser.parseDouble(StringBuilderUtils.toText(field.getValue()).substring(1))))
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
                else if (StringBuilderUtils.toText(field.getValue()).indexOf("-") != -1)
                {
                    int pos = StringBuilderUtils.toText(field.getValue()).indexOf('-');
                    double min = NumberParser.parseDouble(StringBuilderUtils.toText(field.getValue()).substring(0, 0 + pos));
                    double max = NumberParser.parseDouble(StringBuilderUtils.toText(field.getValue()).substring(pos + 1));

                    if (!(value < min) && !(value > max))
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
                else {
                    if (!(value <= NumberParser.parseDouble(StringBuilderUtils.toText(field.getValue()).substring(1))))
                        ListUtils.add(matchingItems, Integer.valueOf(i));
                }
            }
        }
        return matchingItems;
    }

    private static HashMap buildColumnGroups(
                            int index,
                            ArrayList list,
                            ArrayList rows,
                            int count,
                            boolean load)
    {
        HashMap result = null;
        int i;

        // Without load, rows are only copied into list and null is returned. With load, every row
        // is also filed under its value at the given position, keeping row order. Rows whose value
        // there is null go only into list.
        if (!load)
        {
            for (i = 0; i < count; i++)
                ListUtils.add(list, rows.get(i));
        }
        else {
            result = new HashMap();

            for (i = 0; i < count; i++)
            {
                ValueHolder item = (ValueHolder)rows.get(i);
                ListUtils.add(list, item);

                Object fieldIndex = item.values[index];
                if (fieldIndex != null)
                {
                    int idx = ((Integer)fieldIndex).intValue();

                    if (result.get(Integer.valueOf(idx)) == null)
                        result.put(Integer.valueOf(idx), new ArrayList());

                    ListUtils.add((ArrayList)result.get(Integer.valueOf(idx)), item);
                }
            }
        }

        return result;
    }

    private void buildItemTree(
                                SortItem	pItem,
                                FieldList	pFields,
                                int	pFieldIndex,
                                boolean	pAddEmpty,
                                boolean	pLevel,
                                boolean	pFlag,
                                FormulaEvaluator	pTables
                                )
    {
        int	i;
        PivotItem field;
        int[] map=null;
        PivotField pivotField = pFields.getPivotField(pFieldIndex);
        FieldCollection fields = pivotField.getFields();
        int fieldCount = fields.getCount();
        if (pivotField.isCached())
        {
            if (!debugMode)
            {
                buildCachedIndexes();
                // debugMode is static and is only set here and cleared at the end of
                // computeItemTrees, so the cached index maps are built once per tree computation
                // and shared by every instance until then. Clearing it elsewhere makes the maps
                // get rebuilt on each recursive call.
                debugMode = true;
            }

            // A remap array is taken only when the field has cache index -1 and the map was built.
            // It turns position i into the field index used for both lookup and sort key.
            if (pivotField.getCacheIndex() == -1)
            {
                if (pFields.getType() == 1)
                {
                    if (cachedColMap != null)
                        map = cachedColMap[pFieldIndex];
                }
                else
                {
                    if (cachedRowMap != null)
                        map = cachedRowMap[pFieldIndex];
                }
            }
        }
        boolean	sort = (pivotField.settings != null && pivotField.settings.grouping != null) ? true : false;
        boolean	mapUsed = (map != null) ? true : false;
        int index = pivotField.sortInfo.index;
        ArrayList	subItems = new ArrayList();

        ArrayList items = pItem.children;

        if (items == null)
            return;

        boolean[] itemUsed = new boolean[items.size()];
        scanStart = 0;


        // Rows are hashed by field index only on the first pass of a large level: more than 50000
        // rows and more fields than 80% of the rows. For 60000 rows that means more than 48000
        // fields. Otherwise rowMap stays null and each field scans subItems with the itemUsed
        // flags.
        HashMap rowMap = buildColumnGroups(
            index, subItems, items, items.size(),
            !pLevel && items.size() > 50000 && (fieldCount > items.size() * 0.8));

        for (i = 0; i < fieldCount; i++)
        {
            // Cancellation is polled every 1000 fields, not on every field.
            if (i > 0 && i % 1000 == 0)
                document.cancellation.checkCancelled();

            if (mapUsed)
                field = fields.getField(map[i]);
            else
                field = fields.getField(i);

            if (field.isReadOnly())
                continue;

            // At a leaf level, or for a visible item of an inline field, the new item shares the
            // parent's children list itself instead of a filtered subset.
            if ((pLevel) ||
                (pivotField.isInline && field.isVisible()))
            {
                SortItem newItem = new SortItem();
                ListUtils.add(pItem.subItems, newItem);
                newItem.field = field;
                if (mapUsed)
                    newItem.key = map[i];
                else
                    newItem.key = i;
                newItem.children = pItem.children;
            }
            else if (sort && pivotField.settings.grouping.groupIndex != -1)
            {
                ArrayList matchingItems = null;
                ArrayList pGroups = new ArrayList();
                ArrayList	toFlat = null;
                int groupIndex = pivotField.settings.grouping.groupIndex;

                // With no cache entries, the overload that also takes the group index does the
                // matching. Otherwise the entries are matched by value.
                if (pivotField.settings.entries == null || pivotField.settings.entries.size() == 0)
                    matchingItems = findMatchingItems(field.getIndex(), pivotField, field, groupIndex);
                else {
                    if (pivotField.settings.entries != null)
                        matchingItems = findMatchingItems(field.getIndex(), pivotField, field);
                }

                toFlat = new ArrayList();
                int	j, length = matchingItems.size();

                for (j = 0; j < length; j++)
                {
                    if (groupIndex >= 0)
                    {
                        ArrayList subItems1 =
                            takeMatchingRows(subItems, groupIndex, ((Integer)matchingItems.get(j)).intValue(), itemUsed);
                        if (subItems1.size() != 0)
                            ListUtils.add(toFlat, subItems1);
                    }
                }
                if (toFlat.size() != 0)
                {
                    SortItem newItem = new SortItem();
                    ListUtils.add(pItem.subItems, newItem);
                    newItem.field = field;
                    if (mapUsed)
                        newItem.key = map[field.computeIndex()];
                    else
                        newItem.key = field.computeIndex();
                    newItem.children = toFlat;
                }
            }
            else if (index >= 0)
            {
                ArrayList subItems1 = null;

                if (rowMap != null)
                {
                    subItems1 = (ArrayList) rowMap.get(field.getIndex());
                    if (subItems1 == null)
                        subItems1 = new ArrayList();
                }
                else
                    subItems1 = takeMatchingRows(subItems, index, field.getIndex(), itemUsed);
                // Items with no rows are added only when pAddEmpty is set. In that case the item
                // gets an empty children list rather than null.
                if (subItems1.size() == 0)
                {
                    if (pAddEmpty)
                    {
                        SortItem newItem = new SortItem();
                        ListUtils.add(pItem.subItems, newItem);
                        newItem.field = field;
                        if (mapUsed)
                            newItem.key = map[i];
                        else
                            newItem.key = i;
                        newItem.children = subItems1;
                    }
                }
                else {
                    {
                    SortItem newItem = new SortItem();
                    ListUtils.add(pItem.subItems, newItem);
                    newItem.field = field;
                    if (mapUsed)
                        newItem.key = map[i];
                    else
                        newItem.key = i;
                    newItem.children = subItems1;
                    }
                }
            }
        }

        // Top and value filters run before sorting and before recursion, so deeper levels are
        // built only under the items that survive. When isDirty is set no filter is applied.
        if (!isDirty)
        {
            applyTableCellFilters(pItem, pTables, pivotField);
        }

        int groupCount = pItem.subItems.size();

        /* Now sort the data */
        if ((sort) &&
                (pivotField.isCached() && pivotField.isAscending() == false))
        {
            Collections.sort(pItem.subItems, new OrderComparator(!pivotField.isAscending()));
        }

        fieldCount = pFields.getCount();

        // groupCount was taken before the loop, so only items built at this level are descended
        // into. Hidden items and items with null children are not expanded. Recursion stops at the
        // last field of pFields.
        for (i = 0; i < groupCount; i++)
        {
            SortItem newItem = (SortItem)pItem.subItems.get(i);

            if (!newItem.field.isHidden() && newItem.children != null)
            {
                if ((pFieldIndex + 1) != fieldCount)
                {
                    PivotField tablePivotField = pFields.getPivotField(pFieldIndex + 1);
                    buildItemTree(newItem, pFields, pFieldIndex + 1, tablePivotField.hasSubtotals(), tablePivotField.hasGrandTotals(), pFlag, pTables);
                }
            }
        }
        // This runs after recursion, so read-only items still get their subtrees built before
        // their children are dropped.
        if (pFlag)
        {
            for (i = 0; i < groupCount; i++)
            {
                SortItem pTable = (SortItem) pItem.subItems.get(i);

                if (pTable.field.isReadOnly())
                    pTable.children = null;
            }
        }

    }

    /**
     * Returns true only when at least one data field is filtered and some pivot filter points at a
     * filtered data field inside 0 to dataFieldCount - 1.
     */
    boolean hasFilteredField()
    {
        int filterCount = calcContext.getPivotFilters().getCount();

        if (filterCount == 0)
            return false;

        boolean found = false;

        for (int i = 0; i < dataFieldCount; i++)
        {
            if (calcContext.getValueFields().getPivotField(i).isFiltered())
            {
                found = true;
                break;
            }
        }

        if (!found)
            return false;

        for (int i = 0; i < filterCount; i++)
        {
            int valueFieldIndex = calcContext.getPivotFilters().getFilter(i).getValueFieldIndex();

            if (dataFieldCount != 0 && valueFieldIndex >= 0 && valueFieldIndex < dataFieldCount
                    && calcContext.getValueFields().getPivotField(valueFieldIndex).isFiltered())
                return true;
        }
        return false;
    }

    private void applyTableCellFilters(SortItem pItem, FormulaEvaluator pTables, PivotField pivotField)
    {
        if (pivotField.hasTopFilter())
        {
            int topFieldIndex = pivotField.getTopFilterFieldIndex();

            if (topFieldIndex >= 0)
                applyTopFilter(calcContext.getValueFields().getPivotField(topFieldIndex), pItem,
                        pivotField.isTopFilterTop(), pivotField.getTopFilterCount(), pTables);
        }

        if (calcContext.getPivotFilters() != null && calcContext.getPivotFilters().getCount() > 0)
        {
            int filterCount = calcContext.getPivotFilters().getCount();

            for (int i = 0; i < filterCount; i++)
            {
                PivotFilter filter = calcContext.getPivotFilters().getFilter(i);
                int fieldIndex = filter.fieldIndex;
                int valueFieldIndex = filter.getValueFieldIndex();

                if (dataFieldCount != 0 && valueFieldIndex >= 0 && valueFieldIndex < dataFieldCount)
                {
                    PivotField valueField = calcContext.getValueFields().getPivotField(valueFieldIndex);
                    FilterColumn column = filter.getFilterColumn();

                    if (fieldIndex == pivotField.fieldIndex)
                    {
                        // Filter types 14 and 43 are handled as top filters only. The continue
                        // skips the value-filter check for them even when no top condition is
                        // found.
                        if (filter.type == 14 || filter.type == 43)
                        {
                            // Only the first top condition applies; a percent count is taken of all rows
                            FilterConditionList conditions = column.conditions;
                            int conditionCount = conditions.getCount();

                            for (int j = 0; j < conditionCount; j++)
                            {
                                FilterCondition condition = conditions.getCondition(j);

                                if (condition.getFilterType() == 5)
                                {
                                    TopFilterSettings settings = (TopFilterSettings) condition.getSettings();
                                    boolean top = settings.isTop();
                                    boolean percent = settings.isPercent();
                                    int itemCount = settings.getItemCount();

                                    if (percent)
                                    {
                                        // Percent counts are taken of the whole row list held by
                                        // this object, not of pItem's children. Integer division
                                        // truncates: 10% of 250 rows gives 25, 5% of 10 rows gives
                                        // 0, which is raised to 1 so a percent filter never
                                        // removes every item.
                                        itemCount = itemCount * items.size() / 100;
                                        if (itemCount == 0)
                                            itemCount = 1;
                                    }
                                    applyTopFilter(valueField, pItem, top, itemCount, pTables);
                                    break;
                                }
                            }
                            continue;
                        }

                        if (FilterTypes.isValueFilter(filter.type))
                            applyValueFilter(valueField, pItem, column, pTables);
                    }
                }
            }
        }
    }


    private int countVisibleItems(PivotField pivotField)
    {
        // Counts items that are not read-only. The count is compared with the item count to tell
        // whether every item is shown.
        int count = 0;
        int itemCount = pivotField.getItemCount();

        for (int i = 0; i < itemCount; i++)
            if (!pivotField.getFields().getField(i).isReadOnly())
                count++;
        return count;
    }

    private Cell[] getCellPair (CellArea area, int index)
    {
        Cell[] pair = new Cell[2];
        // order is the 1-based position inside a group of getGroupSize() headers, with 0 meaning
        // the last one. offset is the group number. With a group size of 4, index 2 gives order 3
        // and offset 0, and index 3 gives order 0 and offset 1.
        int order = (index + 1) % calcContext.getGroupSize();
        int offset = (index + 1) / calcContext.getGroupSize();
        int col, row;

        col = area.startColumn;
        row = area.startRow;
        // In layout 0 the headers of a group run across the columns and each further group starts
        // 3 rows lower. The last header of a group sits in endColumn and, through the minus 3,
        // stays in its group's row band. The other layout swaps the roles of rows and columns.
        if (calcContext.getLayoutMode() == 0)
        {
            if (order > 0)
                col += order - 1;
            else
                col = area.endColumn;

            if (offset > 0)
            {
                row += offset * 3;
                if (order == 0)
                    row -= 3;
            }
        }
        else {
            if (offset > 0)
            {
                col += offset;
                if (order == 0)
                    col--;
            }

            if (order > 0)
                row += (order - 1) * 3;
            else
                row = area.endRow - 1;
        }
        // The first cell takes the field name. The cell directly below takes the selected item or
        // label.
        pair[0] = grid.getCell(col, row);
        pair[1] = grid.getCell(col, row + 1);
        return pair;
    }

    private void fillDataHeaders()
    {
        PivotField pTable = null;
        Cell[] cellPair = null;
        // The cell count is copied to the view before use. Nothing is written when it is zero.
        int i;

    	calcContext.cellCount = cellCount;

        if (calcContext.cellCount > 0)
    	{
            int dataColIndex = calcContext.totalCount - calcContext.cellCount - 1;

    		for (i = 0; i < calcContext.cellCount; i++)
    		{
                cellPair = getCellPair(totalRegion, i);
                pTable = calcContext.getDataFields().getPivotField(i);

                int itemCount = pTable.getFields().getCount();
                Cell cell = cellPair[0];

                if (cell != null)
    			{
                    if (pTable.getDisplayName() != null && (pTable.getDisplayName().length() > 0))
    					cell.setText(pTable.getDisplayName());
                    else
                        cell.setText(pTable.getName());

                    applyStyleFromTable(cell, i, 0);
    			}

       			if (pTable.hasSelectAll())
       			{
       				if (pTable.getSelectedIndex() == (short)32765 && pTable.getFields().getCount() > 1)
       					pTable.setSelectAll(true);
       			}
    			// The selected index is compared against 32765 as a fixed short value throughout
    			// this method, and is reset to a real item index further down.
    			if ((pTable.getSelectedIndex() == (short)32765) &&
    					(pTable.isMultiSelect()) && itemCount == 1)
    			{
                    cell = cellPair[1];

                    if (cell != null)
    				{
                        PivotItem item = pTable.getFields().getField(0);
                        Object objValue = resolveItemValue(item);
                        cell.setValueObject(objValue);

                        CellStyle cellValue = createCellValue(pTable, item);

                        // The item's style is applied only when it is a date, has text, or has a
                        // non-zero number. Otherwise the cell keeps its current style.
                        if (objValue instanceof CalendarDate || !cellValue.getText().equals("") || cellValue.getNumber() != 0)
                            cell.setCellStyle(cellValue);

                        applyStyleFromTable(cell, i, 1);
    				}
    			}
    			else if (((pTable.getSelectedIndex() == (short)32765 && !pTable.isMultiSelect()) ||
    					pTable.isMultiSelect()) && itemCount == countVisibleItems(pTable))
				{
                    cell = cellPair[1];

                    if (cell != null)
					{
                        cell.setText(headerLabel);
                        applyStyleFromTable(cell, i, 1);
					}
				}
    			else if (pTable.isMultiSelect() && (!pTable.isMultiSelect() ||
    					itemCount - pTable.getFields().countVisible() != 1))
    			{
    				if (pTable.isMultiSelect())
    				{
    					cell = cellPair[1];

    					if (cell != null)
    					{
                            cell.setText(rowLabel);
                            applyStyleFromTable(cell, i, 1);
    					}
    				}
    			}
    			else
    			{
                    cell = cellPair[1];
                    PivotItem item = null;

                    if (pTable.isMultiSelect())
                    {
                        for (int j = 0; j < itemCount; j++)
                        {
                            if (!pTable.getFields().getField(j).isReadOnly())
                            {
                                item = pTable.getFields().getField(j);
                                break;
                            }
                        }
                    }
                    else {
                        // A selection that is out of range or still 32765 moves to the first item
                        // that is not read-only. If every item is read-only it stays 32765, and
                        // the label is written instead.
                        if ((pTable.getSelectedIndex() >= itemCount || pTable.getSelectedIndex() == (short)32765) && itemCount > 0)
                        {
                            for (int j = 0; j < itemCount; j++)
                            {
                                if (!pTable.getFields().getField(j).isReadOnly())
                                {
                                    pTable.setSelectedIndex((short)j);
                                    break;
                                }
                            }
                        }

                        if (pTable.getSelectedIndex() == (short)32765)
                        {
                            cell.setText(rowLabel);
                            applyStyleFromTable(cell, i, 1);
                            continue;
                        }

                        item = pTable.getFields().getField(pTable.getSelectedIndex());
                    }

                    Object objValue = resolveItemValue(item);
                    cell.setValueObject(objValue);

                    CellStyle cellValue = createCellValue(pTable, item);

                    if (objValue instanceof CalendarDate || !cellValue.getText().equals("") || cellValue.getNumber() != 0)
                        cell.setCellStyle(cellValue);

                    applyStyleFromTable(cell, i, 1);
    			}
    		}
    	}
    }

    private void buildCachedIndexes()
    {
        int i, j;
        PivotField pTable;

        // Without enabledFlags no maps are built, so buildItemTree falls back to the natural field
        // order.
        if (enabledFlags == null)
            return;

        // cols counts the row fields and rows counts the column fields here. Each map array is
        // sized to at least enabledFlags.length, so slots for uncached fields stay null.
        for (i = 0; i < cols; i++)
        {
            pTable = calcContext.getRowFields().getPivotField(i);

            if (pTable.isCached())
            {
                if (cachedRowMap == null)
                    cachedRowMap = new int[Math.max(cols, enabledFlags.length)][];

                cachedRowMap[i] = buildCodeIndex(pTable);
            }
        }

        for (j = 0; j < rows; j++)
        {
            pTable = calcContext.getColumnFields().getPivotField(j);

            if (pTable.isCached())
            {
                if (cachedColMap == null)
                    cachedColMap = new int[Math.max(rows, enabledFlags.length)][];
                cachedColMap[j] = buildCodeIndex(pTable);
            }
        }
    }

    void computeItemTrees(FormulaEvaluator pTables)
    {
    	if (cols != 0)
    	{
            maxItem = new SortItem();
            // The root borrows the shared row list only while the tree is built. It is cleared
            // afterwards so the root keeps just its subItems.
            maxItem.children = items;

            // Read-only items keep their children when column sorting is on or when there are no
            // column fields. Otherwise they drop their children after their subtrees are built.
            boolean sortColumns = hasColumnSorting();

            PivotField sampleField = calcContext.getRowFields().getPivotField(0);

            if (sortColumns)
                buildItemTree(maxItem, calcContext.getRowFields(), 0, sampleField.isAutoSort(), sampleField.showColumnTotals(), false, pTables);
            else
                buildItemTree(maxItem, calcContext.getRowFields(), 0, sampleField.isAutoSort(), sampleField.showColumnTotals(), rows != 0, pTables);
            maxItem.children = null;
        }
        if (rows != 0)
        {
            minItem = new SortItem();
            minItem.children = items;
            PivotField sampleField = calcContext.getColumnFields().getPivotField(0);
            buildItemTree(minItem, calcContext.getColumnFields(), 0, sampleField.isAutoSort(), sampleField.showColumnTotals(), false, pTables);
            minItem.children = null;
        }

        // Resetting the flag makes the next computation rebuild the cached index maps.
        debugMode = false;
    }
}
