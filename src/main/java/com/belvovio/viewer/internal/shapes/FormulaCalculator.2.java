package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

import com.belvovio.viewer.internal.cells.engine.core.base.util.StringUtils;
import com.belvovio.viewer.internal.cells.engine.core.base.util.ValueConverter;

class FormulaCalculator {
    private static final String SEPARATOR = "#";
    private static final String VALUE_MARKER = "#v";
    PivotView pivotView;
    CellGrid cellGrid;
    RenderContext2 renderContext;
    ChartContext4 chartContext;
    int[][] filterIndexes;
    ArrayList items;
    ArrayList argList;
    ArrayList colCells;
    int mode = 0;
    int colCursor = 0;
    boolean hasColumnFields;
    boolean cancelled;
    private boolean hasTotals = false;
    int count = 0;
    int rowFieldCount = 0;
    int columnFieldCount = 0;
    int dataFieldCount = 0;
    int cellCount = 0;
    CellArea totalRegion;
    boolean isDirty = false;
    boolean secondPass = false;

    boolean changed = false;
    private boolean cachedOnly = false;

    private CacheEntry firstCache = null;
    private CacheEntry colRange = null;
    ChartContext4 activeStyler = null;
    private double[][] cachedMatrix = null;

    /**
     * Per-level cache built from one axis. map and cellMap are keyed by level, and each level maps
     * a path key to that entry's value array (map) or to its index on the axis (cellMap). values
     * holds the grand-total rows, each with the appended totals.
     */
    private class CacheEntry {
        private HashMap map;
        private HashMap cellMap;
        private double[][] values;

        HashMap getMap() {
            return map;
        }

        double[][] getValues() {
            return values;
        }

        CacheEntry(HashMap map, HashMap cellMap, double[][] values) {
            this.map = map;
            this.cellMap = cellMap;
            this.values = values;
        }
    }


    /**
     * Sorts by SortItem.value. Descending order just swaps the arguments.
     */
    private class OrderComparator implements Comparator {
        private boolean ascending;

