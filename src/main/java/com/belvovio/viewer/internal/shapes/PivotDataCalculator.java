/*
 * Turns a pivot cell's aggregated value into a value measured against other cells. It ranks the
 * value among its siblings, takes its difference or relative change from a chosen base item, or
 * divides a running sum by a group total. evaluate reads the calculation kind from the data field
 * and hands the cell to one helper. The helpers share the per-axis caches firstCache (rows) and
 * colRange (columns), which are keyed by depth and then by a "#"-joined string of item indexes.
 * The ratio code also reads argList, colCells and cachedMatrix. None of this state is set in the
 * code here, so it must be filled before evaluate is called.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.lang.CompareUtils;
import com.belvovio.viewer.internal.shapes.base.lang.StringUtils;
import com.belvovio.viewer.internal.shapes.base.lang.collections.ListUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

class PivotDataCalculator {

    /**
     * Source of the base fields, the per-axis field lists with their item counts, and the values
     * field whose axis and position decide whether keys get a "#v" data suffix.
     */
    PivotView calcContext;
    ArrayList items;
    /**
     * evaluateRatio compares the host level with rowFieldCount - 1 (or columnFieldCount - 1) to
     * tell whether a deeper level exists below it.
     */
    int rowFieldCount = 0;
    int columnFieldCount = 0;
    /**
     * When this is above 1, cache keys can carry a "#v<dataIndex>" suffix that separates the data
     * fields sharing one index path.
     */
    int dataFieldCount = 0;
    /**
     * Row-axis cache: getMap() maps a depth (count of used levels minus one) to a HashMap from an
     * index key such as "2#5" to a double[] indexed by column position (xindex).
     */
    private CacheEntry firstCache = null;
    /**
     * Column-axis mirror of firstCache; its arrays are indexed by row position (yindex).
     */
    private CacheEntry colRange = null;
    /**
     * Cell values as [row][column], with positions aligned to argList and colCells; only
     * evaluateRatio reads it.
     */
    private double[][] cachedMatrix = (double[][]) null;
    /**
     * Row CellRefs in display order; entry i describes row i of cachedMatrix.
     */
    ArrayList argList;
    /**
     * Column CellRefs in display order; entry i describes column i of cachedMatrix.
     */
    ArrayList colCells;

    /**
     * Orders ValueEntry objects by their value field through CompareUtils, reversing the operands
     * when ascending is false.
     */
    private class ValueEntryComparator implements Comparator {

        private boolean ascending;

        public ValueEntryComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object x, Object y) {
            if (x instanceof ValueEntry && y instanceof ValueEntry) {
                return ascending ? CompareUtils.compare(((ValueEntry) x).value, ((ValueEntry) y).value)
                        : CompareUtils.compare(((ValueEntry) y).value, ((ValueEntry) x).value);
            }
            // A pair that is not two ValueEntry objects gets a fixed 1 (ascending) or -1,
            // whichever argument comes first.
            return ascending ? 1 : -1;
        }
    }

    /**
     * Bundles one axis cache; the calculators in this class read only map, through getMap().
     */
    private class CacheEntry {

        private HashMap map;
        private HashMap cellMap;

        HashMap getMap() {
            return this.map;
        }

        private double[][] values;

        double[][] getValues() {
            return this.values;
        }

        CacheEntry(HashMap map, HashMap cellmap, double[][] values) {
            this.map = map;
            this.cellMap = cellmap;
            this.values = values;
        }
    }

    private Expression evaluate(PivotField inField, Expression expression, CellRef rowRef, CellRef colRef, int yindex, int xindex) {
        int calcStyle = inField.getKind();
        // The kind code alone picks the helper, and each helper receives only the arguments it
        // needs.
        switch (calcStyle) {
            case 1:
                return this.evaluateDelta(expression, inField, rowRef, colRef, yindex, xindex);

            case 3:
                return this.evaluateChange(expression, inField, rowRef, colRef, yindex, xindex);

            case 12:
                return this.evaluateRatio(expression, inField, rowRef, colRef, yindex, xindex);

            case 4:
                return this.addPartialSum(expression, inField, rowRef, colRef, yindex, xindex);

            case 8:
                return this.divideByTotal(expression, rowRef, colRef, xindex);

            case 11:
                return this.divideByRowDimension(expression, rowRef, xindex);

            case 7:
                return this.divideByLastValue(expression, rowRef, colRef);

            case 6:
                return this.divideByRowTotal(expression, rowRef, xindex);

            case 9:
                return this.divideByRowLookup(expression, rowRef, xindex);

            case 5:
                return this.divideByColumnTotal(expression, colRef, yindex);

            case 10:
                return this.divideByColumnLookup(expression, colRef, yindex);

            // Kinds 13 and 14 share one path; evaluateRank uses calcStyle only to choose the
            // comparator's boolean.
            case 13:
            case 14:
                return this.evaluateRank(expression, inField, rowRef, colRef, yindex, xindex, calcStyle);

            case 2:
                return this.divideByLookup(expression, inField, rowRef, colRef, yindex, xindex);

            // An unrecognised kind returns the aggregated value unchanged.
            default:
                return expression;
        }
    }

    /**
     * Ranks this cell's value among the distinct non-zero values of its sibling items on the host
     * field's axis and returns the 1-based position. Error values pass through. A host off the row
     * and column axes gives NOT_AVAILABLE. A grand total, or a cell with no item at the host
     * level, gives EmptyValue.
     */
    private Expression evaluateRank(Expression expression, PivotField inField, CellRef rowRef, CellRef colRef, int yindex, int xindex, int calcStyle) {
        int flag;
        String s;
        String prefix;
        HashMap map;
        ArrayList order;
        int i;
        int j;
        if (expression.isError()) {
            return expression;
        } else {
            flag = 0;
            // flag is 1 only for kind 13; it becomes the first MixedValueComparator argument, the
            // only difference between kinds 13 and 14.
            if (calcStyle == 13) {
                flag = 1;
            }
            // calcRank keeps the raw value unless a matching entry is found, so an unmatched value
            // (zero, for instance, because zeros are never collected) comes back as itself, not as
            // a rank.
            double calcRank = this.toDouble(expression);
            int hostID = inField.getBaseFieldIndex();
            PivotField host = this.calcContext.getBaseFields().get(hostID);
            int axis = host.axis;
            int level = host.getPosition();
            if (axis != 1 && axis != 2) {
                return CellKey.NOT_AVAILABLE;
            } else {
                if (axis == 1) {
                    // Checking indexes[level] first ensures the key built below has at least one
                    // segment, so trimming its last "#" cannot fail.
                    if (!rowRef.isGrandTotal() && rowRef.indexes[level] != 32767) {
                        i = rowRef.indexes.length;
                        s = "";
                        prefix = "";
                        int qty = -1;
                        // Example: indexes [2,5,32767] at level 1 give s "2#5#", qty 1 and prefix
                        // "2#"; unused levels are skipped, so qty counts used levels minus one and
                        // selects the cache depth.
                        for (j = 0; j < i; ++j) {
                            int temp = rowRef.indexes[j];
                            if (temp != 32767) {
                                s += temp + "#";
                                ++qty;
                                if (j < level) {
                                    prefix += temp + "#";
                                }
                            }
                        }
                        s = s.substring(0, 0 + (s.length() - 1));
                        // The depth map is read before the prefix test, so both branches scan
                        // entries at the cell's own depth.
                        map = (HashMap) this.firstCache.getMap().get(qty);
                        order = new ArrayList();
                        Iterator iterator = map.keySet().iterator();
                        // An empty prefix happens at level 0 or when every level before the host
                        // is unused; siblings are then found by suffix alone.
                        if (StringUtils.isNullOrEmpty(prefix)) {
                            // For a one-level key with several data fields on this axis,
                            // "#v<dataIndex>" is appended so the scan below keeps only entries of
                            // the same data field.
                            if (s.indexOf("#") == -1 && this.dataFieldCount > 1 && this.calcContext.getValuesField().axis == 1) {
                                s += "#v" + rowRef.getDataIndex();
                            }
                            while (iterator.hasNext()) {
                                String element = (String) iterator.next();
                                double value = ((double[]) (double[]) map.get(element))[xindex];
                                // With a one-segment key, every entry at this depth is a sibling;
                                // distinct non-zero values are collected.
                                if (s.indexOf("#") == -1) {
                                    if (!order.contains(value) && value != 0.0) {
                                        ListUtils.add(order, Double.valueOf(value));
                                    }
                                    continue;
                                }

                                // Otherwise only entries ending in the key's last "#..." segment
                                // count. For "4#v1" that is "#v1", so entries of other data fields
                                // are excluded.
                                if (element.endsWith(s.substring(s.lastIndexOf("#")))) {
                                    if (!order.contains(value) && value != 0.0) {
                                        ListUtils.add(order, Double.valueOf(value));
                                    }
                                }
                            }
                            // Duplicates were kept out while collecting, so equal values share one
                            // position and one rank.
                            Collections.sort(order, new MixedValueComparator(flag == 1, new HashMap()));
                            i = order.size();
                            // Example: if the sorted list is [30,20,10] and the cell holds 20, the
                            // loop stops at j = 1 and the rank is 2.
                            for (j = 0; j < i; ++j) {
                                if (((Double) order.get(j)).doubleValue() == calcRank) {
                                    calcRank = j + 1;
                                    break;
                                }
                            }
                            return ValueFactory.fromDouble(calcRank);
                        } else {
                            // With a prefix, a sibling must start with the parent key (for example
                            // "2" from "2#5") and pass the suffix test below.
                            prefix = prefix.substring(0, 0 + (prefix.length() - 1));
                            while (iterator.hasNext()) {
                                String element = (String) iterator.next();
                                double value = ((double[]) (double[]) map.get(element))[xindex];
                                String suffix = s.substring(s.lastIndexOf("#"));
                                boolean suffixOK = false;
                                int count = StringUtils.split(s, '#').length;
                                // suffixOK holds when the key has exactly level + 1 segments, or
                                // when it has more and the entry ends with the key's last segment.
                                // For "2#5" at level 1 the count is 2, so every entry passes.
                                if (count <= level + 1 || !element.endsWith(suffix)) {
                                    if (count == level + 1) {
                                        suffixOK = true;
                                    }
                                } else {
                                    suffixOK = true;
                                }

                                if (element.startsWith(prefix) && suffixOK && !order.contains(value) && value != 0.0) {
                                    ListUtils.add(order, Double.valueOf(value));
                                }
                            }
                            Collections.sort(order, new MixedValueComparator(flag == 1, new HashMap()));
                            i = order.size();
                            for (j = 0; j < i; ++j) {
                                if (((Double) order.get(j)).doubleValue() == calcRank) {
                                    calcRank = j + 1;
                                    break;
                                }
                            }
                            return ValueFactory.fromDouble(calcRank);
                        }
                    } else {
                        return EmptyValue.INSTANCE;
                    }
                } else if (!colRef.isGrandTotal() && colRef.indexes[level] != 32767) {
                    i = colRef.indexes.length;
                    s = "";
                    prefix = "";
                    int qty = -1;
                    for (j = 0; j < i; ++j) {
                        int temp = colRef.indexes[j];
                        if (temp != 32767) {
                            s += temp + "#";
                            ++qty;
                            if (j < level) {
                                prefix += temp + "#";
                            }
                        }
                    }
                    s = s.substring(0, 0 + (s.length() - 1));
                    map = (HashMap) this.colRange.getMap().get(qty);
                    order = new ArrayList();
                    Iterator iterator = map.keySet().iterator();
                    if (StringUtils.isNullOrEmpty(prefix)) {
                        // The "#v" suffix is added here only when the values field sits on the
                        // column axis.
                        if (s.indexOf("#") == -1 && this.dataFieldCount > 1 && this.calcContext.getValuesField().axis == 2) {
                            s += "#v" + colRef.getDataIndex();
                        }
                        while (iterator.hasNext()) {
                            String element = (String) iterator.next();
                            double value = ((double[]) (double[]) map.get(element))[yindex];
                            if (s.indexOf("#") == -1) {
                                if (!order.contains(value) && value != 0.0) {
                                    ListUtils.add(order, Double.valueOf(value));
                                }
                                continue;
                            }

                            if (element.endsWith(s.substring(s.lastIndexOf("#")))) {
                                if (!order.contains(value) && value != 0.0) {
                                    ListUtils.add(order, Double.valueOf(value));
                                }
                            }
                        }
                        Collections.sort(order, new MixedValueComparator(flag == 1, new HashMap()));
                        i = order.size();
                        for (j = 0; j < i; ++j) {
                            if (((Double) order.get(j)).doubleValue() == calcRank) {
                                calcRank = j + 1;
                                break;
                            }
                        }
                        return ValueFactory.fromDouble(calcRank);
                    } else {
                        prefix = prefix.substring(0, 0 + (prefix.length() - 1));
                        while (iterator.hasNext()) {
                            String element = (String) iterator.next();
                            double value = ((double[]) (double[]) map.get(element))[yindex];
                            String suffix = s.substring(s.lastIndexOf("#"));
                            boolean suffixOK = false;
                            int count = StringUtils.split(s, '#').length;
                            if (count <= level + 1 || !element.endsWith(suffix)) {
                                if (count == level + 1) {
                                    suffixOK = true;
                                }
                            } else {
                                suffixOK = true;
                            }

                            if (element.startsWith(prefix) && suffixOK && !order.contains(value) && value != 0.0) {
                                ListUtils.add(order, Double.valueOf(value));
                            }
                        }

                        Collections.sort(order, new MixedValueComparator(flag == 1, new HashMap()));
                        i = order.size();
                        for (j = 0; j < i; ++j) {
                            if (((Double) order.get(j)).doubleValue() == calcRank) {
                                calcRank = j + 1;
                                break;
                            }
                        }
                        return ValueFactory.fromDouble(calcRank);
                    }
                } else {
                    return EmptyValue.INSTANCE;
                }
            }
        }
    }

    /**
     * Returns true when no comparison with the base item is possible: a grand total, a start
     * outside 0 to itemCount - 1 of the host level, a cell that is itself the base item, or a cell
     * with no item at that level. evaluateChange returns EmptyValue in each of these cases.
     */
    private boolean isInRange(int axis, CellRef ref, int level, int start) {
        int maximum = this.calcContext.getAxisFields(axis).get(level).getItemCount();
        return ref.isGrandTotal() || start < 0 || start >= maximum || ref.indexes[level] == start || ref.indexes[level] == 32767;
    }

    /**
     * Computes (current - base) / base for this cell, where the base is the same cell path with
     * the host level's index replaced by start. Both values come from the axis cache, not from
     * expression. A missing base or current key gives NOT_AVAILABLE, an empty cell gives
     * NULL_ERROR, and a zero base gives EmptyValue.
     */
    private Expression evaluateChange(Expression expression, PivotField inField, CellRef rowRef, CellRef colRef, int yindex, int xindex) {
        double val = expression.isError() ? 0.0 : this.toDouble(expression);
        int hostID = inField.getBaseFieldIndex();
        int start = inField.getBaseItem();
        // These code pairs turn start from a fixed item index into an offset from the cell's own
        // index at the host level.
        boolean bPrev = (start == 1048828) || (start == 32763);
        boolean bNext = (start == 1048829) || (start == 32764);

        PivotField host = this.calcContext.getBaseFields().get(hostID);
        int level = host.getPosition();
        int axis = host.axis;

        if (axis != 1 && axis != 2) {
            return CellKey.NOT_AVAILABLE;
        }

        int i;
        double divisor;
        int[] refIndexes = (axis == 1) ? rowRef.indexes : colRef.indexes;

        // The offset is +1 normally and -1 when the host is auto-sorted descending, so it moves
        // the same way through the displayed order; the bPrev pair below uses the opposite
        // offsets.
        if (bNext) {
            if (host.isAutoSort() && !host.isAscendSort()) {

                start = refIndexes[level] - 1;
            } else {
                start = refIndexes[level] + 1;
            }
        }

        if (bPrev) {
            if (host.isAutoSort() && !host.isAscendSort()) {

                start = refIndexes[level] + 1;
            } else {
                start = refIndexes[level] - 1;
            }
        }

        if (axis == 1) {
            if (this.isInRange(axis, rowRef, level, start)) {
                return EmptyValue.INSTANCE;
            }

            // Two keys share the indexes above the host level. s takes start at the host level,
            // and pre takes the cell's own index.
            String s = "";
            String pre = "";
            for (i = 0; i < level; i++) {
                s += refIndexes[i] + "#";
                pre += refIndexes[i] + "#";
            }

            s += start + "#";
            pre += refIndexes[level] + "#";

            String cs1 = s.substring(0, 0 + (s.length() - 1));

            // A "#v" suffix is added only when several data fields exist and the values field sits
            // on this axis below the host level.
            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && (this.calcContext.getValuesField().axis == 1)) {
                cs1 += "#v" + rowRef.getDataIndex();
            }

            // This checks that the base item exists at the host level before any deeper key is
            // built.
            HashMap hsh1 = (HashMap) this.firstCache.getMap().get(level);
            Object o = hsh1.get(cs1);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            // Both keys are extended with the deeper used levels, stopping at the first unused
            // one. i ends as the deepest level reached and selects the cache depth for the final
            // lookups.
            i = level;
            int qty = refIndexes.length;
            for (int j = level + 1; j < qty; j++) {
                // 32767 marks an unused level
                if (refIndexes[j] == 32767) {
                    break;
                }

                s += refIndexes[j] + "#";
                pre += refIndexes[j] + "#";
                i++;
            }

            String resultSuffix = s.substring(0, 0 + (s.length() - 1));
            String resultPrefix = pre.substring(0, 0 + (pre.length() - 1));

            // The deeper keys get the data suffix only when the row ref also carries a data item.
            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && rowRef.hasDataItem() && (this.calcContext.getValuesField().axis == 1)) {
                resultSuffix += "#v" + rowRef.getDataIndex();
                resultPrefix += "#v" + rowRef.getDataIndex();
            }

            // Example: indexes [3,4,32767] at level 1 with start 3 give resultSuffix "3#3" (the
            // base) and resultPrefix "3#4" (this cell), both looked up at depth 1.
            HashMap hsh = (HashMap) this.firstCache.getMap().get(i);

            o = hsh.get(resultSuffix);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            // This check runs after the key lookups, so a missing base key gives NOT_AVAILABLE
            // even for an empty cell.
            if (expression instanceof EmptyValue) {
                return CellKey.NULL_ERROR;
            }

            double[] tmpArray = (double[]) (double[]) hsh.get(resultSuffix);
            double subCount = tmpArray[xindex];

            // A zero base would make the ratio undefined, so the cell is left empty.
            if (subCount == 0.0) {
                return EmptyValue.INSTANCE;
            }

            // Example: a base of 120 and a current value of 150 give (150 - 120) / 120 = 0.25.
            tmpArray = (double[]) (double[]) hsh.get(resultPrefix);
            divisor = tmpArray[xindex] - subCount;
            divisor /= subCount;
        } else {

            // Column-axis mirror, built from colRef and colRange and indexed by yindex. The data
            // suffix on the keys is still taken from rowRef.getDataIndex().
            if (this.isInRange(axis, colRef, level, start)) {
                return EmptyValue.INSTANCE;
            }

            String s = "";
            String pre = "";
            for (i = 0; i < level; i++) {
                s += refIndexes[i] + "#";
                pre += refIndexes[i] + "#";
            }

            s += start + "#";
            pre += refIndexes[level] + "#";
            String cs1 = s.substring(0, 0 + (s.length() - 1));

            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && (this.calcContext.getValuesField().axis == 2)) {
                cs1 += "#v" + rowRef.getDataIndex();
            }

            HashMap hsh1 = (HashMap) this.colRange.getMap().get(level);
            Object o = hsh1.get(cs1);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            i = level;
            int qty = refIndexes.length;
            for (int j = level + 1; j < qty; j++) {
                if (refIndexes[j] == 32767) {
                    break;
                }

                s += refIndexes[j] + "#";
                pre += refIndexes[j] + "#";
                i++;
            }

            String resultSuffix = s.substring(0, 0 + (s.length() - 1));
            String resultPrefix = pre.substring(0, 0 + (pre.length() - 1));

            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && colRef.hasDataItem() && (this.calcContext.getValuesField().axis == 2)) {
                resultSuffix += "#v" + rowRef.getDataIndex();
                resultPrefix += "#v" + rowRef.getDataIndex();
            }

            HashMap hsh = (HashMap) this.colRange.getMap().get(i);

            o = hsh.get(resultSuffix);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            if (expression instanceof EmptyValue) {
                return CellKey.NULL_ERROR;
            }

            double[] tmpArray = (double[]) (double[]) hsh.get(resultSuffix);
            double subCount = tmpArray[yindex];

            if (subCount == 0.0) {
                return EmptyValue.INSTANCE;
            }

            tmpArray = (double[]) (double[]) hsh.get(resultPrefix);
            divisor = tmpArray[yindex] - subCount;
            divisor /= subCount;
        }

        Expression result = ValueFactory.fromDouble(divisor);

        return result;
    }

    /**
     * Computes current - base for this cell from the axis cache, building the same keys as
     * evaluateChange. Unlike evaluateChange, it has no range check on start, no empty-cell error
     * and no zero test.
     */
    private Expression evaluateDelta(Expression expression, PivotField inField, CellRef rowRef, CellRef colRef, int y2index, int x2index) {
        double val = expression.isError() ? 0.0 : this.toDouble(expression);

        int hostID = inField.getBaseFieldIndex();
        int start = inField.getBaseItem();
        boolean bPrev = (start == 1048828) || (start == 32763);
        boolean bNext = (start == 1048829) || (start == 32764);

        PivotField host = this.calcContext.getBaseFields().get(hostID);
        int level = host.getPosition();
        int axis = host.axis;

        if (axis != 1 && axis != 2) {
            return CellKey.NOT_AVAILABLE;
        }

        int[] baseIndexes = (axis == 1) ? rowRef.indexes : colRef.indexes;
        if (bNext) {
            // Next and previous step one item through the display order, in reverse when the host
            // is auto-sorted descending.
            start = (host.isAutoSort() && !host.isAscendSort()) ? baseIndexes[level] - 1 : baseIndexes[level] + 1;
        }

        if (bPrev) {
            start = (host.isAutoSort() && !host.isAscendSort()) ? baseIndexes[level] + 1 : baseIndexes[level] - 1;
        }

        double divisor;

        int i;
        if (axis == 1) {
            // A start outside the host's items is not rejected here; its key is missing from the
            // cache, so the lookup below returns NOT_AVAILABLE.
            if (rowRef.isGrandTotal() || (rowRef.indexes[level] == start) || (rowRef.indexes[level] == 32767)) {
                return EmptyValue.INSTANCE;
            }

            int[] refIndexes = rowRef.indexes;
            String s = "";
            String pre = "";
            for (i = 0; i < level; i++) {
                s += refIndexes[i] + "#";
                pre += refIndexes[i] + "#";
            }

            s += start + "#";
            pre += refIndexes[level] + "#";
            String cs1 = s.substring(0, 0 + (s.length() - 1));

            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && (this.calcContext.getValuesField().axis == 1)) {
                cs1 += "#v" + rowRef.getDataIndex();
            }

            HashMap hsh1 = (HashMap) this.firstCache.getMap().get(level);
            Object o = hsh1.get(cs1);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            i = level;
            int qty = refIndexes.length;
            for (int j = level + 1; j < qty; j++) {
                if (refIndexes[j] == 32767) {
                    break;
                }

                s += refIndexes[j] + "#";
                pre += refIndexes[j] + "#";
                i++;
            }

            String ncs1 = s.substring(0, 0 + (s.length() - 1));
            String pcs1 = pre.substring(0, 0 + (pre.length() - 1));

            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && rowRef.hasDataItem() && (this.calcContext.getValuesField().axis == 1)) {
                ncs1 += "#v" + rowRef.getDataIndex();
                pcs1 += "#v" + rowRef.getDataIndex();
            }

            // ncs1 is the base item's full key and pcs1 is this cell's key, both at depth i.
            HashMap hsh = (HashMap) this.firstCache.getMap().get(i);
            o = hsh.get(ncs1);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            double[] tmpArray = (double[]) (double[]) hsh.get(ncs1);
            double subCount = tmpArray[x2index];

            // Only the base key is checked for null; pcs1 is read directly.
            tmpArray = (double[]) (double[]) hsh.get(pcs1);

            // Example: a current value of 150 and a base of 120 give 30.
            divisor = (tmpArray[x2index] - subCount);
        } else {
            // Column-axis mirror using colRef, colRange and y2index; as in evaluateChange, the
            // data suffix comes from rowRef.
            if (colRef.isGrandTotal() || (colRef.indexes[level] == start) || (colRef.indexes[level] == 32767)) {
                return EmptyValue.INSTANCE;
            }
            int[] refIndexes = colRef.indexes;
            String s = "";
            String pre = "";
            for (i = 0; i < level; i++) {
                s += refIndexes[i] + "#";
                pre += refIndexes[i] + "#";
            }

            s += start + "#";
            pre += refIndexes[level] + "#";

            String cs1 = s.substring(0, 0 + (s.length() - 1));

            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && (this.calcContext.getValuesField().axis == 2)) {
                cs1 += "#v" + rowRef.getDataIndex();
            }

            HashMap hsh1 = (HashMap) this.colRange.getMap().get(level);
            Object o = hsh1.get(cs1);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            i = level;
            int qty = refIndexes.length;
            for (int j = level + 1; j < qty; j++) {
                if (refIndexes[j] == 32767) {
                    break;
                }

                s += refIndexes[j] + "#";
                pre += refIndexes[j] + "#";
                i++;
            }

            String ncs1 = s.substring(0, 0 + (s.length() - 1));
            String pcs1 = pre.substring(0, 0 + (pre.length() - 1));

            if ((this.dataFieldCount > 1) && (level < this.calcContext.getValuesField().getPosition()) && colRef.hasDataItem() && (this.calcContext.getValuesField().axis == 2)) {
                ncs1 += "#v" + rowRef.getDataIndex();
                pcs1 += "#v" + rowRef.getDataIndex();
            }

            HashMap hsh = (HashMap) this.colRange.getMap().get(i);
            o = hsh.get(ncs1);
            if (o == null) {
                return CellKey.NOT_AVAILABLE;
            }

            double[] tmpArray = (double[]) (double[]) hsh.get(ncs1);
            double subCount = tmpArray[y2index];

            tmpArray = (double[]) (double[]) hsh.get(pcs1);
            divisor = (tmpArray[y2index] - subCount);
        }

        Expression result = ValueFactory.fromDouble(divisor);

        return result;
    }

    /**
     * Divides a running total through this cell along the host level by the total of that level's
     * items in the same parent group. Both sums read cachedMatrix, through argList for rows or
     * colCells for columns. Error values count as 0. A grand total or an unused host level gives
     * EmptyValue. A cell that already has an item below the host level gets 1.0, or stays empty if
     * it was empty.
     */
    private Expression evaluateRatio(Expression expression, PivotField inField, CellRef rowRef, CellRef colRef, int y2index, int x2index) {
        double fin = expression.isError() ? 0.0 : this.toDouble(expression);

        int hostID = inField.getBaseFieldIndex();

        PivotField host = this.calcContext.getBaseFields().get(hostID);
        int axis = host.axis;
        int level = host.getPosition();

        if (axis != 1 && axis != 2) {
            return CellKey.NOT_AVAILABLE;
        }

        if (axis == 1) {
            if (rowRef.isGrandTotal() || (rowRef.indexes[level] == 32767)) {
                return EmptyValue.INSTANCE;
            }

            // indexes[level + 1] is read only when a deeper row field exists, which keeps the
            // index within the array.
            if ((level < this.rowFieldCount - 1) && (rowRef.indexes[level + 1] != 32767)) {
                if (expression instanceof EmptyValue) {
                    return expression;
                }

                Expression result = ValueFactory.fromDouble(1.0);

                return result;
            }

            // The running total adds every earlier row that matches this row at all levels except
            // the host level and has an item there. Example: sibling values 10, 20 and 30 give 30
            // at the second sibling.
            for (int i = y2index - 1; i >= 0; --i) {
                CellRef tmpRef = (CellRef) this.argList.get(i);

                boolean same = true;

                int qty = rowRef.indexes.length;
                for (int k = 0; k < qty; ++k) {
                    if ((k == level) || (tmpRef.indexes[k] == rowRef.indexes[k])) {
                        continue;
                    }

                    same = false;
                    break;
                }

                if ((same) && (tmpRef.indexes[level] != 32767)) {
                    fin += this.cachedMatrix[i][x2index];
                }
            }

            // The denominator sums the same kind of matching rows, but only over the span of rows
            // that share this row's parent item at level - 1; at level 0, that parent is level 0
            // itself.
            double denom = 0.0D;
            int tmpi = level - 1;
            if (tmpi < 0) {
                tmpi = 0;
            }

            int iVal = rowRef.indexes[tmpi];
            int last = -1;
            int first = -1;

            // last becomes the first row inside the parent span, either the first row
            // sameIndexesUpTo accepts or row 0 at level 0. first becomes the row before the parent
            // index changes. At level 0, first is size - 2, so the final row is left out.
            for (int k = 0; k < this.argList.size(); ++k) {
                CellRef tmpRef = (CellRef) this.argList.get(k);
                if ((last < 0) && (((level != tmpi) && (sameIndexesUpTo(tmpRef.indexes, rowRef.indexes, tmpi))) || (level == tmpi))) {
                    last = k;
                }

                if (last < 0) {
                    continue;
                }

                // If the scan never hits this condition, first stays -1, the sum loop does not
                // run, and denom is 0.
                if ((((level != tmpi) && (tmpRef.indexes[tmpi] != iVal))) || ((level == tmpi) && (k == this.argList.size() - 1))) {
                    first = k - 1;
                    break;
                }

            }

            // Using the earlier example, 10 + 20 + 30 make denom 60, so the second sibling gets 30
            // / 60 = 0.5.
            for (int k = last; k <= first; ++k) {
                CellRef tmpRef = (CellRef) this.argList.get(k);

                boolean same = true;

                int qty = rowRef.indexes.length;
                for (int l = 0; l < qty; ++l) {
                    if ((l == level) || (tmpRef.indexes[l] == rowRef.indexes[l])) {
                        continue;
                    }

                    same = false;
                    break;
                }

                if ((same) && (tmpRef.indexes[level] != 32767)) {
                    denom += cachedMatrix[k][x2index];
                }

            }

            // A zero denominator returns EmptyValue only for an empty cell. Otherwise the double
            // division yields Infinity or NaN, which goes to ValueFactory.fromDouble.
            if ((denom == 0.0D) && (expression instanceof EmptyValue)) {
                return EmptyValue.INSTANCE;
            }

            fin /= denom;
        } else {
            // Column-axis mirror: matches against colCells, checks deeper levels against
            // columnFieldCount, and reads cachedMatrix[y2index][k] along the row.
            if (colRef.isGrandTotal() || (colRef.indexes[level] == 32767)) {
                return EmptyValue.INSTANCE;
            }

            if ((level < this.columnFieldCount - 1) && (colRef.indexes[level + 1] != 32767)) {
                if (expression instanceof EmptyValue) {
                    return expression;
                }

                Expression result = ValueFactory.fromDouble(1.0);

                return result;
            }

            for (int i = x2index - 1; i >= 0; --i) {
                CellRef tmpRef = (CellRef) this.colCells.get(i);

                boolean same = true;

                int qty = colRef.indexes.length;
                for (int k = 0; k < qty; ++k) {
                    if ((k == level) || (tmpRef.indexes[k] == colRef.indexes[k])) {
                        continue;
                    }

                    same = false;
                    break;
                }

                if ((same) && (tmpRef.indexes[level] != 32767)) {
                    fin += this.cachedMatrix[y2index][i];
                }
            }

            double denom = 0.0D;
            int tmpi = level - 1;
            if (tmpi < 0) {
                tmpi = 0;
            }

            // The parent span is found the same way as on the row axis, with the final column left
            // out at level 0.
            int iVal = colRef.indexes[tmpi];
            int last = -1;
            int first = -1;

            for (int k = 0; k < this.colCells.size(); ++k) {
                CellRef tmpRef = (CellRef) this.colCells.get(k);
                if ((last < 0) && (((level != tmpi) && (sameIndexesUpTo(tmpRef.indexes, colRef.indexes, tmpi))) || (level == tmpi))) {
                    last = k;
                }

                if (last < 0) {
                    continue;
                }
                if ((((level != tmpi) && (tmpRef.indexes[tmpi] != iVal))) || ((level == tmpi) && (k == this.colCells.size() - 1))) {
                    first = k - 1;
                    break;
                }

            }

            for (int k = last; k <= first; ++k) {
                CellRef tmpRef = (CellRef) this.colCells.get(k);

                boolean same = true;

                int qty = colRef.indexes.length;
                for (int l = 0; l < qty; ++l) {
                    if ((l == level) || (tmpRef.indexes[l] == colRef.indexes[l])) {
                        continue;
                    }

                    same = false;
                    break;
                }

                if ((same) && (tmpRef.indexes[level] != 32767)) {
                    denom += cachedMatrix[y2index][k];
                }

            }

            // Same zero-denominator rule as on the row axis.
            if ((denom == 0.0D) && (expression instanceof EmptyValue)) {
                return EmptyValue.INSTANCE;
            }

            fin /= denom;
        }

        Expression result = ValueFactory.fromDouble(fin);

        return result;
    }

}
