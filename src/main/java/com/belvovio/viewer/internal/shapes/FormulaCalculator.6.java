package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.port.runtime.IntComparer;
import com.belvovio.viewer.internal.shapes.port.runtime.collections.ListUtils;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

class FormulaCalculator
{
    SortItem minItem;
    SortItem maxItem;
    int mode = 0;
    int colCursor = 0;
    private boolean skipStyle = false;

    private int offset = 1;
    int count = 0;
    int rowFieldCount = 0;
    int columnFieldCount = 0;
    int dataFieldCount = 0;
    boolean isDirty = false;

    boolean secondPass = false;
    int[][] filterIndexes;
    private ArrayList indexList;
    private ArrayList cellRefs;
    private ArrayList ownerRefs;
    ArrayList argList;

    ArrayList colCells;

    ArrayList primaryBreaks;
    ArrayList items;
    ArrayList colBuffer;
    private double[][] cachedMatrix = null;

    private int scanStart = 0;
    Argument document;
    Color3 calcContext;
    IndexTitleElement layoutOptions;
    boolean hasColumnFields;
    boolean cancelled;

    // Orders sort items by their item index; anything that is not a sort item goes last (or first when descending).
    private class ItemIndexComparator implements Comparator
    {
        private boolean ascending;

        public ItemIndexComparator(boolean ascending)
        {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object x, Object y)
        {
            if (x instanceof SortItem && y instanceof SortItem)
            {
                return ascending ? IntComparer.compare(((SortItem)x).itemIndex, ((SortItem)y).itemIndex)
                        : IntComparer.compare(((SortItem)y).itemIndex, ((SortItem)x).itemIndex);
            }
            return ascending ? 1 : -1;
        }
    }

    private class CacheEntry
    {
        private HashMap map;
        private HashMap extraMap;
        private double[][] values;

        HashMap getMap()
        {
            return map;
        }

        double[][] getValues()
        {
            return values;
        }


        CacheEntry(HashMap x, HashMap y, double[][] z)
        {
            map = x;
            extraMap = y;
            values = z;
        }


    }


    /**
     * Builds the row item list, then the column item list, by walking each axis from minItem and
     * maxItem, then sizes the value matrix. An axis with no fields gets empty lists.
     */
    void layoutRows(EvalContext pl)
    {
        if (rowFieldCount > 0)
        {
            boolean flag = false;
            // Filter layout: slots 0 to 3 are control values, and slot 4 + i holds the chosen item
            // index for field i of this axis.
            int[] filter = new int[4 + rowFieldCount];

            int i;
            for (i = 0; i < rowFieldCount; i++)
            {
                if (calcContext.getRowFields().get(i).isDataField())
                    flag = true;
                // 32767 marks a field slot with no item chosen.
                filter[4 + i] = 32767;
            }

            // mode names the axis the 0x1000 flag applies to: 1 for rows here and 2 for columns
            // below, matching PhotoEntry.getType().
            if (mode == 1)
                filter[3] |= 0x1000;

            // On the second pass the lists are built privately and published only after
            // emitChildren returns, so calcContext and the fields keep the previous lists until
            // the new ones are complete. On the first pass they are handed out before emission and
            // fill in place.
            if (secondPass)
            {
                indexList = new ArrayList();
                cellRefs = new ArrayList();
                ownerRefs = new ArrayList();
            }
            else
            {
                indexList = new ArrayList();
                calcContext.rowItems = indexList;
                cellRefs = new ArrayList();
                argList = cellRefs;
                ownerRefs = new ArrayList();
                primaryBreaks = ownerRefs;
            }
            calcContext.getRowFields().prepare();

            emitChildren(minItem, calcContext.getRowFields(), filter, 0, flag, pl);

            if (secondPass)
            {
                calcContext.rowItems = indexList;
                argList = cellRefs;
                primaryBreaks = ownerRefs;
            }
        }
        else
        {
            indexList = new ArrayList();
            calcContext.rowItems = indexList;
            primaryBreaks = new ArrayList();
        }

        if (columnFieldCount > 0)
        {
            boolean flag1 = false;
            int[] filter = new int[4 + columnFieldCount];
            for (int i = 0; i < columnFieldCount; i++)
            {
                if (calcContext.getColumnFields().get(i).isDataField())
                    flag1 = true;
                filter[4 + i] = 32767;
            }

            if (mode == 2)
                filter[3] |= 0x1000;
            if (secondPass)
            {
                indexList = new ArrayList();
                cellRefs = new ArrayList();
                ownerRefs = new ArrayList();
            }
            else
            {
                indexList = new ArrayList();
                calcContext.columnItems = indexList;
                colCells = new ArrayList();
                cellRefs = colCells;
                colBuffer = new ArrayList();
                ownerRefs = colBuffer;
            }
            calcContext.getColumnFields().prepare();
            emitChildren(maxItem, calcContext.getColumnFields(), filter, 0, flag1, pl);
            if (secondPass)
            {
                calcContext.columnItems = indexList;
                colCells = cellRefs;
                colBuffer = ownerRefs;
            }
        }
        else
        {
            indexList = new ArrayList();
            calcContext.columnItems = indexList;
            colBuffer = new ArrayList();
        }

        if (argList != null && argList.size() > 0 || colCells != null && colCells.size() > 0)
            cachedMatrix = new double[argList == null || argList.size() == 0 ? 1 : argList.size()][colCells == null || colCells.size() == 0 ? 1 : colCells.size()];
        else
            cachedMatrix = null;
    }

