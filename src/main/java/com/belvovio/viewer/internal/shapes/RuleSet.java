/*
 * Keeps a worksheet's conditional format groups, each an ItemCollection2 with its conditions and
 * an IntervalList of cell areas, and keeps those areas in step with sheet edits. Insert, delete,
 * clear, move and shift operations rewrite each group's areas, and several of them drop groups
 * left without areas. Moves and shifts that bring groups in from another set create new groups
 * through copyWithAreas. maxIndex is taken over by copyFrom and raised by moves and shifts in copy
 * mode 2. normalize prunes groups and conditions before export, and accept walks every condition
 * with a record reader.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.collections.ListUtils;

import java.util.ArrayList;

/**
 * Collection of conditional formatting condition groups of a worksheet; each group applies to its own set of cell areas.
 */
public class RuleSet extends ItemList6 {

    Worksheet2 owner;
    /**
     * Starting value for index numbering when moves or shifts run in copy mode 2.
     */
    int maxIndex = 1;

    RuleSet(Worksheet2 owner) {
        this.owner = owner;
    }

    /**
     * Groups whose copy holds no conditions are left out, and new groups are appended after any
     * already present.
     */
    void copyFrom(RuleSet oldRuleSet, CopyContext copyOptions) {
        maxIndex = oldRuleSet.maxIndex;
        for (int i = 0; i < oldRuleSet.getCount(); i++) {
            ItemCollection2 newRule = new ItemCollection2(this);
            newRule.copyFrom(oldRuleSet.getRule(i), copyOptions);
            if (newRule.getCount() > 0) {
                ListUtils.add(items, newRule);
            }
        }
    }

