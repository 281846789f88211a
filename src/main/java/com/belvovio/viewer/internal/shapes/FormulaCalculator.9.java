package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.model.util.StringUtils;
import com.belvovio.viewer.internal.spreadsheet.core.model.util.ValueConverter;
import com.belvovio.viewer.internal.spreadsheet.core.model.util.collections.ListUtils;
import com.belvovio.viewer.internal.spreadsheet.core.model.util.collections.RankedIndex;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class FormulaCalculator {

    PivotContext calcContext;
    CellGrid grid;
    LayoutOptions layoutOptions;
    ArrayList entries;
    int[][] itemIndexes;
    private boolean[] enabledFlags;
    int mode = 0;
    int stage = 0;
    boolean active;
    boolean evaluating = false;
    int currentFieldIndex = 0;
    int count = 0;
    int rowFieldCount = 0;
    int dataFieldCount = 0;
    int cellCount = 0;
    boolean hasColumnsOnly = false;
    boolean secondPass = false;
    ArrayList argList;
    ArrayList colCells;
    private boolean processed = false;
    int[][] cachedRowMap;
    int[][] cachedColMap;

    /**
     * Builds an array of indices for a pivot field's items, sorted according to the field's sort order.
     * 
     * @param item The pivot field containing items to sort.
     * @return An array of integer indices representing the sorted order of items, or null if the field is not bound.
     */
    private int[] buildCodeIndex(PivotField item)
    {
        // Fields with index -2 or 65534 are not bound and get no order array.
        if (item.index != -2 && item.index != 65534)
        {
            boolean ascending = item.isAscending();
            Element3 p = item.getItems();
            int count = p.getCount();
            int[] indexArray = new int[count];
            ArrayList list = new ArrayList();
            int nullIndex = -1;
            HashMap names = new HashMap();
            int lastPriority = 0;
            for (int i = 0; i < count; i++)
            {
                Object value = p.getItem(i).getValue();
                // Only String values can carry a named rank; other values are still indexed below
                // and ordered by the comparator alone.
                if (value == null || !(value instanceof String))
                {
                    continue;
                }

                String str = (String)value;
                // Known names get a rank so that they sort in their own order
                switch (DATE_NAMES.indexOf(str.toUpperCase()))
                {
                    case 0:
                        names.put(str, 0);
                        break;
                    case 1:
                        names.put(str, 1);
                        break;
                    case 2:
                        names.put(str, 2);
                        break;
                    case 3:
                        names.put(str, 3);
                        break;
                    case 4:
                        names.put(str, 4);
                        break;
                    case 5:
                        names.put(str, 5);
                        break;
                    case 6:
                        names.put(str, 6);
                        break;
                    case 7:
                        names.put(str, 7);
                        break;
                    case 8:
                        names.put(str, 8);
                        break;
                    case 9:
                        names.put(str, 9);
                        break;
                    case 10:
                        names.put(str, 10);
                        break;
                    case 11:
                        names.put(str, 11);
                        break;
                    case 12:
                        names.put(str, 12);
                        break;
                    case 13:
                        names.put(str, 13);
                        break;
                    case 14:
                        names.put(str, 14);
                        break;
                    case 15:
                        names.put(str, 15);
                        break;
                    case 16:
                        names.put(str, 16);
                        break;
                    case 17:
                        names.put(str, 17);
                        break;
                    case 18:
                        // A name at position 18 ranks 30 once any name at positions 26 to 36 has
                        // come earlier in the item order, so the result depends on item order. For
                        // example, if the name at 27 appears first, the name at 18 ranks 30: after
                        // 29 and before 31.
                        if (lastPriority != 0)
                        {
                            names.put(str, 30);
                        }
                        else
                        {
                            names.put(str, 18);
                        }

                        break;
                    case 19:
                        names.put(str, 19);
                        break;
                    case 20:
                        names.put(str, 20);
                        break;
                    case 21:
                        names.put(str, 21);
                        break;
                    case 22:
                        names.put(str, 22);
                        break;
                    case 23:
                        names.put(str, 23);
                        break;
                    case 24:
                        names.put(str, 24);
                        break;
                    case 25:
                        names.put(str, 25);
                        break;
                    case 26:
                        lastPriority = 1;
                        names.put(str, 26);
                        break;
                    case 27:
                        lastPriority = 1;
                        names.put(str, 27);
                        break;
                    case 28:
                        lastPriority = 1;
                        names.put(str, 28);
                        break;
                    case 29:
                        lastPriority = 1;
                        names.put(str, 29);
                        break;
                    // Positions 30 to 36 map to ranks 31 to 37, one higher than their position, so
                    // rank 30 stays free for the late case of position 18.
                    case 30:
                        lastPriority = 1;
                        names.put(str, 31);
                        break;
                    case 31:
                        lastPriority = 1;
                        names.put(str, 32);
                        break;
                    case 32:
                        lastPriority = 1;
                        names.put(str, 33);
                        break;
                    case 33:
                        lastPriority = 1;
                        names.put(str, 34);
                        break;
                    case 34:
                        lastPriority = 1;
                        names.put(str, 35);
                        break;
                    case 35:
                        lastPriority = 1;
                        names.put(str, 36);
                        break;
                    case 36:
                        lastPriority = 1;
                        names.put(str, 37);
                        break;
                    default:
                        break;
                }
            }

            RankedIndex ro = new RankedIndex(new MixedValueComparator(ascending, names));
            // Entries are added unsorted, RankedIndex orders them
            for (int i = 0; i < count; i++)
            {
                if (p.getItem(i).getValue() != null)
                {
                    ro.add(p.getItem(i).getValue(), i);
                }
                else
                {
                    // Remember the item that has no value
                    if (p.getItem(i).action == null)
                    {
                        nullIndex = i;
                    }
                }
            }

            int index = 0;
            // The valueless item goes first when descending and last when ascending, so it always
            // ends up after the others in the ascending view.
            if (ascending == false && nullIndex >= 0)
            {
                indexArray[index++] = nullIndex;
            }

            Iterator iterator = ro.getOrdered().iterator();
            while (iterator.hasNext())
            {
                // The ordered entries are the item positions given to add, not the values.
                indexArray[index++] = (Integer)iterator.next();
            }

            if (ascending == true && nullIndex >= 0)
            {
                indexArray[index++] = nullIndex;
            }

            return indexArray;
        }
        else
        {
            return null;
        }

    }

    /**
     * Removes the items whose evaluation gives no group result.
     * 
     * @param where The pivot field based on which items will be evaluated.
     * @param s1 The sort item whose children will be processed.
     * @param isRow True if processing row fields; false for column fields.
     * @param fld The field index in the pivot field list.
     */
    private void pruneUnreferenced(PivotField where, SortItem s1, boolean isRow, int fld, FormulaEvaluator cc)
    {
        GroupAccumulator gm = new GroupAccumulator(isRow, fld);
        Object v;
        for (int i = 0, size = s1.items.size(); i < size; i++)
        {
            // In the second pass, currentFieldIndex must be set before evaluating, because
            // evaluateIndexedCall reads argList at currentFieldIndex.
            if (secondPass)
            {
                currentFieldIndex = ((CellRef)argList.get(i)).position[0];
            }

            SortItem obj = (SortItem)s1.items.get(i);
            // Must evaluate to figure out if any data is referenced
            Expression top = normalizeValue(evaluateCandidate(obj.expression, null, obj.holders, true, where, i, null, null, cc));
            v = top.evaluate(cc);
            gm.add(v, obj.index);
        }

        HashMap results = gm.getResults();
        for (int i = 0; i < s1.items.size(); i++)
        {
            SortItem obj = (SortItem)s1.items.get(i);
            // An item whose index got no group result is dropped. Its value holders are marked
            // ready so they are not processed again.
            if (results.get(obj.index) == null)
            {
                // Mark the value holders of the removed item
                if (obj.holders != null)
                {
                    for (int j = 0, ickj = obj.holders.size(); j < ickj; j++)
                    {
                        ((ValueHolder2)obj.holders.get(j)).ready = true;
                    }
                }
                // Stepping i back keeps the loop on the element that moved into this slot. The
                // size is read again on each pass.
                s1.items.remove(i--);
            }
        }
    }

    /**
     * Removes the items whose evaluation result is of kind 5 or is accepted by the filter.
     * 
     * @param where The pivot field based on which items will be evaluated.
     * @param s1 The sort item whose children will be processed.
     */
    private void pruneNullResults(PivotField where, SortItem s1, PageLayout pageLayout, FormulaEvaluator cc)
    {
        HashMap nullMembers = new HashMap();

        for (int i = 0, size = s1.items.size(); i < size; i++)
        {
            SortItem obj = (SortItem)s1.items.get(i);
            // Must evaluate to figure out if any data is referenced
            Expression top;
            top = normalizeValue(evaluateCandidate(obj.expression, null, obj.holders, true, where, i, null, null, cc));
            // Results of kind 5 and values the page layout accepts are never recorded, so the
            // second loop removes those items.
            if (top.getKind() == 5)
            {
                continue;
            }

            Object v = top.evaluate(cc);
            if (pageLayout.accepts(v))
            {
                continue;
            }
            nullMembers.put(obj.index, v);
        }

        for (int i = 0; i < s1.items.size(); i++)
        {
            SortItem obj = (SortItem)s1.items.get(i);
            // Only items with a recorded value survive, despite the map's name.
            if (nullMembers.containsKey(obj.index) == false)
            {
                // Mark the value holders of the removed item
                if (obj.holders != null)
                {
                    for (int j = 0, ickj = obj.holders.size(); j < ickj; j++)
                    {
                        ((ValueHolder2)obj.holders.get(j)).ready = true;
                    }
                }
                s1.items.remove(i--);
            }
        }
    }

    /**
     * Lists the selected item of each field as {binding position, item index} pairs.
     * 
     * @param fac The number of pairs, or a negative value to count the fields that have a selected item.
     * @return An array of [binding position, item index] pairs, or null if there are none.
     */
    int[][] buildCellMap(int fac)
    {
        // A negative count asks for a first pass that counts the fields with a selected item
        // inside their item list.
        if (fac < 0)
        {
            fac = 0;
            for (int i = 0; i < cellCount; i++)
            {
                PivotField q = calcContext.getRows().getElement(i);
                if (q.getSelectedIndex() >= 0 && q.getSelectedIndex() < q.getItems().getCount())
                {
                    fac++;
                }
            }
        }

        // No selected items gives null, not an empty array.
        if (fac == 0)
        {
            return null;
        }

        // A count given by the caller must be at least the number of fields with a selected item,
        // or result overflows.
        int[][] result = new int[fac][];
        int q = 0;
        for (int i = 0; i < cellCount; i++)
        {
            PivotField field = calcContext.getRows().getElement(i);
            if (field.getSelectedIndex() >= 0 && field.getSelectedIndex() <= field.getItems().getCount())
            {
                Field2 item = field.getItems().getItem(field.getSelectedIndex());
                result[q] = new int[2];
                result[q][0] = field.binding.pos;
                result[q][1] = item.getIndex();
                q++;
            }
        }
        return result;
    }

    Object evaluateList(ArrayList evaluationResult, boolean operate, CellRef col, CellRef row)
    {
        return null;
    }

    Expression evaluateIndexedCall(int i, FormulaEvaluator cc)
    {

        if (calcContext.state.current != null && i < calcContext.state.current.entries.size())
        {
            Bounds wrkBounds = (Bounds) calcContext.state.current.entries.get(i);

            // Column outside the column list
            if ((wrkBounds.right & 0xffff) >= calcContext.state.columns.size())
            {
                return EmptyValue.INSTANCE;
            }

            // Column beyond the flag list: an enabled column is evaluated from its own bytecode
            if ((wrkBounds.right & 0xffff) >= enabledFlags.length)
            {
                TableColumn hh = (TableColumn) calcContext.state.columns.get(wrkBounds.right & 0xffff);
                if (hh != null && hh.isEnabled())
                {
                    // The working column is swapped only for the nested evaluation and put back
                    // before returning.
                    TableColumn prev = calcContext.state.current;
                    calcContext.state.current = hh;
                    Expression catched = evaluateBytecode(hh.bytecode, cc);
                    calcContext.state.current = prev;
                    return catched;
                }

            }

            // Get the corresponding TableColumn
            TableColumn pw = (TableColumn) calcContext.state.columns.get(wrkBounds.right & 0xffff);

            if (argList != null && colCells != null)
            {
                if (currentFieldIndex < argList.size() && count < colCells.size())
                {
                    ArrayList list = null;
                    CellRef cr1 = (CellRef)argList.get(currentFieldIndex);
                    CellRef cr2 = (CellRef)colCells.get(count);
                    
                    list = new ArrayList();
                    // Elements of kind 1 match against row fields using the row reference for both
                    // arguments. All others match against column fields using the column reference
                    // at count.
                    if (calcContext.getElements().getElement(wrkBounds.right & 0xffff).kind == 1)
                    {
                        // Mode 1 flags row matching and mode 2 column matching.
                        list = matchRows(cr1.entries, cr1, mode == 1, calcContext.getRowFields());
                    }
                    else
                    {
                        list = matchRows(cr1.entries, cr2, mode == 2, calcContext.getColumnFields());
                    }

                    if (list == null)
                    {
                        return EmptyValue.INSTANCE;
                    }

                    int depRefs = 0;
                    int numOfRefs = 0;
                    PivotField pf = calcContext.getElements().getElement(pw.getElementIndex());

                    int[] refCounts = {0};
                    boolean[] isDouble = {false};
                    ArrayList myvalues = ValueCollector2.collectColumn(list, false, pf, enabledFlags, pf.getKind(), calcContext.state, 0, null, refCounts, isDouble);
                    numOfRefs = refCounts[0];
                    return ResultFactory.create(pf.getKind(), numOfRefs, myvalues, isDouble[0]);
                }
                else
                {
                    return null;
                }

            }
            else if (argList == null && colCells != null)
            {
                // count is the value evaluateCandidate stored before evaluating the column
                // bytecode.
                if (count >= colCells.size())
                {
                    return EmptyValue.INSTANCE;
                }

                CellRef cr = (CellRef)colCells.get(count);
                ArrayList list = null;
                list = matchRows(cr.entries, cr, mode == 2, calcContext.getColumnFields());
                if (list == null)
                {
                    return EmptyValue.INSTANCE;
                }

                int depRefs = 0;
                int numOfRefs = 0;
                PivotField pf = calcContext.getElements().getElement(pw.getElementIndex());

                int[] refCounts = {0};
                boolean[] isDouble = {false};
                ArrayList myvalues = ValueCollector2.collectColumn(list, false, pf, enabledFlags, pf.getKind(), calcContext.state, 0, null, refCounts, isDouble);
                numOfRefs = refCounts[0];
                return ResultFactory.create(pf.getKind(), numOfRefs, myvalues, isDouble[0]);
            }
            else if (argList != null && colCells == null)
            {
                if (currentFieldIndex >= argList.size())
                {
                    return EmptyValue.INSTANCE;
                }

                CellRef cr = (CellRef)argList.get(currentFieldIndex);
                ArrayList list = null;
                list = matchRows(cr.entries, cr, mode == 1, calcContext.getRowFields());
                if (list == null)
                {
                    return EmptyValue.INSTANCE;
                }

                int depRefs = 0;
                int numOfRefs = 0;
                PivotField pf = calcContext.getElements().getElement(pw.getElementIndex());

                int[] refCounts = {0};
                boolean[] isDouble = {false};
                ArrayList myvalues = ValueCollector2.collectColumn(list, false, pf, enabledFlags, pf.getKind(), calcContext.state, 0, null, refCounts, isDouble);
                numOfRefs = refCounts[0];
                return ResultFactory.create(pf.getKind(), numOfRefs, myvalues, isDouble[0]);
            }

            return EmptyValue.INSTANCE;
        }

        return EmptyValue.INSTANCE;
    }

    Expression evaluateBytecode(byte[] bytecode, FormulaEvaluator cc)
    {
        // A column without bytecode evaluates to EmptyValue.
        if (bytecode == null)
        {
            return EmptyValue.INSTANCE;
        }
        else
        {
            // The whole array is parsed, from offset 0 to its length.
            return ValueResolver2.parse(cc, bytecode, 0, bytecode.length).toExpression(cc);
        }

    }

    Expression evaluateCandidate(Field2 calc, Field2 orig, ArrayList values, boolean processingColumnsFirst, PivotField item, int count, CellRef cr1, CellRef cr2, FormulaEvaluator cc)
    {
        // A flagged field with values evaluates its column bytecode. count is stored first,
        // because indexed calls made during that evaluation read it.
        if (item.isFlagged() && values.size() != 0)
        {
            // Flagged field: evaluate the bytecode of its column
            evaluating = true;
            // The owner is set for the duration of the evaluation and cleared afterwards.
            // evaluating stays true after return.
            grid.getWorkingState().setOwner(this);
            this.count = count;

            calcContext.state.current = item.binding.columnSpec;
            Expression result = evaluateBytecode(item.binding.columnSpec.bytecode, cc);
            grid.getWorkingState().setOwner((Object) null);
            return result;
        }

        int total = 0;
        int emptyGroups = 0;
        // A reference of another kind decides the kind of the collected values
        if (cr2 != null && cr2.absolute && cr2.kind != item.getKind())
        {
            int[] totals = {0};
            boolean[] isDouble = {false};
            ArrayList myvalues = ValueCollector2.collectColumn(values, processingColumnsFirst, item, enabledFlags, cr2.kind, calcContext.state, count, cr2, totals, isDouble);
            int refTotal = totals[0];
            return ResultFactory.create(cr2.kind, refTotal, myvalues, isDouble[0]);
        }
        else if (cr1 != null && cr1.absolute && cr1.kind != item.getKind())
        {
            int[] totals = {0};
            boolean[] isDouble = {false};
            ArrayList myvalues = ValueCollector2.collectColumn(values, processingColumnsFirst, item, enabledFlags, cr1.kind, calcContext.state, count, cr1, totals, isDouble);
            int refTotal = totals[0];
            return ResultFactory.create(cr1.kind, refTotal, myvalues, isDouble[0]);
        }

        int[] totals = {0};
        boolean[] isDouble = {false};
        // Here cr1 is passed even when it is not absolute, and the field's own kind is used.
        ArrayList myvalues = ValueCollector2.collectColumn(values, processingColumnsFirst, item, enabledFlags, item.getKind(), calcContext.state, count, cr1, totals, isDouble);
        int refTotal = totals[0];
        return ResultFactory.create(item.getKind(), refTotal, myvalues, isDouble[0]);
    }

    private void reorderByDependency(SortItem sorter, FieldList temp, int i, FormulaEvaluator cc)
    {
        PivotField item = temp.getElement(i);
        int ocf = item.getLinkedIndex();
        // A linked index outside 0 to dataFieldCount - 1 leaves the order unchanged.
        if (ocf >= dataFieldCount || ocf < 0)
        {
            return;
        }
        HashMap dependent = buildDependencyMap(item);

        PivotField prereq = calcContext.getColumns().getElement(ocf);
        // Sort items by the values of the field they depend on
        IndexSorter ranges = new IndexSorter(true, item.isAscending());

        ArrayList newList = null;

        Expression top;
        Object v;
        for (int j = 0, size = sorter.items.size(); j < size; j++)
        {
            SortItem item2 = (SortItem)sorter.items.get(j);
            int rowFldIndex = j;
            if (secondPass)
            {
                // In the second pass the item's own index, not its list position, selects the
                // argument and is passed as the count.
                currentFieldIndex = ((CellRef)argList.get(item2.index)).position[0];
                rowFldIndex = item2.index;
            }

            newList = item2.holders;
            // Keep only the values of the current dependent group
            if (dependent.size() > 0)
            {
                newList = filterByMap(dependent, item2);
            }

            top = normalizeValue(evaluateCandidate(item2.expression, null, newList, true, prereq, rowFldIndex, null, null, cc));
            v = top.evaluate(cc);
            // A missing value sorts as 0, so it ties with real zeros.
            if (v == null)
            {
                v = 0d;
            }

            // Positions are recorded by list position j, so the order below indexes sorter.items
            // directly.
            ranges.add(v, j);
        }

        // Get the sorted sequence of indexes
        int[] ord = ranges.getOrder();

        // Rearrange sorter.items according to ord
        ArrayList r = new ArrayList();

        for (int a = 0, size = ord.length; a < size; a++)
        {
            ListUtils.add(r, sorter.items.get(ord[a]));
        }

        // The list is replaced, not reordered in place, so earlier references to sorter.items keep
        // the old order.
        sorter.items = r;
    }

    /**
     * Returns the value holders of the item whose values match every entry of the map.
     * 
     * @param gm The required value of each column index.
     * @param s The current sort item to filter.
     */
    private ArrayList filterByMap(HashMap gm, SortItem s)
    {
        int recs = s.holders.size();
        ArrayList cp = new ArrayList();
        for (int h = 0; h < recs; h++)
        {
            ValueHolder2 vh = (ValueHolder2)s.holders.get(h);
            Object[] cols = vh.values;
            boolean allMatch = true;
            for (Integer key : (Set<Integer>) gm.keySet())
            {
                // Keys are indexes into the holder's values; both sides must be Integer. For
                // example, {2 -> 5} keeps holders whose values[2] is 5.
                if ((int)((Integer)gm.get(key)) != (int)((Integer)cols[key]))
                {
                    // Different value in column, skip it
                    allMatch = false;
                    break;
                }

            }

            // A holder is kept only when every key matches. An empty map keeps every holder, but
            // the caller only passes a non-empty map.
            if (allMatch)
            {
                ListUtils.add(cp, vh);
            }

        }

        return cp;
    }

    /**
     * Builds a mapping of required row/column group keys.
     * 
     * @param ft The field for which to build dependency map.
     * @return A HashMap mapping field indices to item indices.
     */
    private HashMap buildDependencyMap(PivotField ft)
    {
        HashMap dependent = new HashMap();
        if (ft.headerInfo != null)
        {
            SheetHeaderList d = ft.headerInfo.headers;
            int count = d.getCount();
            // A single header gives no dependency; only lists of two or more headers are mapped.
            if (count > 1)
            {
                for (int i = 0; i < count; i++)
                {
                    SheetHeader sc = d.getHeader(i);
                    // Headers with low 16 bits 65534 or with no entries are skipped.
                    if ((sc.getIndex() & 0xffff) != 65534 && sc.entries != null && sc.entries.size() > 0)
                    {
                        PivotField hk = calcContext.getElements().getElement(sc.getIndex() & 0xffff);
                        int kind = hk.kind;
                        int codeIdx = hk.getPosition();
                        // Cached maps turn a sort position into an item index
                        int[] m = null;
                        // Kind 2 fields use the row map and kind 1 fields the column map. Other
                        // kinds, or a missing map, keep the raw entry.
                        if (kind == 2 && cachedRowMap != null)
                        {
                            m = cachedRowMap[codeIdx];
                        }
                        else if (kind == 1 && cachedColMap != null)
                        {
                            m = cachedColMap[codeIdx];
                        }

                        // Only the first entry is used
                        int ix = ((Integer)sc.entries.get(0));
                        if (m != null)
                        {
                            ix = m[ix];
                        }

                        // A later header with the same index overwrites the earlier value.
                        dependent.put(sc.getIndex() & 0xffff, ix);
                    }

                }

            }

        }

        return dependent;
    }

    // True when the last field of the list is neither the last element nor carries flag 0 or 1
    private boolean hasExternalDependency(FieldList temp)
    {
        if (temp.getCount() > 1)
        {
            PivotField f = (PivotField)temp.getElement(temp.getCount() - 1);
            if (dataFieldCount > 1 && f == calcContext.getLastElement())
            {
                return false;
            }

            if (f.hasFlag(1))
            {
                return false;
            }

            if (f.hasFlag(0))
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * Gets the cell-specific style that differs from the base field style.
     * 
     * @param column The column index.
     * @param row The row index.
     * @return The CellStyle object if the cell has a specific style that differs from the base field style, otherwise null.
     */
    private CellStyle getCellStyle(int column, int row)
    {
        // styleIndexes is offset: its first index is column - rowOffset and its second row -
        // colOffset.
        CellStyle style = calcContext.styles.getStyle((calcContext.styleIndexes[column - calcContext.rowOffset][row - calcContext.colOffset]));

        int curIndex = grid.getStyleIndex(column, row);
        int fldIndex = layoutOptions.getMetrics().measure(style);
        int excelFldIndex = fldIndex;

        // Style index 15 means no specific style
        if (excelFldIndex == 15)
        {
            return null;
        }
        else if (excelFldIndex != curIndex)
        {
            return style;
        }

        return null;
    }

    /**
     * Applies a common style to the cell while preserving the number format of a custom style.
     * 
     * @param cell The cell to style.
     * @param rowStyle The style to apply.
     */
    private void applyCellStyle(Cell2 cell, CellStyle rowStyle)
    {
        // The cell's current style decides whether the number format must be carried over.
        CellStyle oldStyle = grid.getWorkingState().getStyleFor(cell.format.styleIndex);
        if (oldStyle.hasFlag(16384) && oldStyle.isVisible())
        {
            // Copy the new style and keep the number format of the original cell
            CellStyle v = new CellStyle(layoutOptions);
            v.copyFrom(rowStyle, null);

            // The copy is registered under the old format key before the number format is applied.
            PenShapeEntry.put(oldStyle.getFormatKey(), v);
            v.setNumberFormat(oldStyle.getNumber());
            cell.setStyle(v);
        }
        else
        {
            cell.setStyle(rowStyle);
        }

    }

    /**
     * Applies the cell format with column-specific style adjustments.
     * 
     * @param cell The cell to format.
     */
    private void applyCellFormat(Cell2 cell)
    {
        // applyStyleAtPos subtracts rowOffset from its first argument, so the cell's row index
        // goes first.
        int column = (int)cell.getRowIndex();
        int row = (int)cell.getColumn();
        applyStyleAtPos(column, row, cell);
    }

    /**
     * Applies a base column format to the cell at the specified position.
     * 
     * @param column The column index.
     * @param row The row index.
     * @param l The cell to style.
     */
    private void applyStyleAtPos(int column, int row, Cell2 l)
    {
        CellStyle rowStyle = calcContext.styles.getStyle((calcContext.styleIndexes[column - calcContext.rowOffset][row - calcContext.colOffset]));

        if (l == null)
        {
            // A missing cell is created so the style can always be applied.
            l = grid.getOrCreateCell(column, row, false);
        }

        CellStyle oldStyle = grid.getWorkingState().getStyleFor(l.format.styleIndex);
        if (oldStyle.hasFlag(16384) && oldStyle.isVisible())
        {
            // Copy the new style and keep the number format of the original cell
            CellStyle v = new CellStyle(layoutOptions);
            v.copyFrom(rowStyle, null);

            // The copy is registered only when the old style has a non-empty format key.
            if (!StringUtils.isNullOrEmpty(oldStyle.getFormatKey()))
            {
                PenShapeEntry.put(oldStyle.getFormatKey(), v);
            }

            v.setNumberFormat(oldStyle.getNumber());
            l.setStyle(v);
        }
        else
        {
            l.setStyle(rowStyle);
        }

    }

    /**
     * Applies a cell-specific style from the style table.
     * 
     * @param x The cell to style.
     * @param row The row index.
     * @param col The column index.
     */
    private void applyStyleFromTable(Cell2 x, int row, int col)
    {
        // A null cell is left alone; no cell is created here, unlike applyStyleAtPos.
        if (x == null)
        {
            return;
        }

        CellStyle B = calcContext.styles.getStyle(calcContext.styleTable[row][col]);
        // Every cell type other than 5 sets attribute 257 on the table style before it is applied.
        if (x.getType() != 5)
        {
            B.setAttribute(257);
        }

        // The same rule as applyStyleAtPos: a visible style with flag 16384 keeps its number
        // format on a copy.
        CellStyle oldStyle = grid.getWorkingState().getStyleFor(x.format.styleIndex);
        if (oldStyle.hasFlag(16384) && oldStyle.isVisible())
        {
            // Copy the new style and keep the number format of the original cell
            CellStyle v = new CellStyle(layoutOptions);
            v.copyFrom(B, null);

            if (!StringUtils.isNullOrEmpty(oldStyle.getFormatKey()))
            {
                PenShapeEntry.put(oldStyle.getFormatKey(), v);
            }

            v.setNumberFormat(oldStyle.getNumber());
            x.setStyle(v);
        }
        else
        {
            x.setStyle(B);
        }

    }

    // Orders sort items by their index
    private class OrderComparator implements Comparator
    {
        private boolean ascending;

        public OrderComparator(boolean b)
        {
            ascending = b;
        }

        @Override
        public int compare(Object x, Object y)
        {
            // A non-SortItem argument gets a fixed result that depends only on the direction.
            if (!(x instanceof SortItem) || !(y instanceof SortItem))
            {
                return ascending ? 1 : -1;
            }

            // Descending order swaps the arguments instead of negating the result.
            return ascending ? ValueConverter.compareValues(((SortItem)x).index, ((SortItem)y).index) : ValueConverter.compareValues(((SortItem)y).index, ((SortItem)x).index);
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

        double[][] getValues()
        {
            return values;
        }

        /**
         * The first argument becomes map (returned by getMap); the second is kept as cellMap.
         */
        CacheEntry(HashMap m, HashMap map, double[][] values)
        {
            this.map = m;
            this.cellMap = map;
            this.values = values;
        }

    }

}