    /**
     * True when at least one item is a formula and not hidden.
     */
    private boolean hasPendingItems(AbstractPresetGeometry ct)
    {
        Object obj = null;
        for (int i = 0; i < ct.getCount(); i++)
        {
            Serializer chvs = ct.get(i);
            if (chvs.isFormula() && !chvs.isHidden())
                return true;
        }
        return false;
    }

    /**
     * Returns true, so the caller skips the item, only when every record fails at least one
     * non-data field of the opposite axis. A record fails a field when its item is hidden and not
     * a formula. Returns false as soon as one record passes every field, and also when there are
     * no records, no opposite-axis fields, or no non-data fields.
     */
    private boolean hasRemainingCells(SortItem fbi, int rowColMode)
    {
        if (fbi.records == null || fbi.records.size() == 0)
            return false;
        PhotoEntry same = null;
        // rowColMode is the axis being laid out, so the check runs against the other axis.
        if (rowColMode == 1)
            same = calcContext.getColumnFields();
        else if (rowColMode == 2)
            same = calcContext.getRowFields();
        if (same == null || same.getCount() == 0)
            return false;
        int fCount = same.getCount();
        ArrayList cellList = new ArrayList();
        for (int j = 0; j < fCount; j++)
        {
            if (!same.get(j).isDataField())
            {
                ListUtils.add(cellList, same.get(j));
            }
        }
        int indexCount = cellList.size();
        if (indexCount == 0)
            return false;
        int listCount = fbi.records.size();
        int completeCnt = 0;
        AbstractPresetGeometry chvs = null;
        int fieldIndex = -1;
        Object[] sidList = null;
        Serializer chvs1 = null;
        for (int i = 0; i < listCount; i++)
        {
            completeCnt = 0;
            Object[] sidx = ((ValueHolder2)fbi.records.get(i)).values;
            for (int j = 0; j < indexCount; j++)
            {
                ElementList2 ppd = (ElementList2)cellList.get(j);
                fieldIndex = ppd.fieldIndex;
                chvs = ppd.getItems();
                // A field past the end of the record's values that has an item tree, or a field
                // with any visible formula item, counts as passing without looking up the record's
                // item.
                if (fieldIndex >= sidx.length && ppd.cacheField.itemTree != null || hasPendingItems(chvs))
                {
                    completeCnt++;
                }
                else
                {
                    int sidIndex = (Integer)sidx[fieldIndex];
                    if (sidIndex >= chvs.getCount() && ppd.cacheField.itemTree != null
                            && ppd.cacheField.itemTree.children != null && ppd.cacheField.itemTree.children.size() == chvs.getCount())
                    {
                        completeCnt++;
                    }
                    else
                    {
                        // An item index beyond the field's items leaves completeCnt short, so this
                        // record cannot pass.
                        if (sidIndex >= chvs.getCount())
                            continue;
                        for (int u = 0; u < chvs.getCount(); u++)
                        {
                            chvs1 = chvs.get(u);
                            if (chvs.get(u).getIndex() == sidIndex)
                                break;
                        }
                        if (!chvs1.isHidden() || chvs1.isFormula())
                            completeCnt++;
                    }
                }
            }
            if (completeCnt == indexCount)
                return false;
        }
        return true;
    }