        public OrderComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object x, Object y) {
            if (x instanceof SortItem && y instanceof SortItem) {
                return ascending ? ValueConverter.compare(((SortItem) x).value,
                        ((SortItem) y).value)
                        : ValueConverter.compare(
                        ((SortItem) y).value,
                        ((SortItem) x).value);
            }

            // When either side is not a SortItem, the result depends only on the direction and
            // never on the arguments.
            return ascending ? 1 : -1;
        }
    }

    /**
     * Draws a black frame around the pivot range. Flag 1 goes on the first column, 2 on the last
     * column, 4 on the first row and 8 on the last row.
     */
    private void applyBorders() {
        // Edge cells of the range
        CellStyle v1 = new CellStyle(renderContext);
        v1.setBorder(1, 1, ArgbColor.black());

        // The edge loops skip the first and last index, so each corner is styled once below with
        // its two flags together.
        for (int col = pivotView.firstRow + 1; col < pivotView.lastRow; col++) {
            Cell2 e20 = cellGrid.getCell(col, pivotView.firstColumn, false);
            e20.setStyle(v1);
        }

        CellStyle v2 = new CellStyle(renderContext);
        v2.setBorder(2, 1, ArgbColor.black());

        for (int col = pivotView.firstRow + 1; col < pivotView.lastRow; col++) {
            Cell2 e20 = cellGrid.getCell(col, pivotView.lastColumn, false);
            e20.setStyle(v2);
        }

        CellStyle v5 = new CellStyle(renderContext);
        v5.setBorder(4, 1, ArgbColor.black());

        for (int row = pivotView.firstColumn + 1; row < pivotView.lastColumn; row++) {
            Cell2 e20 = cellGrid.getCell(pivotView.firstRow, row, false);
            e20.setStyle(v5);
        }

        CellStyle v6 = new CellStyle(renderContext);
        v6.setBorder(8, 1, ArgbColor.black());

        for (int row = pivotView.firstColumn + 1; row < pivotView.lastColumn; row++) {
            Cell2 e20 = cellGrid.getCell(pivotView.lastRow, row, false);
            e20.setStyle(v6);
        }

        // Corner cells of the range
        Cell2 e21 = cellGrid.getCell(pivotView.firstRow, pivotView.firstColumn, false);
        CellStyle v12 = new CellStyle(renderContext);
        v12.setBorder(1, 1, ArgbColor.black());
        v12.setBorder(4, 1, ArgbColor.black());
        e21.setStyle(v12);

        Cell2 e22 = cellGrid.getCell(pivotView.firstRow, pivotView.lastColumn, false);
        CellStyle v22 = new CellStyle(renderContext);
        v22.setBorder(2, 1, ArgbColor.black());
        v22.setBorder(4, 1, ArgbColor.black());
        e22.setStyle(v22);


        Cell2 e23 = cellGrid.getCell(pivotView.lastRow, pivotView.firstColumn, false);
        CellStyle v13 = new CellStyle(renderContext);
        v13.setBorder(1, 1, ArgbColor.black());
        v13.setBorder(8, 1, ArgbColor.black());
        e23.setStyle(v13);

        Cell2 e24 = cellGrid.getCell(pivotView.lastRow, pivotView.lastColumn, false);
        CellStyle v24 = new CellStyle(renderContext);
        v24.setBorder(2, 1, ArgbColor.black());
        v24.setBorder(8, 1, ArgbColor.black());
        e24.setStyle(v24);
    }

    /**
     * Clears what the previous layout wrote before a full calculation. The cached index arrays are
     * dropped so they are rebuilt.
     */
    private void resetState() {
        pivotView.cellCount = cellCount;
        // The total region is touched only when the previous layout recorded cells for it.
        if (pivotView.cellCount > 0)
            cellGrid.clearRange(totalRegion.startRow, totalRegion.startColumn, totalRegion.endRow, totalRegion.endColumn);
        cellGrid.clearRange(pivotView.firstRow, pivotView.firstColumn, pivotView.lastRow, pivotView.lastColumn);
        pivotView.rowIndexes = null;
        pivotView.columnIndexes = null;
        pivotView.itemCache = null;
    }

    /**
     * Full refresh. It does nothing when the cache has no table or no rows. Layout runs a second
     * time, with secondPass set, when isDirty comes up. Cells are emitted only when the refresh
     * was not cancelled; otherwise only the frame is drawn.
     */
    void calculate(RefreshContext pl) throws Exception {
        ColumnTable em = pivotView.pivotCache.getTable();
        if (em == null || em.rows == null) {
            return;
        }
        activeStyler = pivotView.getContext();
        // Reset
        resetState();
        // Calculate
        filterIndexes = buildCellMap(-1);
        computeResults();
        layoutColumns(pl);
        layoutRows(pl);
        // Recalculate if needed
        if (isDirty) {
            isDirty = false;
            secondPass = true;
            layoutColumns(pl);
            layoutRows(pl);
            secondPass = false;
        }
        // Build row/col range
        assignBounds();
        // Draw if not cancelled
        if (!cancelled) {
            CellEmitter xi = new CellEmitter(this);
            xi.start();
            xi.prepare();
            prepareCells();
            layoutCells(pl);
            // With totals, the cells are laid out a second time from the caches, with cachedOnly
            // set for that pass only.
            if (hasTotals) {
                buildCaches();
                cachedOnly = true;
                layoutCells(pl);
                cachedOnly = false;
            }
            xi.flush();
            xi.finish();
            pivotView.refreshed = true;
        } else {
            applyBorders();
        }
        activeStyler = null;
        // Auto formatting is applied only to ranges spanning fewer than 20000 rows.
        if (pivotView.hasAutoFormat() && pivotView.lastRow - pivotView.firstRow < 20000) {
            PrintSettings l1 = new PrintSettings();
            l1.setLandscape(true);
            chartContext.clearRangeWithOptions(pivotView.firstRow, pivotView.firstColumn, pivotView.lastRow, pivotView.lastColumn, l1);
        }
    }

    void buildCaches() {
        firstCache = buildRowCache();
        colRange = buildColumnCache();
    }

    /**
     * Column-side counterpart of buildRowCache. It reads cachedMatrix as [row][column] with the
     * column index j fixed, so each stored array is one column.
     */
    private CacheEntry buildColumnCache() {
        if (colCells == null)
            return null;
        int ibe = colCells.size();
        // At least one slot per entry, even when the other axis is empty.
        int tCount = (argList == null || argList.size() == 0) ? 1
                : argList.size();
        HashMap map = new HashMap();
        HashMap map2 = new HashMap();
        int bc = 1;
        // Several grand-total rows are kept only when several data fields sit on the axis this
        // check tests.
        if (dataFieldCount > 1 && pivotView.getDataField().axis == 2) {
            bc = dataFieldCount;
        }
        int count = 0;
        double[][] mx = new double[bc][];
        for (int i = 0; i < bc; i++) {
            mx[i] = new double[tCount];
        }
        for (int i = 0; i < pivotView.getColumnFields().getCount(); i++) {
            map.put(i, new HashMap());
            map2.put(i, new HashMap());
        }
        boolean hasTotals = false;
        for (int j = 0; j < ibe; j++) {
            CellRef cellRef = (CellRef) colCells.get(j);
            // Entries of type 14 are never cached.
            if (cellRef.type == 14)
                continue;
            int[] tuple = cellRef.indexes;
            HashMap hashMap = (HashMap) map.get(cellRef.level);
            HashMap hashMap2 = (HashMap) map2.get(cellRef.level);
            ElementList2 topElement = pivotView.getColumnFields().get(cellRef.level);
            if (cellRef.isGrandTotal()) {
                hasTotals = true;
                for (int kIndex = 0; kIndex < tCount; kIndex++) {
                    // Grand-total entries fill mx in order. mx has only bc rows, so the code
                    // expects no more grand-total entries than bc.
                    mx[count][kIndex] = cachedMatrix[kIndex][j];
                }
                count++;
            } else if (cellRef.isSubtotal()) {
                cacheColumnItem(tCount, j, cellRef, hashMap, hashMap2);
            } else {
                // Leaf entries always go to the deepest column level, whatever their own level.
                // The key is all column indexes joined by "#".
                int topIndex = pivotView.getColumnFields().getCount() - 1;
                HashMap hMap = (HashMap) map.get(topIndex);
                HashMap hCount = (HashMap) map2.get(topIndex);
                int tupVal = cellRef.indexes[topIndex];
                String path = "";
                for (int i = 0; i < topIndex; i++) {
                    path += cellRef.indexes[i] + SEPARATOR;
                }
                String port1000 = path + tupVal;
                double[] mxj = new double[tCount];
                for (int i = 0; i < tCount; i++) {
                    mxj[i] = cachedMatrix[i][j];
                }
                hMap.put(port1000, mxj);
                hCount.put(port1000, j);
            }
        }
        double[][] matrix = accumulateColumnTotals(mx, hasTotals, map);
        if (hasEmptyLevel(map))
            fillMissingLevels(map, map2, pivotView.getColumnFields());
        return new CacheEntry(map, map2, matrix);
    }

    /**
     * Appends bc total slots to each grand-total row. Example with bc 1: [2,5,7] becomes
     * [2,5,7,14]. Subtotal positions are copied but left out of the sum. Totals are skipped when
     * they are hidden or when there is only one value.
     */
    private double[][] accumulateColumnTotals(double[][] m, boolean hasTotals, HashMap map) {
        int lenFirst = m.length;
        for (int i = 0; i < lenFirst; i++) {
            int length = m[i].length;
            if (hasTotals) {
                if (!pivotView.hideColumnTotals() && length > 1) {
                    int bc = 1;
                    if (dataFieldCount > 1 && pivotView.getDataField().axis == 1) {
                        bc = dataFieldCount;
                    }
                    double[] mx = new double[length + bc];
                    double[] mt = new double[bc];
                    for (int j = 0; j < length; j++) {
                        double val = m[i][j];
                        mx[j] = val;
                        CellRef cRef = (CellRef) argList.get(j);
                        if (cRef.isSubtotal())
                            continue;
                        if (bc > 1) {
                            int value = cRef.indexes[pivotView.getDataField().getPosition()];
                            // With several data fields, each value is summed into the slot of its
                            // data-field index. An index at or past dataFieldCount is not counted.
                            if (value < dataFieldCount) {
                                mt[value] += val;
                            }
                        } else {
                            mt[0] += val;
                        }
                    }
                    int g = mt.length;
                    for (int j = 0; j < g; j++) {
                        mx[length + j] = mt[j];
                    }
                    m[i] = mx;
                }
            } else {
                int bc = 0;
                if (!pivotView.hideColumnTotals() && length > 1) {
                    if (dataFieldCount > 1 && pivotView.getDataField().axis == 1) {
                        bc = dataFieldCount;
                    } else {
                        bc = 1;
                    }
                }
                double[] mxi = new double[length + bc];
                // With no grand-total entry, the row is rebuilt by summing every array in the
                // deepest level's cache. When there are several rows, only keys whose data-field
                // component equals i are used. Example: with position 0, key "1#3#0" goes to row
                // 1.
                HashMap columnCache = (HashMap) map.get(map.size() - 1);
                for (String key : (Set<String>) columnCache.keySet()) {
                    if (lenFirst > 1) {
                        int p = pivotView.getDataField().getPosition();
                        String[] colKeyTuple =
                                StringUtils.split(key, '#');
                        int a = NumberParser.parseInt(colKeyTuple[p]);
                        if (a != i) {
                            continue;
                        }
                    }
                    double[] set = (double[]) columnCache.get(key);
                    for (int p = 0; p < set.length; p++) {
                        mxi[p] += set[p];
                    }
                }
                if (!pivotView.hideColumnTotals() && length > 1) {
                    double[] mt = new double[bc];
                    for (int j = 0; j < length; j++) {
                        CellRef cRef = (CellRef) argList.get(j);
                        if (cRef.isSubtotal())
                            continue;
                        double val = mxi[j];
                        if (bc > 1) {
                            int value = cRef.indexes[pivotView.getDataField().getPosition()];
                            if (value < dataFieldCount) {
                                mt[value] += val;
                            }
                        } else {
                            mt[0] += val;
                        }
                    }
                    int g = mt.length;
                    for (int j = 0; j < g; j++) {
                        mxi[length + j] = mt[j];
                    }
                }
                m[i] = mxi;
            }
        }
        return m;
    }

    /**
     * The key is the indexes of levels 0..level joined by "#". For example, level 2 with indexes
     * [3,1,4,...] gives "3#1#4". A subtotal that has a value index gets "#v" plus that index, for
     * example "3#1#4#v2".
     */
    private void cacheColumnItem(int tCount, int j, CellRef cellRef, HashMap hashMap, HashMap hashMap2) {
        int tupVal = cellRef.indexes[cellRef.level];
        double[] mxj = new double[tCount];
        for (int kIndex = 0; kIndex < tCount; kIndex++) {
            mxj[kIndex] = cachedMatrix[kIndex][j];
        }
        String path = "";
        if (cellRef.level > 0) {
            for (int i = 0; i < cellRef.level; i++) {
                path += cellRef.indexes[i] + SEPARATOR;
            }
            path += tupVal;
        } else {
            path += tupVal;
        }
        if (cellRef.isSubtotal() && cellRef.hasValueIndex()) {
            path += VALUE_MARKER + cellRef.getValueIndex();
        }
        hashMap.put(path, mxj);
        hashMap2.put(path, j);
    }

    /**
     * Builds the row-side cache from argList. Each entry's values are its row of cachedMatrix, so
     * cachedMatrix is read as [row][column] here. Returns null when argList is null.
     */
    private CacheEntry buildRowCache() {
        if (argList == null)
            return null;
        int ibe = argList.size();
        int tCount = (colCells == null || colCells.size() == 0) ? 1
                : colCells.size();
        HashMap map = new HashMap();
        HashMap map2 = new HashMap();
        int bc = 1;
        if (dataFieldCount > 1 && pivotView.getDataField().axis == 1) {
            bc = dataFieldCount;
        }

        double[][] mx = new double[bc][];
        int count = 0;
        for (int i = 0; i < bc; i++) {
            mx[i] = new double[tCount];
        }
        for (int i = 0; i < pivotView.getRowFields().getCount(); i++) {
            map.put(i, new HashMap());
            map2.put(i, new HashMap());
        }
        boolean hasTotals = false;
        for (int j = 0; j < ibe; j++) {
            CellRef cellRef = (CellRef) argList.get(j);
            if (cellRef.type == 14)
                continue;
            int[] tuple = cellRef.indexes;
            HashMap hashMap = (HashMap) map.get(cellRef.level);
            HashMap hashMap2 = (HashMap) map2.get(cellRef.level);
            ElementList2 topElement = pivotView.getRowFields().get(cellRef.level);
            if (cellRef.isGrandTotal()) {
                hasTotals = true;
                for (int kIndex = 0; kIndex < tCount; kIndex++) {
                    mx[count][kIndex] = cachedMatrix[j][kIndex];
                }
                count++;
            } else if (cellRef.level + 1 >= tuple.length || tuple[cellRef.level + 1] != 32767) {
                // 32767 marks a level without an item
                int nIncomplete = 0;
                // endIndex is the last filled level reached from this entry. Example: level 0,
                // rowFieldCount 3, tuple [2,5,32767]. The last slot is empty, so the loop runs;
                // tuple[1] is filled, giving endIndex 1, and tuple[2] stops it.
                int endIndex = cellRef.level;
                if (cellRef.level == 0 && tuple[tuple.length - 1] != 32767) {
                    endIndex = this.rowFieldCount - 1;
                } else {
                    for (int i = cellRef.level + 1; i < this.rowFieldCount; i++) {
                        if (tuple[i] != 32767)
                            endIndex++;
                        else
                            break;
                    }
                }
                // Each non-outline field between this level and endIndex moves the key one level
                // deeper. In the example above, a non-outline field 0 gives nxtIdx 1 and the key
                // "2#5".
                for (int nextIndex = cellRef.level; nextIndex < endIndex; nextIndex++) {
                    ElementList2 le = pivotView.getRowFields().get(nextIndex);
                    if (!le.isOutline()) {
                        nIncomplete++;
                    }
                }
                // Outline fields, subtotals, or a target level past the last cached level are
                // stored at the entry's own level instead.
                if (topElement.isOutline() || cellRef.isSubtotal() || map.size() <= cellRef.level + nIncomplete) {
                    cacheRowItem(tCount, j, cellRef, hashMap, hashMap2);
                    continue;
                }
                int nxtIdx = cellRef.level + nIncomplete;
                HashMap hMap = (HashMap) map.get(nxtIdx);
                HashMap hCnt = (HashMap) map2.get(nxtIdx);
                int tupVal = cellRef.indexes[nxtIdx];
                String path = "";
                for (int k = 0; k < nxtIdx; k++) {
                    path += cellRef.indexes[k] + SEPARATOR;
                }
                String port1000 = path + tupVal;
                double[] mxj = new double[tCount];
                for (int k = 0; k < tCount; k++) {
                    mxj[k] = cachedMatrix[j][k];
                }
                hMap.put(port1000, mxj);
                hCnt.put(port1000, j);
            } else if (cellRef.isSubtotal() || topElement.isOutline() && topElement.isSubtotalTop() && !topElement.isValuesField()) {
                cacheRowItem(tCount, j, cellRef, hashMap, hashMap2);
            }
        }
        double[][] matrix = accumulateRowTotals(mx, hasTotals, map);
        if (hasEmptyLevel(map))
            fillMissingLevels(map, map2, pivotView.getRowFields());
        return new CacheEntry(map, map2, matrix);
    }

    /**
     * Row-axis mirror of accumulateColumnTotals. Here entry positions are matched against
     * colCells, and the total count depends on the data field being on axis 2.
     */
    private double[][] accumulateRowTotals(double[][] m, boolean hasTotals, HashMap map) {
        int g = m.length;
        for (int i = 0; i < g; i++) {
            int length = m[i].length;
            if (hasTotals) {
                if (!pivotView.hideRowTotals() && length > 1) {
                    int bc = 1;
                    if (dataFieldCount > 1 && pivotView.getDataField().axis == 2) {
                        bc = dataFieldCount;
                    }
                    double[] mx = new double[length + bc];
                    double[] mt = new double[bc];
                    for (int j = 0; j < length; j++) {
                        double val = m[i][j];
                        mx[j] = val;
                        CellRef cellRef = (CellRef) colCells.get(j);
                        if (cellRef.isSubtotal())
                            continue;
                        if (bc > 1) {
                            int value = cellRef.indexes[pivotView.getDataField().getPosition()];
                            if (value < dataFieldCount) {
                                mt[value] += val;
                            }
                        } else {
                            mt[0] += val;
                        }
                    }
                    int count1 = mt.length;
                    for (int j = 0; j < count1; j++) {
                        mx[length + j] = mt[j];
                    }
                    m[i] = mx;
                }
            } else {
                int bc = 0;
                if (!pivotView.hideRowTotals() && length > 1) {
                    {
                        if (dataFieldCount > 1 && pivotView.getDataField().axis == 2) {
                            bc = dataFieldCount;
                        } else {
                            bc = 1;
                        }
                    }
                }
                double[] mxr = new double[length + bc];
                HashMap map1 = (HashMap) map.get(map.size() - 1);
                for (String key : (Set<String>) map1.keySet()) {
                    if (g > 1) {
                        int p = pivotView.getDataField().getPosition();
                        String[] colKeyTuple =
                                StringUtils.split(key, '#');
                        int a = NumberParser.parseInt(colKeyTuple[p]);
                        if (a != i) {
                            continue;
                        }
                    }
                    double[] mt1 = (double[]) map1.get(key);
                    for (int p = 0; p < mt1.length; p++) {
                        mxr[p] += mt1[p];
                    }
                }
                if (!pivotView.hideRowTotals() && length > 1) {
                    double[] mt = new double[bc];
                    for (int j = 0; j < length; j++) {
                        CellRef cellRef = (CellRef) colCells.get(j);
                        if (cellRef.isSubtotal())
                            continue;
                        double val = mxr[j];
                        if (bc > 1) {
                            int value = cellRef.indexes[pivotView.getDataField().getPosition()];
                            if (value < dataFieldCount) {
                                mt[value] += val;
                            }
                        } else {
                            mt[0] += val;
                        }
                    }
                    int count1 = mt.length;
                    for (int j = 0; j < count1; j++) {
                        mxr[length + j] = mt[j];
                    }
                }
                m[i] = mxr;
            }
        }
        return m;
    }

    /**
     * Fills empty levels from the level below, working upward from the deepest empty one. Each
     * child key loses its last "#" segment and its values are summed under the shorter key.
     * Example: "3#1#4" and "3#1#5" both add into "3#1". Because the walk goes upward, a level
     * filled here then feeds the one above it.
     */
    private void fillMissingLevels(HashMap map, HashMap cellRefMap, PhotoEntry fe) {
        int levelCount = map.size();
        int startLevel = -1;
        for (int i = levelCount - 1; i >= 0; i--) {
            HashMap cache = (HashMap) map.get(Integer.valueOf(i));
            if (cache.size() == 0) {
                startLevel = i;
                break;
            }
        }
        if (startLevel < 0)
            return;
        for (int i = startLevel; i >= 0; i--) {
            HashMap cache = (HashMap) map.get(i);
            if (cache.size() > 0)
                continue;
            HashMap cellRefCache = (HashMap) cellRefMap.get(i);

            int sub = 0;
            ElementList2 le = fe.get(i);
            // When the next field is the values field and the data field is the last one on this
            // axis, keys keep the child's last segment after "#v". The child's axis index is
            // copied as well, so the "3#1#4" child becomes "3#1#v4".
            if (dataFieldCount > 1 && fe.axis == pivotView.getDataField().axis && le.getPosition() + 1 < fe.getCount()
                    && fe.get(le.getPosition() + 1).isValuesField() && pivotView.getDataField().getPosition() == fe.getCount() - 1) {
                sub = 1;
            }
            if (i + 1 < levelCount) {
                HashMap nextCache = (HashMap) map.get(i + 1);
                HashMap refCache = (HashMap) cellRefMap.get(i + 1);
                for (String key : (Set<String>) nextCache.keySet()) {
                    int pos = key.lastIndexOf(SEPARATOR);
                    String nKey = key.substring(0, 0 + pos);
                    if (sub != 0) {
                        nKey += VALUE_MARKER;
                        nKey += key.substring(pos + 1);
                        cellRefCache.put(nKey, refCache.get(key));
                    }
                    double[] arr = (double[]) nextCache.get(key);
                    if (cache.get(nKey) == null) {
                        // The first sum goes into a new array, so the next level's array is never
                        // changed by later additions.
                        cache.put(nKey, addValues(new double[arr.length], arr));
                    } else {
                        cache.put(nKey, addValues((double[]) cache.get(nKey),
                                arr));
                    }
                }
            }
        }
    }

    /**
     * Adds m2 into m1 in place and returns m1. m2 must be at least as long as m1.
     */
    private double[] addValues(double[] m1, double[] m2) {
        int g = m1.length;
        for (int j = 0; j < g; j++) {
            m1[j] += m2[j];
        }
        return m1;
    }

    /**
     * Same key scheme as cacheColumnItem, but reads the row j of cachedMatrix instead of the
     * column j.
     */
    private void cacheRowItem(int tCount, int j, CellRef cellRef, HashMap hashMap, HashMap hashMap2) {
        int tupVal = cellRef.indexes[cellRef.level];
        double[] mxj = new double[tCount];
        for (int kIndex = 0; kIndex < tCount; kIndex++) {
            mxj[kIndex] = cachedMatrix[j][kIndex];
        }
        String path = "";
        if (cellRef.level > 0) {
            for (int i = 0; i < cellRef.level; i++) {
                path += cellRef.indexes[i] + SEPARATOR;
            }
            path += tupVal;
        } else {
            path += tupVal;
        }
        if (cellRef.isSubtotal() && cellRef.hasValueIndex()) {
            path += VALUE_MARKER + cellRef.getValueIndex();
        }
        hashMap.put(path, mxj);
        hashMap2.put(path, j);
    }

    /**
     * True when any level, keyed 0..size-1, has no entries.
     */
    private boolean hasEmptyLevel(HashMap map) {
        int hmCount = map.size();
        for (int i = 0; i < hmCount; i++) {
            HashMap domain = (HashMap) map.get(Integer.valueOf(i));
            if (domain.size() == 0) {
                return true;
            }
        }
        return false;
    }

    private boolean hasColumnOffsets() {
        PhotoEntry fe = pivotView.getDataFields();
        int feCount = fe.getCount();
        for (int i = 0; i < feCount; i++) {
            ElementList2 le = fe.get(i);
            if (le.showDataAs.mode != 0)
                return true;
        }
        return false;
    }

    private boolean hasRowSorting() {
        PhotoEntry fe = pivotView.getRowFields();
        int feCount = fe.getCount();
        for (int i = 0; i < feCount; i++) {
            ElementList2 le = fe.get(i);
            if (le.getSortIndex() != -1)
                return true;
        }
        return false;
    }

    private boolean hasColumnSorting() {
        PhotoEntry fe = pivotView.getColumnFields();
        int feCount = fe.getCount();
        for (int i = 0; i < feCount; i++) {
            ElementList2 le = fe.get(i);
            if (le.getSortIndex() != -1)
                return true;
        }
        return false;
    }

    /**
     * Lighter refresh that keeps the existing cells. The old bounds are saved before assignBounds
     * so cells left outside the new range can be cleared.
     */
    void recalculate(RefreshContext pl) {
        if (pivotView.pivotCache.getTable() == null)
            return;
        filterIndexes = buildCellMap(-1);
        computeResults();
        isDirty = needsSecondPass();
        layoutColumns(pl);
        layoutRows(pl);
        // Recalculate if needed
        if (isDirty) {
            isDirty = false;
            secondPass = true;
            layoutColumns(pl);
            layoutRows(pl);
            secondPass = false;
        }
        int tmpAd = pivotView.lastRow;
        int tmpAe = pivotView.lastColumn;
        assignBounds();
        fillOutsideRange(tmpAd, tmpAe);
    }

    /**
     * Blanks cells that were in the old rectangle but are outside the new one, and clears their
     * values. Example: old last row 20, new 15 clears rows 16 to 20. It does nothing when neither
     * bound shrank.
     */
    private void fillOutsideRange(int adEnd, int aeEnd) {
        if (adEnd <= pivotView.lastRow && aeEnd <= pivotView.lastColumn)
            return;
        int blank = renderContext.getStyles().add(new CellStyle(renderContext));
        for (int i = pivotView.firstRow; i <= adEnd; i++) {
            for (int j = pivotView.firstColumn; j <= aeEnd; j++) {
                boolean outside = i > pivotView.lastRow || j > pivotView.lastColumn;
                if (!outside)
                    continue;
                Cell2 oc = cellGrid.getCell(i, j, false);
                oc.setStyleIndex(blank);
                oc.clearValue();
            }
        }
    }

    /**
     * Cell types -1 and 15 count as empty.
     */
    private boolean hasValue(int rowIndex, int colIndex) {
        int type = cellGrid.getCellType(rowIndex, colIndex);
        if (type == -1 || type == 15)
            return false;
        return true;
    }

    /**
     * Restyles every non-empty cell in the range, then the total-region cells. The cached indexes
     * are cleared first so they are rebuilt.
     */
    private void writeResults(boolean onTop) {
        pivotView.rowIndexes = null;
        pivotView.columnIndexes = null;
        pivotView.itemCache = null;
        int blank = renderContext.getStyles().add(new CellStyle(renderContext));
        for (int rowIndex = pivotView.firstRow; rowIndex <= pivotView.lastRow; rowIndex++) {
            for (int colIndex = pivotView.firstColumn; colIndex <= pivotView.lastColumn; colIndex++) {
                if (!hasValue(rowIndex, colIndex))
                    continue;
                Cell2 c = cellGrid.getCell(rowIndex, colIndex, false);
                writeCell(blank, c, onTop);
            }
        }

        if (cellCount > 0) {
            int count = 0;
            // Cells of the total region are written in pairs of adjacent columns, three columns apart
            if (pivotView.getPageFieldOrder() == 0) {
                // pageFieldOrder 0 walks column by column, any other value walks row by row.
                // Either way it stops after cellCount pairs.
                for (int i = totalRegion.startColumn; i <= totalRegion.endColumn && count < cellCount; i += 3) {
                    for (int j = totalRegion.startRow; j <= totalRegion.endRow && count < cellCount; j++) {
                        Cell2 c = cellGrid.getCell(j, i, false);
                        writeCell(blank, c, onTop);
                        writeCell(blank, cellGrid.getCell(j, i + 1, false), onTop);
                        count++;
                    }
                }
            } else {
                for (int i = totalRegion.startRow; i <= totalRegion.endRow && count < cellCount; i++) {
                    for (int j = totalRegion.startColumn; j <= totalRegion.endColumn && count < cellCount; j += 3) {
                        Cell2 c = cellGrid.getCell(i, j, false);
                        writeCell(blank, c, onTop);
                        writeCell(blank, cellGrid.getCell(i, j + 1, false), onTop);
                        count++;
                    }
                }
            }
        }
    }

    /**
     * When onTop is false, the blank style is always applied. Otherwise it is applied only when
     * the cell's style has number 0 and no custom format string.
     */
    private static void writeCell(int blank, Cell2 c, boolean onTop) {
        if (!onTop) {
            c.setStyleIndex(blank);
        } else {
            CellStyle v = c.getStyle();
            int number = v.getNumber();
            String formula = v.getCustom();
            if (number == 0 && StringUtils.isNullOrEmpty(formula))
                c.setStyleIndex(blank);
        }
    }
}