    /**
     * Groups are scanned from last to first. Inside a group, the scan stops once an area starts
     * after the tested area's last row, which relies on each list keeping its areas ordered by
     * start row.
     */
    boolean intersects(CellArea area) {
        for (int i = getCount() - 1; i >= 0; i--) {
            IntervalList list = getRule(i).areas;
            for (int j = 0; j < list.size(); j++) {
                if (list.intersectsArea(j, area)) {
                    return true;
                }
                else if (list.getArea(j).startRow > area.endRow) {
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Walking backwards lets removeAt drop an emptied group without skipping the next one.
     */
    void clearRegion(int startRow, int startColumn, int endRow, int endColumn) {
        for (int i = getCount() - 1; i >= 0; i--) {
            IntervalList list = getRule(i).areas;
            list.clearRange(startRow, startColumn, endRow, endColumn, null);
            if (list.size() == 0) {
                removeAt(i);
            }
        }
    }

    void moveRange(RuleSet source, CellArea from, CellArea to, CopyContext options, boolean shift) {
        if (shift) {
            return;
        }

        boolean isSelf = source == this;
        // A move within this set whose source and destination do not overlap first clears the
        // destination, so formatting already there does not mix with the moved pieces.
        if (isSelf && CellRangeOps.intersect(from, to) == null) {
            clearRegion(to.startRow, to.startColumn, to.endRow, to.endColumn);
        }

        // The count is read before the loop, so groups appended during a move within this set are
        // not revisited.
        int count = source.getCount();
        // In copy mode 2, new groups are numbered from maxIndex, otherwise from -1. Every
        // copyWithAreas call gets that starting value, and the highest value returned is kept.
        int destIndex = options.copyMode == 2 ? maxIndex : -1;
        int oldDestIndex = destIndex;

        for (int i = 0; i < count; i++) {
            ItemCollection2 rule = source.getRule(i);
            int cnt = rule.areas.size();
            IntervalList target = new IntervalList(cnt + 4);

            for (int j = 0; j < cnt; j++) {
                Object result = CellRangeOps.intersect(rule.areas.getArea(j), from);
                if (result != null) {
                    CellArea interArea = (CellArea) result;
                    CellArea targetArea = new CellArea();
                    // Example: a group area at rows 2–5, columns 1–3, inside a from area starting
                    // at row 0, column 0 and moved to a destination starting at row 20, column 10,
                    // lands at rows 22–25, columns 11–13 when not extended.
                    targetArea.startRow = interArea.startRow - from.startRow + to.startRow;
                    targetArea.startColumn = interArea.startColumn - from.startColumn + to.startColumn;

                    if (!options.extendToDestination) {
                        targetArea.endRow = interArea.endRow - interArea.startRow + targetArea.startRow;
                        targetArea.endColumn = interArea.endColumn - interArea.startColumn + targetArea.startColumn;
                    }
                    else {
                        // When extending, each piece stretches to the destination's far corner.
                        targetArea.endRow = to.endRow;
                        targetArea.endColumn = to.endColumn;
                    }

                    target.add(targetArea);
                }
            }

            if (target.size() != 0) {
                // Within one set, pieces are appended to the existing group when stretching or
                // when moving in place is allowed. Otherwise a new group receives only the moved
                // areas.
                if (isSelf && (options.extendToDestination || rule.canMoveInPlace())) {
                    rule.areas.addAll(target);
                }
                else {
                    ItemCollection2 newRule = new ItemCollection2(this);
                    int newIdx = newRule.copyWithAreas(rule, target, options, oldDestIndex);
                    if (newIdx > destIndex) {
                        destIndex = newIdx;
                    }
                    ListUtils.add(items, newRule);
                }
            }
        }

        // maxIndex only grows, and only when a new group received a higher index.
        if (destIndex > oldDestIndex) {
            maxIndex = destIndex;
        }
    }

    public ItemCollection2 getRule(int index) {
        return (ItemCollection2) items.get(index);
    }

    public int addNewRule() {
        ListUtils.add(items, new ItemCollection2(this));
        return getCount() - 1;
    }

    int addRule(ItemCollection2 rule) {
        ListUtils.add(items, rule);
        return getCount() - 1;
    }

    /**
     * With another set, that set's groups are copied into new groups here; with this set, each
     * group's areas are shifted in place.
     */
    void shiftRange(RuleSet target, int srcStart, int destStart, int spanCols, CopyContext options) {
        if (target != this) {
            int idx = options.copyMode == 2 ? maxIndex : -1;
            int oldIdx = idx;
            for (int i = 0; i < target.getCount(); i++) {
                // Each call starts from the same initial index, and the highest result wins.
                int tmp = shiftRule(target.getRule(i), srcStart, destStart, spanCols, options, oldIdx);
                if (tmp > idx) {
                    idx = tmp;
                }
            }
            if (idx > oldIdx) {
                maxIndex = idx;
            }
        }
        else {
            int cnt = getCount();
            for (int i = 0; i < cnt; i++) {
                shiftCells(getRule(i).areas, srcStart, destStart, spanCols, options);
            }
        }
    }

    /**
     * Clips each area to the source span and places the piece at destStart plus its offset into
     * the span. The area's startColumn and endColumn are kept, and the pieces are gathered into
     * one new group.
     */
    private int shiftRule(ItemCollection2 rule, int srcStart, int destStart, int spanCols, CopyContext opts, int destIndex) {
        IntervalList items = rule.areas;
        IntervalList tmp = new IntervalList(items.size());

        for (int i = items.size() - 1; i >= 0; i--) {
            CellArea area = items.getArea(i);
            Object result = CellRangeOps.clipToSpan(area, srcStart, spanCols);
            if (result != null) {
                CellArea clipped = (CellArea) result;
                // An area that begins before srcStart gets offset 0, so its clipped piece starts
                // exactly at destStart; for example, with destStart 20 and a clipped piece two
                // long, the result covers 20–21.
                int offset = area.startRow - srcStart;
                if (offset < 0) {
                    offset = 0;
                }
                int newColStart = destStart + offset;
                int width = clipped.endRow - clipped.startRow + 1;
                CellArea shifted = new CellArea();
                shifted.startRow = newColStart;
                shifted.endRow = newColStart + width - 1;
                shifted.startColumn = area.startColumn;
                shifted.endColumn = area.endColumn;
                tmp.add(shifted);
            }
        }

        if (tmp.size() != 0) {
            ItemCollection2 newRule = new ItemCollection2(this);
            // The local items shadows the field, so the new group is appended through this.items
            // before copyWithAreas fills it; the returned index goes back to shiftRange.
            ListUtils.add(this.items, newRule);
            return newRule.copyWithAreas(rule, tmp, opts, destIndex);
        }
        // Nothing fell in the span, so no group is created and the index is unchanged.
        return destIndex;
    }

    private void shiftCells(IntervalList items, int srcStart, int destStart, int spanCols, CopyContext opts) {
        // Cut the destination span out of the existing areas first
        for (int i = items.size() - 1; i >= 0; i--) {
            // Every area is removed and replaced by whatever parts of it lie outside the
            // destination span, which leaves that span empty before pieces are copied into it.
            ArrayList exArr = CellRangeOps.excludeSpan(items.getArea(i), destStart, spanCols);
            items.removeAt(i);
            if (exArr.size() > 0) {
                for (CellArea i2 : (ArrayList<CellArea>) exArr) {
                    items.insert(i2);
                }
            }
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            CellArea item = items.getArea(i);
            Object result = CellRangeOps.clipToSpan(item, srcStart, spanCols);
            if (result != null) {
                CellArea clipped = (CellArea) result;
                int newColStart = destStart + (clipped.startRow - srcStart);
                int width = clipped.endRow - clipped.startRow + 1;
                CellArea tmp = new CellArea();
                tmp.startRow = newColStart;
                tmp.endRow = newColStart + width - 1;
                tmp.startColumn = item.startColumn;
                tmp.endColumn = item.endColumn;

                boolean[] flag = new boolean[1];
                // If mergeInto reports through flag[0] that the piece joined the original area,
                // the merged area replaces the original; otherwise the piece is inserted as a
                // separate area.
                CellArea mergedArea = CellRangeOps.mergeInto(item, tmp, flag);
                if (flag[0]) {
                    items.removeAt(i);
                    items.insert(mergedArea);
                }
                else {
                    items.insert(tmp);
                }
            }
        }

        items.normalize();
    }

    void updateCells(int index, CellArea from, boolean isCol) {
        if (getCount() < 1) {
            return;
        }

        // Last row and column indexes come from the grid size, 1048575 and 16383 for the large
        // grid and 65535 and 255 otherwise, and are passed on as the sheet edges.
        int maxRow, maxCol;
        if (owner.getWorkbookSettings().isLargeGrid()) {
            maxRow = 1048575;
            maxCol = 16383;
        }
        else {
            maxRow = 65535;
            maxCol = 255;
        }

        for (int i = getCount() - 1; i > -1; i--) {
            // A from area spanning all columns uses the whole-row insert; otherwise the insert is
            // limited to from's column range. The other branch does the same with columns and
            // from's row range.
            if (isCol) {
                if (from.spansAllColumns(maxCol)) {
                    getRule(i).areas.insertRows(from.startRow, index, maxRow);
                }
                else {
                    getRule(i).areas.insertRowsInColumns(from.startRow, index, from.startColumn, from.endColumn, maxRow);
                }
            }
            else {
                if (from.spansAllRows(maxRow)) {
                    getRule(i).areas.insertColumns(from.startColumn, index, maxCol);
                }
                else {
                    getRule(i).areas.insertColumnsInRows(from.startColumn, index, from.startRow, from.endRow, maxCol);
                }
            }
        }
    }

    void updateCellRange(CellArea target, boolean isColumn) {
        int maxRow, maxCol;
        if (owner.getWorkbookSettings().isLargeGrid()) {
            maxRow = 1048575;
            maxCol = 16383;
        }
        else {
            maxRow = 65535;
            maxCol = 255;
        }

        // Backward iteration keeps indexes valid when a group emptied by the deletion is removed.
        for (int i = getCount() - 1; i > -1; i--) {
            ItemCollection2 rule = getRule(i);
            if (isColumn) {
                if (target.spansAllColumns(maxCol)) {
                    rule.areas.deleteRows(target.startRow, target.getRowCount(), maxRow);
                }
                else {
                    rule.areas.deleteRange(target.startRow, target.getRowCount(), target.startColumn, target.endColumn, maxRow);
                }
            }
            else {
                if (target.spansAllRows(maxRow)) {
                    rule.areas.deleteColumns(target.startColumn, target.getColumnCount(), maxCol);
                }
                else {
                    rule.areas.deleteRange(target.startColumn, target.getColumnCount(), target.startRow, target.endRow, maxCol);
                }
            }

            if (rule.areas.size() < 1) {
                removeAt(i);
            }
        }
    }

    void resetRules() {
        for (ItemCollection2 rule : (Iterable<ItemCollection2>) this) {
            rule.reset();
        }
    }

    void accept(RecordReader2 reader) {
        FormulaTokenBase parser = reader.getHeader();
        // When isSeekable reports true, each group is attached to the header parser, and the
        // parser's value is set to the condition being visited.
        boolean isStreaming = reader.isSeekable();
        for (ItemCollection2 rule : (Iterable<ItemCollection2>) this) {
            if (isStreaming) {
                rule.attach(parser);
            }
            // Conditions are visited last to first, and the whole walk ends as soon as the reader
            // reports streaming after a condition.
            for (int i = rule.getCount() - 1; i > -1; i--) {
                FormatCondition cf = rule.getCondition(i);
                if (isStreaming) {
                    parser.value = cf;
                }
                cf.accept(reader);
                if (reader.isStreaming()) {
                    return;
                }
            }
        }
    }

    boolean normalize(ExportContext options) {
        for (int i = 0; i < getCount(); i++) {
            ItemCollection2 rule = (ItemCollection2) ((getRule(i) instanceof ItemCollection2) ? getRule(i) : null);
            // Groups without ranges are dropped; each removeAt(i--) steps back so that the loop's
            // i++ lands on the group that moved into the freed slot.
            if (rule.getRangeCount() == 0) {
                removeAt(i--);
            }
            else {
                // Save format 5: drop areas beyond the Excel 97-2003 sheet limits
                if (options != null && options.getSaveFormat() == 5) {
                    IntervalList list = rule.areas;
                    for (int j = list.size() - 1; j >= 0; j--) {
                        CellArea a = list.getArea(j);
                        if (a.endRow > 65535 || a.endColumn > 255) {
                            list.removeAt(j);
                        }
                    }
                    if (list.size() == 0) {
                        removeAt(i--);
                        continue;
                    }
                }

                // When countActive(false) is neither zero nor the condition count, the group is
                // regrouped; a group then left without ranges is dropped unless keepWhenEmpty is
                // set.
                int grouped = rule.countActive(false);
                if (grouped != 0 && grouped != rule.getCount()) {
                    rule.regroup();
                }

                if (rule.getRangeCount() == 0 && !rule.keepWhenEmpty) {
                    removeAt(i--);
                }
                else {
                    for (int j = 0; j < rule.getCount(); j++) {
                        FormatCondition cond = rule.getCondition(j);
                        if (cond == null) {
                            rule.removeConditionAt(j--);
                        }
                        else {
                            // Types 0 and 1 need formula1, and formulaType 0 with operator 0 or 7
                            // also needs formula2. Type 5 keeps a computed range reference only
                            // for a single area, types 2 to 4 are left alone, and all other types
                            // get a fresh range reference.
                            switch (cond.getType()) {
                                case 0:
                                case 1:
                                    if (cond.getFormula1() == null) {
                                        rule.removeConditionAt(j--);
                                    }
                                    else if (cond.formulaType == 0 && (cond.operator == 0 || cond.operator == 7) && cond.getFormula2() == null) {
                                        rule.removeConditionAt(j--);
                                    }
                                    break;
                                case 5:
                                    if (rule.areas.size() > 1) {
                                        cond.setRangeReference(null);
                                    }
                                    else {
                                        cond.setRangeReference(cond.computeRangeReference());
                                    }
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                    break;
                                default:
                                    cond.setRangeReference(cond.computeRangeReference());
                                    break;
                            }
                        }
                    }
                    // A group whose conditions were all pruned is removed too.
                    if (rule.getCount() == 0) {
                        removeAt(i--);
                    }
                }
            }
        }
        return true;
    }

    /**
     * True as soon as any group reports a nonzero countActive(true).
     */
    boolean hasContent() {
        if (getCount() == 0) {
            return false;
        }
        for (ItemCollection2 rule : (Iterable<ItemCollection2>) this) {
            if (rule.countActive(true) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty set gives CellArea.UNIT; otherwise the union of each group's bounds is returned, so
     * rows 2–4, columns 1–1 and rows 0–1, columns 5–6 give rows 0–4, columns 1–6.
     */
    CellArea getBounds() {
        if (getCount() < 1) {
            return CellArea.UNIT;
        }
        ItemCollection2 rule;
        int firstRow, lastRow, firstCol, lastCol;
        CellArea r;

        firstRow = firstCol = Integer.MAX_VALUE;
        lastRow = lastCol = -1;

        for (int i = getCount() - 1; i > -1; i--) {
            rule = (ItemCollection2) items.get(i);
            r = rule.areas.getBounds();
            if (firstRow > r.startRow) {
                firstRow = r.startRow;
            }
            if (lastRow < r.endRow) {
                lastRow = r.endRow;
            }
            if (firstCol > r.startColumn) {
                firstCol = r.startColumn;
            }
            if (lastCol < r.endColumn) {
                lastCol = r.endColumn;
            }
        }
        return CellArea.of(firstRow, firstCol, lastRow, lastCol);
    }

    /**
     * Returns the typed group for the base list's untyped accessor.
     */
    @Override
    public Object get(int index) {
        return getRule(index);
    }
}