    /**
     * Recursively walks the children of parent for field index, writing each child's item index
     * into filter[4 + index] and appending entries. The filter array is shared by all levels, so
     * slots changed for one child are reset before the next sibling or on exit. At index 0, after
     * all children, the last-row pass and the grand total follow.
     */
    private void emitChildren(SortItem parent, PhotoEntry pd, int[] filter, int index, boolean flag, EvalContext pl)
    {
        // Checked at every recursion level, so a long layout can stop between items.
        document.interruptMonitor.checkInterrupted();
        ElementList2 ppd = pd.get(index);
        int i2 = pd.getCount();
        int i3 = index;
        boolean flag2 = ppd.isDataField();

        if (!flag2)
            if (ppd.isAutoSort() && ppd.getAutoSortFieldIndex() >= 0 && ppd.getAutoSortFieldIndex() < dataFieldCount)
                reorderByDependency(parent, pd, index, pl);
        int i4 = parent.children.size();
        for (int i = 0; i < i4; i++)
        {
            SortItem fbi = (SortItem)parent.children.get(i);
            if (hasRemainingCells(fbi, pd.getType()))
                continue;
            filter[4 + index] = fbi.itemIndex;

            if (flag2)
            {
                // filter[3] carries the data-field item index shifted left by one. Outside
                // compatibility mode, an index above 255 also stores index / 256 from bit 16.
                // Example: index 300 adds 600 in the low part and 1 << 16 = 65536 in the high
                // part.
                filter[3] |= fbi.item.getIndex() << 1;
                if (fbi.item.getIndex() > 255)
                    if (!calcContext.isCompatibilityMode())
                        filter[3] |= (fbi.item.getIndex() / 256) << 16;
            }

            if (index + 1 == pd.getCount())
            {
                filter[2] = index + 1;
                addEntryWithList(filter, fbi.records);
                filter[0] = index;
            }

            else if (fbi.item.isCollapsed())
            {
                // A collapsed item is emitted at this level. Deeper slots are cleared so no
                // descendant index leaks into its entry.
                filter[2] = index + 1;
                for (int j = index + 1; j < i2; j++)
                    filter[4 + j] = 32767;

                if (mode != pd.getType() || index >= colCursor)
                {
                    if (index < filter[0])
                        filter[0] = index;

                    addEntryWithList(filter, fbi.records);

                    filter[0] = index;
                }

                else
                {
                    // Outline form emits one entry with the colCursor slot unchanged, then one per
                    // data field. The other form sets the slot to data field 0 first and starts
                    // its loop at 1. Example: 3 data fields give 4 entries and 3 entries
                    // respectively.
                    if (ppd.isOutline())
                    {
                        addEntryWithList(filter, fbi.records);
                        filter[2] = colCursor + 1;
                        filter[0] = colCursor;

                        for (int j = 0; j < dataFieldCount; j++)
                        {
                            filter[3] |= j << 1;

                            if (j > 255)
                                if (!calcContext.isCompatibilityMode())
                                    filter[3] |= (j / 256) << 16;

                            filter[4 + colCursor] = j;

                            addEntryWithList(filter, fbi.records);
                            // Mask 0xfe01 keeps bit 0 and bits 9 to 15. It clears bits 1 to 8 and
                            // every bit from 16 up, which removes the data-field index written
                            // above while the 0x200 and 0x1000 flags stay set. Example: j = 3 sets
                            // 6 (bits 1 and 2), and this line clears it again.
                            filter[3] &= 0xfe01;
                        }
                    }

                    else
                    {
                        filter[4 + colCursor] = 0;
                        addEntryWithList(filter, fbi.records);
                        filter[2] = colCursor + 1;
                        filter[0] = colCursor;

                        for (int j = 1; j < dataFieldCount; j++)
                        {
                            filter[3] |= j << 1;

                            if (j > 255)
                                if (!calcContext.isCompatibilityMode())
                                    filter[3] |= (j / 256) << 16;


                            filter[4 + colCursor] = j;

                            addEntryWithList(filter, fbi.records);
                            filter[3] &= 0xfe01;
                        }
                    }

                    filter[0] = index;
                }

            }

            else if (flag2)
            {
                // On rows with mode 1, an entry without records is added before descending, and
                // filter[0] moves one level deeper for the children.
                if (index != i2 - 1 && mode == 1)
                {
                    filter[0] = index;
                    filter[2] = index + 1;
                    addEntryWithList(filter, null);
                    filter[0]++;
                }
                emitChildren(fbi, pd, filter, index + 1, flag, pl);
                if (mode == 2)
                    filter[0] = index;
            }

            else
            {
                boolean flag4 = false;
                if (pd.getType() == 1)
                {
                    // For the first outline field after a non-outline one, the first child keeps
                    // the inherited filter[0]. Later children reset it to this level.
                    if (index > 0 && !pd.get(index - 1).isOutline() && pd.get(index).isOutline())
                    {
                        if (i == 0)
                        {
                            filter[2] = index + 1;
                            addEntryWithList(filter, fbi.records);

                            filter[0] = index + 1;
                        }
                        else
                        {
                            filter[0] = index;
                            filter[2] = index + 1;
                            addEntryWithList(filter, fbi.records);

                            filter[0] = index + 1;
                        }
                    }

                    else if (ppd.isOutline())
                    {
                        filter[0] = index;
                        filter[2] = index + 1;

                        for (int j = index + 1; j < i2; j++)
                            filter[4 + j] = 32767;

                        // With the subtotal at the top, the entry carries the records. Otherwise
                        // an entry without records is added here.
                        if (!ppd.isSubtotalAtTop())
                            addEntryWithList(filter, null);

                        else
                            addEntryWithList(filter, fbi.records);
                        filter[0]++;
                        flag4 = true;
                    }
                    else if (fbi.children.size() > 0 && i > 0)
                    {
                        filter[0] = index;
                    }
                }
                emitChildren(fbi, pd, filter, index + 1, flag, pl);
                if (i == 0 && !flag4 && ppd.isOutline())
                    filter[0]++;

                if (fbi.children.size() > 0)
                {
                    // A subtotal is added for an item with children when flag5, flag6 or flag7
                    // holds. flag8 is considered only on the column axis.
                    boolean flag5 = (!flag || flag && i2 > 2 && !ppd.isTabular())
                            && calcContext.getDataPositionField() != null && pd.getType() == calcContext.getDataPositionField().axis
                            && ppd.getPosition() < calcContext.getDataPositionField().getPosition()
                            && !(calcContext.getDataPositionField().getPosition() == i2 - 1
                                    && calcContext.getDataPositionField().getPosition() == i2 - 1
                                    && ppd.getPosition() >= i2 - 2);
                    boolean flag6 = !ppd.isOutline() && !ppd.isTabular() && ppd.getPosition() + 1 < pd.getCount() && !pd.get(ppd.getPosition() + 1).isDataField();
                    boolean flag7 = ppd.isOutline() && !ppd.isSubtotalAtTop() && ppd.getPosition() + 1 < pd.getCount() && !pd.get(ppd.getPosition() + 1).isDataField();
                    if (pd.getType() == 2)
                    {
                        boolean flag8 = (!flag || flag && i2 > 2 && !ppd.isTabular()) && ppd.getPosition() + 1 < i2 && !pd.get(ppd.getPosition() + 1).isDataField();
                        if (flag8 || flag5 || flag6 || flag7)
                        {
                            filter[0] = index;
                            filter[1] = 1;
                            filter[2] = 1;
                            emitCellWithList(filter, index, pd, ppd, fbi.records);
                        }

                        // When the axis has a data field, filter[0] returns to the entry value
                        // after the subtotal.
                        if (flag)
                            filter[0] = i3;
                    }
                    else if (flag5 || flag6 || flag7)
                    {
                        filter[0] = index;
                        emitCellWithList(filter, index, pd, ppd, fbi.records);
                    }
                }
            }

            if (flag2)
                filter[3] &= 0xfe01;
            // A blank separator (code 14) is added only on the row axis, never below the last
            // field, and only when the last entry is not already blank, so blanks never repeat.
            // filter[1] is restored afterwards.
            if (!ppd.isDataField() && ppd.insertsBlankRow() && pd.getType() == 1 && index != pd.getCount() - 1)
                if (indexList != null && indexList.size() > 0 && ((int[]) indexList.get(indexList.size() - 1))[1] != 14)
                {
                    int curStyle = filter[1];
                    filter[1] = 14;
                    addEntryWithList(filter, fbi.records);
                    filter[1] = curStyle;
                }
            // After the last sibling, this slot and the deeper slots up to the axis field count
            // are cleared, so the parent level sees them unset.
            if (i == i4 - 1)
            {
                int i6 = pd.getType() == 2 ? columnFieldCount : rowFieldCount;
                for (int i5 = index; i5 < i6; i5++)
                    filter[4 + i5] = 32767;
            }
        }

        // Restores filter[0] to its value on entry to this level.
        filter[0] = i3;
        if (index == 0)
        {
            if (hasExternalDependency(pd))
                emitLastRow(filter, pd, parent);
            // Grand totals are skipped when the axis being laid out holds a single field with
            // fieldIndex -2. 65534 is the same 16-bit value read as unsigned, so both forms are
            // tested.
            if ((columnFieldCount != 1
                    || (calcContext.getColumnFields().get(0).fieldIndex != -2 && calcContext.getColumnFields().get(0).fieldIndex != 65534)
                    || pd.getType() != 2)
                    && (rowFieldCount != 1 || (calcContext.getRowFields().get(0).fieldIndex != -2 && calcContext.getRowFields().get(0).fieldIndex != 65534) || pd.getType() != 1))
            {
                if (calcContext.hasColumnGrandTotal() && pd.getType() == 2 || calcContext.hasRowGrandTotal() && pd.getType() == 1)
                {
                    if (pd.hasBlankRows() && pd.getType() == 1)
                    {
                        if (indexList != null
                                && indexList.size() > 0
                                && ((int[]) indexList.get(indexList.size() - 1))[1] != 14)
                        {
                            int j = filter[1];
                            filter[1] = 14;
                            addEntryWithList(filter, items);
                            filter[1] = j;
                        }
                    }
                    if (calcContext.getDataPositionField() != null
                        && (calcContext.getDataPositionField().axis == 1 && pd.axis == 1 || (calcContext.getDataPositionField().axis == 2 && pd.axis == 2)))
                        filter[3] |= 1;
                    // Grand-total entry: code 13, first slot 0 and all other slots cleared. 2560
                    // sets the flags 0x200 and 0x800.
                    filter[0] = 0;
                    filter[1] = 13;
                    filter[2] = 1;
                    filter[3] |= 2560;
                    filter[4] = 0;
                    for (int i1 = 1; i1 < i2; i1++)
                        filter[4 + i1] = 32767;
                    // When mode is this axis, one grand-total entry is added per data field.
                    // Otherwise a single entry is added with all items.
                    if (mode == pd.getType())
                        emitRowPatterns(filter, index);
                    else
                        addEntryWithList(filter, items);
                }
            }
        }
    }

    /**
     * Adds subtotal entries for each visible item of the last field on the axis, with all earlier
     * slots cleared. It works on a copy of this.items. iArray and scanStart are shared by all
     * items in this pass and are reset only here.
     */
    private void emitLastRow(int[] afi, PhotoEntry photoDimension, SortItem curFBI)
    {
        int i = 0;
        int cellCount = 0;
        ArrayList items = new ArrayList();
        cellCount = this.items.size();
        boolean[] iArray = new boolean[cellCount];
        scanStart = 0;
        for (i = 0; i < cellCount; i++)
        {
            ListUtils.add(items, this.items.get(i));
        }
        i = photoDimension.getCount() - 1;
        ElementList2 ppd = photoDimension.get(i);
        afi[0] = i;
        cellCount = photoDimension.getCount();
        for (int j = 0; j < cellCount - 1; j++)
            afi[4 + j] = 32767;
        int itemCount = ppd.getItems().getCount();
        for (int j = 0; j < itemCount; j++)
        {
            Serializer K = ppd.getItems().get(j);
            if (!K.isHidden())
            {
                afi[4 + cellCount - 1] = K.getIndex();
                ArrayList cellItemList = takeMatchingRows(items, ppd.fieldIndex, j, iArray);
                emitCellWithList(afi, i, photoDimension, ppd, cellItemList);
            }
        }
    }

    /**
     * Adds one entry per data field, encoding the index into afi[3] and clearing it afterwards.
     * Entries carry this.items only when that data field has an item list.
     */
    private void emitRowPatterns(int[] afi, int i)
    {
        for (int j = 0; j < dataFieldCount; j++)
        {
            ElementList2 ppd = calcContext.getDataFields().get(j);
            afi[3] |= j << 1;
            if (j > 255)
                if (!calcContext.isCompatibilityMode())
                    afi[3] |= (j / 256) << 16;
            if (ppd.hasItemList())
                addEntryWithList(afi, items);
            else
                addEntry(afi);

            afi[3] &= 0xfe01;
        }
    }

    private void emitCellPatterns(int[] filter, int index, PhotoEntry pd, ElementList2 ppd)
    {
        // Returns without resetting filter[1]. emitCellWithList resets it afterwards.
        if (ppd.hasSubtotal(0))
            return;
        if (skipStyle || ppd.hasAutomaticSubtotal())
        {
            filter[1] = 1;
            emitRowPatterns(filter, index);
        }
        else
        {
            // Codes 2 to 12 follow this listed order, not bit value, so flag 128 maps to 3. Each
            // set flag adds its own pass, so several flags produce several groups.
            if (ppd.hasSubtotal(2))
            {
                filter[1] = 2;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(128))
            {
                filter[1] = 3;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(4))
            {
                filter[1] = 4;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(8))
            {
                filter[1] = 5;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(16))
            {
                filter[1] = 6;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(32))
            {
                filter[1] = 7;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(64))
            {
                filter[1] = 8;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(256))
            {
                filter[1] = 9;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(512))
            {
                filter[1] = 10;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(1024))
            {
                filter[1] = 11;
                emitRowPatterns(filter, index);
            }
            if (ppd.hasSubtotal(2048))
            {
                filter[1] = 12;
                emitRowPatterns(filter, index);
            }
        }
        filter[1] = 0;
    }

    /**
     * Adds subtotal entries for the item ending at level i. Bit 0x200 of s[3] is set only while
     * these entries are added, and s[1] always ends at 0. On the mode axis below colCursor, each
     * subtotal kind is repeated per data field.
     */
    private void emitCellWithList(int[] s, int i, PhotoEntry photoDimension, ElementList2 ppd, ArrayList list)
    {
        s[2] = i + 1; //next index
        s[3] |= 512;
        if (photoDimension.getType() != mode || i >= colCursor)
        {
            if (!ppd.hasSubtotal(0))
            {
                if (skipStyle || ppd.hasAutomaticSubtotal())
                {
                    s[1] = 1;
                    addEntryWithList(s, list);
                }

                else
                {
                    // Same flag-to-code order as in emitCellPatterns, with one entry per set flag.
                    if (ppd.hasSubtotal(2))
                    {
                        s[1] = 2;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(128))
                    {
                        s[1] = 3;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(4))
                    {
                        s[1] = 4;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(8))
                    {
                        s[1] = 5;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(16))
                    {
                        s[1] = 6;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(32))
                    {
                        s[1] = 7;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(64))
                    {
                        s[1] = 8;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(256))
                    {
                        s[1] = 9;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(512))
                    {
                        s[1] = 10;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(1024))
                    {
                        s[1] = 11;
                        addEntryWithList(s, list);
                    }
                    if (ppd.hasSubtotal(2048))
                    {
                        s[1] = 12;
                        addEntryWithList(s, list);
                    }
                }
            }
        }
        else
        {
            emitCellPatterns(s, i, photoDimension, ppd);
        }

        s[3] &= 0xfdff;
        s[1] = 0;
    }

    /**
     * End values are inclusive: end = first + count - 1. Example: firstDataColumn 3 with 4 column
     * items gives endColumn 6.
     */
    void assignBounds()
    {
        int cs = calcContext.startRow;
        int cs1 = calcContext.startColumn;
        // Cancelled layouts get a fixed placeholder. Old format covers rows cs to cs + 13 (14
        // rows) and 7 columns. New format covers 18 rows and 3 columns.
        if (cancelled)
        {
            if (!document.isNewFormat())
            {
                calcContext.endRow = cs + 13;
                calcContext.endColumn = cs1 + 6;
                calcContext.firstHeaderRow = calcContext.firstDataRow = cs + 1;
                calcContext.firstDataColumn = cs1 + 1;
            }
            else
            {
                calcContext.endRow = cs + 17;
                calcContext.endColumn = cs1 + 2;
                calcContext.firstHeaderRow = calcContext.firstDataRow = cs + 1;
                calcContext.firstDataColumn = cs1 + 1;
            }
            return;
        }


        int i = cs + 1;
        // The header row starts one below startRow. It moves up to startRow only when none of
        // flag4 to flag7 holds. The old-format case of layout type 1 with only row fields keeps cs
        // + 1.
        if (layoutOptions.getDocument().isNewFormat() || calcContext.getLayoutType() != 1 || columnFieldCount != 0 || rowFieldCount == 0 || dataFieldCount != 0)
        {
            boolean flag4 = ((calcContext.isCompactForm() && rowFieldCount > 0) && (calcContext.getDataPositionField() == null || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis != 1)));
            boolean flag5 = (columnFieldCount > 1 && calcContext.isOutlineForm());
            boolean flag6 = (columnFieldCount == 1 && calcContext.getColumnFields().get(0).fieldIndex != -2 && calcContext.getColumnFields().get(0).fieldIndex != 65534);
            boolean flag7 = (columnFieldCount == 1 && (calcContext.getColumnFields().get(0).fieldIndex == -2 || calcContext.getColumnFields().get(0).fieldIndex == 65534) && !calcContext.showDataCaption);
            boolean flag8 = (flag4 || flag5 || flag6 || flag7);
            if (!flag8)
                i = cs;
        }

        if (hasColumnFields)
        {
            if (dataFieldCount != 0 || calcContext.hasValues())
            {
                if (!calcContext.isCompactForm() && rowFieldCount == 0 && columnFieldCount == 1 && calcContext.getColumnFields().get(0).fieldIndex < 0)
                {
                    calcContext.firstDataColumn = cs1;
                }
                else
                    calcContext.firstDataColumn = cs1 + offset;

                if (columnFieldCount == 0 && (calcContext.isCompactForm() || document.isNewFormat() == false) && (calcContext.getDataPositionField() == null || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis != 1)))
                    calcContext.firstHeaderRow = i + 1;
                else
                {
                    calcContext.firstHeaderRow = i;
                    if (columnFieldCount == 0 && ((calcContext.getDataPositionField() == null && !calcContext.isCompactForm()) || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 1 && (calcContext.isCompactForm() || calcContext.mergeLabels))))
                        calcContext.firstHeaderRow++;
                }
                if (columnFieldCount != 0)
                {
                    calcContext.endColumn = calcContext.firstDataColumn + calcContext.columnItems.size() - 1;
                    // With no column items, the width falls back to one column per column field.
                    if (calcContext.columnItems.size() == 0)
                        calcContext.endColumn = calcContext.firstDataColumn + columnFieldCount - 1;

                    boolean flag2 = calcContext.isOutlineForm() && (dataFieldCount == 0 || dataFieldCount >= 2);

                    // showDataHeader, or exactly one data field, forces the extra header row
                    // whatever the form.
                    if (calcContext.showDataHeader) {
                        flag2 = true;
                    } else if (dataFieldCount == 1) {
                        flag2 = true;
                    }

                    if (flag2 && ((calcContext.getDataPositionField() == null || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis != 2 && calcContext.isOutlineForm())) || (columnFieldCount > 1) || calcContext.isCompactForm() || (!calcContext.showDataCaption && calcContext.isOutlineForm() && columnFieldCount == 1 && calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 2)))
                        calcContext.firstDataRow = cs + columnFieldCount + 1;
                    else
                        calcContext.firstDataRow = cs + columnFieldCount;

                }
                else
                {
                    if (dataFieldCount == 0 && calcContext.isCompactForm())
                        calcContext.endColumn = calcContext.firstDataColumn + 6;
                    else if (offset != 0 && dataFieldCount == 0 && columnFieldCount == 0)
                        calcContext.endColumn = calcContext.firstDataColumn - 1;
                    else
                        calcContext.endColumn = calcContext.firstDataColumn;

                    if ((!calcContext.isCompactForm() && (document.getFileFormat() == 6 || document.getFileFormat() == 8)) || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 1))
                    {
                        calcContext.firstDataRow = i;
                        if (columnFieldCount == 0 && ((calcContext.getDataPositionField() == null && !calcContext.isCompactForm()) || (calcContext.getDataPositionField() != null && calcContext.getDataPositionField().axis == 1 && (calcContext.isCompactForm() || calcContext.mergeLabels))))
                            calcContext.firstDataRow++;
                    }
                    else
                        calcContext.firstDataRow = i + 1;
                }
                if (rowFieldCount != 0)
                    calcContext.endRow = calcContext.firstDataRow + calcContext.rowItems.size() - 1;
                else
                {
                    if (dataFieldCount == 0)
                        calcContext.endRow = calcContext.firstDataRow + 13;
                    else
                        calcContext.endRow = calcContext.firstDataRow;
                }
            }
            else
            {
                // No data fields and no values: placeholder of 14 rows by offset + 6 columns.
                calcContext.endRow = cs + 13;
                calcContext.endColumn = cs1 + offset + 5;
                calcContext.firstHeaderRow = i;
                calcContext.firstDataRow = cs + (columnFieldCount == 0 ? 1 : columnFieldCount);
                calcContext.firstDataColumn = cs1 + offset;
            }
        }
        else
        {
            if (dataFieldCount != 0 || calcContext.hasValues())
            {
                calcContext.firstDataColumn = cs1 + offset;
                calcContext.firstHeaderRow = i;
                calcContext.endColumn = calcContext.firstDataColumn + (dataFieldCount == 0 ? 0 : dataFieldCount - 1);
                calcContext.firstDataRow = cs + 1;
                if (rowFieldCount != 0)
                    calcContext.endRow = calcContext.firstDataRow + calcContext.rowItems.size() - 1;
                else
                {
                    calcContext.endRow = calcContext.firstDataRow;
                }
            }
            else
            {
                calcContext.endRow = cs + 13;
                calcContext.firstDataRow = calcContext.firstHeaderRow = i;
                calcContext.firstDataColumn = cs1 + offset;
                calcContext.endColumn = cs1 + 5 + offset;
            }
        }
    }

}
