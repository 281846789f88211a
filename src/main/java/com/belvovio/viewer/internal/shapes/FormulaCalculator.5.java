package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.base.util.IntArrayWrapper;
import com.belvovio.viewer.internal.shapes.base.util.ValueComparer;
import com.belvovio.viewer.internal.shapes.base.util.collections.ListUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Computes pivot cell values such as running totals and percentages of the
 * cached row and column totals.
 */
class FormulaCalculator {

    PivotView calcContext;

    CellGrid grid;

    ArrayList items;

    int[][] filterIndexes;

    private boolean[] itemFlags;

    boolean changed = false;

    int rowFieldCount = 0;

    int dataFieldCount = 0;

    /** Totals of the row axis. */
    private TotalsCache firstCache = null;

    /** Totals of the column axis. */
    private TotalsCache colRange = null;

    /** Cell values indexed by {@code [rowIdx][columnIdx]}. */
    private double[][] cachedMatrix = (double[][]) null;

    private ArrayList indexList;

    private ArrayList cellRefs;

    private ArrayList ownerRefs;

    /** Row cells of the pivot body. */
    ArrayList argList;

    /** Column cells of the pivot body. */
    ArrayList colCells;

    private boolean autoFit = false;

    /** Orders {@link SortEntry} objects by their value. */
    private class OrderComparator implements Comparator {
        private boolean ascending;

        public OrderComparator(boolean ascending) {
            this.ascending = ascending;
        }

        @Override
        public int compare(Object x, Object y) {
            if (x instanceof SortEntry && y instanceof SortEntry) {
                // For descending order the arguments are swapped instead of negating the result.
                return ascending ? ValueComparer.compare(((SortEntry) x).value, ((SortEntry) y).value)
                        : ValueComparer.compare(((SortEntry) y).value, ((SortEntry) x).value);
            }
            // Pairs that are not both SortEntry never compare equal. They return 1 for ascending
            // and -1 for descending, whatever the argument order.
            return ascending ? 1 : -1;
        }
    }

    /** Per-level totals keyed by item path, plus the grand totals per data field. */
    private class TotalsCache {
        private HashMap levelTotals;
        private HashMap itemMap;
        private double[][] grandTotals;

        HashMap getLevelTotals() {
            return levelTotals;
        }

        double[][] getGrandTotals() {
            return grandTotals;
        }

        TotalsCache(HashMap levelTotals, HashMap itemMap, double[][] grandTotals) {
            this.levelTotals = levelTotals;
            this.itemMap = itemMap;
            this.grandTotals = grandTotals;
        }
    }

    /**
     * Returns whether both arrays hold the same values from index 0 up to
     * {@code lastIndex}.
     */
    private boolean prefixEquals(int[] first, int[] second, int lastIndex) {
        // Compares from lastIndex down to 0, so lastIndex must be below both lengths. A lastIndex
        // of -1 returns true.
        for (int i = lastIndex; i >= 0; i--) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Running total over the base field: adds the values of the earlier row
     * (or column) cells that match the current cell on every other field.
     */
    private Expression addPartialSum(Expression source, PivotField calculation, CellRef targbetCell, CellRef refCell,
                                     int dataIndx, int symbol) {
        double sum = source.isBlank() ? 0.0 : toDouble(source);
        int subtotal = calculation.getBaseFieldIndex();
        PivotField cf = calcContext.getCacheFields().get(subtotal);
        int fType = cf.axis;
        int indx = cf.getPosition();

        if (fType != 1 && fType != 2) {
            return CellKey.NOT_AVAILABLE;
        }

        // Only base fields on axis 1 or 2 are handled, and any other axis yields NOT_AVAILABLE.
        // Grand total cells, and cells whose base-field item is 32767, return an empty value
        // instead of a sum.
        if (fType == 1) {
            // sum the earlier rows that differ only in the base field
            if (targbetCell.isGrandTotal() || targbetCell.items[indx] == 32767) {
                return EmptyValue.INSTANCE;
            }
            // Walks the rows before dataIndx from nearest to first, so argList positions must line
            // up with the row indexes of cachedMatrix. A row is added when it equals the current
            // row on every field except the base field. For example, with items {2,5,1} and indx
            // 1, a row {2,3,1} is added and a row {3,3,1} is not.
            for (int i = dataIndx - 1; i >= 0; i--) {
                CellRef gC = (CellRef) argList.get(i);
                boolean sh = true;
                for (int j = 0, subLen = targbetCell.items.length; j < subLen; j++) {
                    if (j != indx) {
                        if (gC.items[j] != targbetCell.items[j]) {
                            sh = false;
                        }
                        if (!sh) {
                            break;
                        }
                    }
                }
                if (sh) {
                    sum = sum + cachedMatrix[i][symbol];
                }
            }
        } else {
            // sum the earlier columns that differ only in the base field
            if (refCell.isGrandTotal() || refCell.items[indx] == 32767) {
                return EmptyValue.INSTANCE;
            }
            // This is the column form of the loop above: earlier columns up to symbol are matched
            // against refCell, and their values are read from row dataIndx.
            for (int i = symbol - 1; i >= 0; i--) {
                CellRef gC = (CellRef) colCells.get(i);
                boolean sh = true;
                for (int j = 0, subLen = refCell.items.length; j < subLen; j++) {
                    if (j != indx) {
                        if (gC.items[j] != refCell.items[j]) {
                            sh = false;
                        }
                        if (!sh) {
                            break;
                        }
                    }
                }
                if (sh) {
                    sum = sum + cachedMatrix[dataIndx][i];
                }
            }
        }
        return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the cell value by the total of the base item, looked up by the
     * cell's item path with the base field replaced by the base item.
     */
    private Expression divideByLookup(Expression source, PivotField calculation, CellRef targbetCell, CellRef refCell,
                                      int dataIndx, int symbol) {
        double sum = source.isBlank() ? 0.0 : toDouble(source);
        int subtotal = calculation.getBaseFieldIndex();
        int baseItem = calculation.getBaseItem();

        boolean isRow = baseItem == 1048828 || baseItem == 32763;
        boolean isCol = baseItem == 1048829 || baseItem == 32764;

        PivotField cf = calcContext.getCacheFields().get(subtotal);
        int indx = cf.getPosition();
        int fType = cf.axis;

        if (fType != 1 && fType != 2) {
            return CellKey.NOT_AVAILABLE;
        }

        if (fType == 1) {
            if (targbetCell.isGrandTotal()) return EmptyValue.INSTANCE;
            // A cell that already shows the base item is divided by itself, so it gets 1 unless
            // its value is empty.
            if (targbetCell.items[indx] == baseItem) {
                if (source instanceof EmptyValue) return EmptyValue.INSTANCE;
                sum = 1;
            } else {
                // Builds the lookup key from the item path up to the first 32767, with the base
                // field's entry replaced by baseItem. ti ends as the index of the last item used.
                // For example, items {4,7,32767} with indx 1 and baseItem 2 give "4#2#", then
                // "4#2" after the trim below, with ti 1.
                int[] gC = targbetCell.items;
                String sB = "";
                int ti = -1;
                for (int j = 0; j < gC.length; j++) {
                    if (gC[j] == 32767) break;
                    ti++;
                    if (j == indx) {
                        sB += baseItem;
                        sB = sB + "#";
                    } else {
                        sB += gC[j];
                        sB = sB + "#";
                    }
                }
                sB = sB.substring(0, 0 + (sB.length() - 1));
                // With more than one data field on this axis, the key gets "#v" plus the data
                // index, which keeps each data field's totals separate.
                if (dataFieldCount > 1 && targbetCell.hasDataField()) {
                    if (calcContext.getDataField().axis == 1) {
                        sB = sB + "#v" + targbetCell.getDataIndex();
                    }
                }
                // The level map is chosen by ti, so a key with n items is looked up in map n-1.
                HashMap em = (HashMap) firstCache.getLevelTotals().get(ti);
                // If the path has no total, the result is NOT_AVAILABLE. If the path exists but
                // the source is empty, the result is NULL_RESULT. A zero total gives an empty
                // value, so there is no division by zero.
                if (em.get(sB) == null) return CellKey.NOT_AVAILABLE;
                else {
                    if (source instanceof EmptyValue) return CellKey.NULL_RESULT;
                    // Row-axis totals are indexed by column (symbol). The column branch below
                    // indexes by row (dataIndx).
                    double[] db = (double[]) em.get(sB);
                    if (db[symbol] == 0) return EmptyValue.INSTANCE;

                    sum /= db[symbol];
                }
            }
        } else {
            if (refCell.isGrandTotal()) return EmptyValue.INSTANCE;
            if (refCell.items[indx] == baseItem) {
                if (source instanceof EmptyValue) return EmptyValue.INSTANCE;
                sum = 1;
            } else {
                int[] gC = refCell.items;
                String sB = "";
                int ti = -1;
                for (int j = 0; j < gC.length; j++) {
                    if (gC[j] == 32767) break;
                    ti++;
                    if (j == indx) {
                        sB += baseItem;
                        sB = sB + "#";
                    } else {
                        sB += gC[j];
                        sB = sB + "#";
                    }
                }
                sB = sB.substring(0, 0 + (sB.length() - 1));
                if (dataFieldCount > 1 && refCell.hasDataField()) {
                    if (calcContext.getDataField().axis == 2) {
                        sB = sB + "#v" + refCell.getDataIndex();
                    }
                }
                HashMap em = (HashMap) colRange.getLevelTotals().get(ti);
                if (em.get(sB) == null) return CellKey.NOT_AVAILABLE;
                else {
                    if (source instanceof EmptyValue) return CellKey.NULL_RESULT;
                    double[] db = (double[]) em.get(sB);
                    if (db[dataIndx] == 0) return EmptyValue.INSTANCE;

                    sum /= db[dataIndx];
                }
            }
        }

        return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the grand total by the total of the cell's first row item.
     */
    private Expression divideByTotal(Expression source, CellRef targbetCell, CellRef refCell, int symbol) {
        double sum = source.isBlank() ? 0.0 : toDouble(source);

        // Grand total cells always give 1, and an empty source gives 0.
        if ((targbetCell != null && targbetCell.isGrandTotal()) || (refCell != null && refCell.isGrandTotal())) {
            sum = 1;
        } else if (source instanceof EmptyValue) sum = 0;
        else {
            // The grand total of the data field is its last entry. It is divided by the level-0
            // total of the cell's first row item, and that key gets "#v" plus the data index only
            // when the data field sits on the row axis.
            if (dataFieldCount > 1) {
                double[] db = null;
                if (colRange != null && calcContext.getDataField().axis == 2) {
                    db = (double[]) colRange.getGrandTotals()[refCell.getDataIndex()];
                    sum = db[db.length - 1];
                } else {
                    db = (double[]) firstCache.getGrandTotals()[targbetCell.getDataIndex()];
                    sum = db[db.length - 1];
                }
                int ti = targbetCell.items[0];
                HashMap em = (HashMap) firstCache.getLevelTotals().get(0);
                String sB = "" + ti;
                if (calcContext.getDataField().axis == 1) {
                    sB = sB + "#v" + targbetCell.getDataIndex();
                }

                db = (double[]) em.get(sB);
                sum /= db[symbol];
            } else {
                // When firstCache is null, the source value is returned without division.
                if (firstCache != null) {
                    double[] db = (double[]) firstCache.getGrandTotals()[0];
                    sum = db[db.length - 1];
                    int ti = targbetCell.items[0];
                    HashMap em = (HashMap) firstCache.getLevelTotals().get(0);
                    db = (double[]) em.get(ti + "");
                    sum /= db[symbol];
                }
            }
        }

        return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the cell value by the total of its parent row.
     */
    private Expression divideByRowDimension(Expression sumFormula, CellRef targbetCell, int dataIndx) {
        double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);
        boolean b = false;

        // The data field holds a slot in the row path but has no part in the key text. The level
        // is therefore reduced by one once it reaches the data field's position. For example,
        // level 3 with the data field at position 1 gives st 2, the key "a#b#v" plus the data
        // index, and level map 1.
        if (dataFieldCount > 1 && calcContext.getDataField().axis == 1) {
            int rowDim = calcContext.getDataField().getPosition();
            int[] gC = targbetCell.items;

            if (targbetCell.level > 0) {
                String sB = "";
                int st = targbetCell.level;
                if (st >= rowDim) {
                    st--;
                }
                for (int j = 0; j < st; j++) {
                    sB += gC[j];
                    sB = sB + "#";
                }
                sB = sB + "v" + targbetCell.getDataIndex();
                HashMap em = (HashMap) firstCache.getLevelTotals().get(st - 1);
                double[] db = (double[]) em.get(sB);
                if (db[dataIndx] == 0) b = true;
                else {
                    // A cell that carries the data field itself gets 1, or an empty value when its
                    // source is empty, instead of a ratio.
                    if (targbetCell.hasDataField()) {
                        if (sumFormula instanceof EmptyValue) b = true;
                        else sum = 1;
                    } else sum = sum / db[dataIndx];
                }
            } else b = true;
        } else {
            int[] gC = targbetCell.items;

            int ti = -1;
            ti = targbetCell.level;
            // Data-field cells, grand totals and cells at or below the last row level keep their
            // own level. Any other cell adds one for each of the first hr fields that is not
            // single-item and whose item is not 65534. A level-0 cell scans rowFieldCount-1
            // fields.
            if (targbetCell.hasDataField() || targbetCell.isGrandTotal() || ti >= rowFieldCount - 1) {
            } else {
                int hr = ti;
                if (ti == 0) hr = rowFieldCount - 1;

                for (int j = 0; j < hr; j++) {
                    if (calcContext.getRowFields().get(j).isSingleItem()) {
                    } else {
                        if (gC[j] == 65534) {
                        } else ti++;
                    }
                }
            }
            String sB = "";
            // A cell with a parent is divided by the parent's total, keyed by its first ti items.
            // A cell without a parent gets 1, or an empty value when it is empty or a grand total.
            if (ti > 0) {
                for (int j = 0; j < ti; j++) {
                    sB += gC[j];
                    sB = sB + "#";
                }
                sB = sB.substring(0, 0 + (sB.length() - 1));
                HashMap em = (HashMap) firstCache.getLevelTotals().get(ti - 1);
                double[] db = (double[]) em.get(sB);
                if (db[dataIndx] == 0) b = true;
                else {
                    if (targbetCell.hasDataField()) {
                        if (sumFormula instanceof EmptyValue) b = true;
                        else sum = 1;
                    } else sum = sum / db[dataIndx];
                }
            } else {
                if (sumFormula instanceof EmptyValue || targbetCell.isGrandTotal()) b = true;
                else sum = 1;
            }
        }

        if (b) return EmptyValue.INSTANCE;
        else return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the cell value by the row axis grand total.
     */
    private Expression divideByRowTotal(Expression sumFormula, CellRef targbetCell, int dataIndx) {
        double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

        // With no row cache the value is returned undivided. A zero grand total follows Java
        // double division and gives an infinite or NaN result.
        if (firstCache != null) {
            if (dataFieldCount > 1 && calcContext.getDataField().axis == 1) {
                sum = sum / firstCache.getGrandTotals()[targbetCell.getDataIndex()][dataIndx];
            } else sum = sum / firstCache.getGrandTotals()[0][dataIndx];
        }

        return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the cell value by the column axis grand total.
     */
    private Expression divideByColumnTotal(Expression sumFormula, CellRef refCell, int dataIndx) {
        double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

        // With no column cache the value is returned undivided. A zero grand total gives an
        // infinite or NaN result.
        if (colRange != null) {
            if (dataFieldCount > 1 && calcContext.getDataField().axis == 2) {
                sum = sum / colRange.getGrandTotals()[refCell.getDataIndex()][dataIndx];
            } else sum = sum / colRange.getGrandTotals()[0][dataIndx];
        }

        return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the cell value by the total of its parent column.
     */
    private Expression divideByColumnLookup(Expression sumFormula, CellRef refCell, int dataIndx) {
        double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);
        boolean b = false;

        // This is the column counterpart of the row lookup. The key omits the data field's slot,
        // and level 0 falls back to the data field's own grand total row.
        if (dataFieldCount > 1 && calcContext.getDataField().axis == 2) {
            int colDim = calcContext.getDataField().getPosition();
            int[] gC = refCell.items;

            if (refCell.level > 0) {
                String sB = "";
                int st = refCell.level;

                if (st >= colDim) {
                    st--;
                }
                for (int j = 0; j < st; j++) {
                    sB += gC[j];
                    sB = sB + "#";
                }
                sB = sB + "v" + refCell.getDataIndex();
                HashMap em = (HashMap) colRange.getLevelTotals().get(st - 1);
                double[] db = (double[]) em.get(sB);
                if (db[dataIndx] == 0) b = true;
                else sum = sum / db[dataIndx];
            } else {
                // A top-level column has no parent, so it is divided by the grand total of its
                // data field.
                double[] db = colRange.getGrandTotals()[refCell.getDataIndex()];
                if (db[dataIndx] == 0) b = true;
                else sum = sum / db[dataIndx];
            }
        } else {
            int[] gC = refCell.items;

            int ti = -1;
            ti = refCell.level;

            String sB = "";
            // Below the top level the key is the first ti column items joined by "#". At level 0
            // the first grand total row is used. A zero divisor gives an empty value in both
            // cases.
            if (ti > 0) {
                for (int j = 0; j < ti; j++) {
                    sB += gC[j];
                    sB = sB + "#";
                }

                sB = sB.substring(0, 0 + (sB.length() - 1));
                HashMap em = (HashMap) colRange.getLevelTotals().get(ti - 1);
                double[] db = (double[]) em.get(sB);
                if (db[dataIndx] == 0) b = true;
                else sum = sum / db[dataIndx];
            } else {
                double[] db = colRange.getGrandTotals()[0];
                if (db[dataIndx] == 0) b = true;
                else sum = sum / db[dataIndx];
            }
        }

        if (b) return EmptyValue.INSTANCE;
        else return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the cell value by the total of its parent row, falling back to
     * the row axis grand total.
     */
    private Expression divideByRowLookup(Expression sumFormula, CellRef targbetCell, int dataIndx) {
        double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

        boolean b = false;
        if (dataFieldCount > 1 && calcContext.getDataField().axis == 1) {
            int colDim = calcContext.getDataField().getPosition();
            int[] gC = targbetCell.items;

            if (targbetCell.level > 0) {
                String sB = "";
                int st = targbetCell.level;
                if (st >= colDim) {
                    st--;
                }

                for (int j = 0; j < st; j++) {
                    sB += gC[j];
                    sB = sB + "#";
                }
                sB = sB + "v" + targbetCell.getDataIndex();
                HashMap em = (HashMap) firstCache.getLevelTotals().get(st - 1);
                double[] db = (double[]) em.get(sB);
                if (db[dataIndx] == 0) {
                    b = true;
                } else {
                    sum = sum / db[dataIndx];
                }
            } else {
                double[] db = firstCache.getGrandTotals()[targbetCell.getDataIndex()];
                if (db[dataIndx] == 0) {
                    b = true;
                } else {
                    sum = sum / db[dataIndx];
                }
            }
        } else {
            int[] gC = targbetCell.items;

            int ti = -1;
            ti = targbetCell.level;
            // Only level-0 body cells get their level recomputed, from the first rowFieldCount-1
            // fields that are neither single-item nor at item 65534.
            if (ti == 0 && !targbetCell.hasDataField() && !targbetCell.isGrandTotal()) {
                for (int j = 0, subLen = rowFieldCount - 1; j < subLen; j++) {
                    if (calcContext.getRowFields().get(j).isSingleItem()) {
                    } else {
                        if (gC[j] == 65534) {
                        } else {
                            ti++;
                        }
                    }
                }
            }

            String sB = "";
            if (ti > 0) {
                for (int j = 0; j < ti; j++) {
                    sB += gC[j];
                    sB = sB + "#";
                }
                sB = sB.substring(0, 0 + (sB.length() - 1));
                HashMap em = (HashMap) firstCache.getLevelTotals().get(ti - 1);
                double[] db = (double[]) em.get(sB);
                if (db[dataIndx] == 0) b = true;
                else sum = sum / db[dataIndx];
            } else {
                // With no parent key, this falls back to the first row-axis grand total, and a
                // zero total gives an empty value.
                double[] db = firstCache.getGrandTotals()[0];
                if (db[dataIndx] == 0) b = true;
                else sum = sum / db[dataIndx];
            }
        }

        if (b) return EmptyValue.INSTANCE;
        else return ValueFactory.fromDouble(sum);
    }

    /**
     * Divides the cell value by the last grand total of its data field.
     */
    private Expression divideByLastValue(Expression sumFormula, CellRef targbetCell, CellRef refCell) {
        double sum = sumFormula.isBlank() ? 0.0 : toDouble(sumFormula);

        // The column grand totals are used only when several data fields lie on the column axis.
        // Otherwise the row grand totals are used, and with neither cache the value is returned
        // undivided.
        if (dataFieldCount > 1 && calcContext.getDataField().axis == 2 && colRange != null) {
            double[] db = colRange.getGrandTotals()[refCell.getDataIndex()];
            sum = sum / db[db.length - 1];
        } else {
            if (firstCache != null) {
                double[] db = firstCache.getGrandTotals()[targbetCell.getDataIndex()];
                sum = sum / db[db.length - 1];
            }
        }

        return ValueFactory.fromDouble(sum);
    }

    /**
     * Returns the numeric value of an expression, parsing it when it holds a
     * string.
     */
    private double toDouble(Expression item) {
        // String values are parsed. Any other value must be a Double, and other types fail with
        // ClassCastException.
        Object obj = item.getValue();
        if (obj instanceof String) {
            return NumberParser.parseDouble((String) obj);
        }
        return (Double) obj;
    }

    /**
     * Evaluates the current formula cell for the given data field over the
     * source records that match its conditions. Before the last cell, the
     * next cell's formula is evaluated with the narrowed record list and the
     * previous state is restored afterwards; at the last cell the matching
     * records are aggregated.
     */
    Expression evaluateRelative(int dataIndex, FormulaEvaluator evaluator) {
        // The result is empty when there is no current field or cell list, or when the position is
        // past the last cell.
        if (calcContext.calcState.currentField == null || calcContext.calcState.currentCells == null
                || calcContext.calcState.position >= calcContext.calcState.currentCells.getCount()) {
            return EmptyValue.INSTANCE;
        }

        // The current record list is saved so it can be put back after the nested evaluation.
        ArrayList bakBv = calcContext.calcState.currentRecords;
        ElementList2 View = calcContext.calcState.currentCells;
        int cN = calcContext.calcState.position;

        if (cN < View.getCount() - 1) {
            CellData3 feature = View.get(cN);

            cN++;
            ArrayList list = new ArrayList<>();
            Bounds bounds = feature.conditions.get(dataIndex);
            // A record is kept when any entry of the condition matches, not all of them. A
            // condition with no entries keeps no records.
            for (int i = 0; i < bakBv.size(); i++) {
                SourceRecord match = (SourceRecord) bakBv.get(i);
                boolean same = false;
                EntryList3 gI = bounds.getEntries();
                for (int j = 0, subLen = gI.getCount(); j < subLen; j++) {
                    IndexEntry j0 = gI.get(j);
                    // Only the low 16 bits of fieldIndex select the record value, and that value
                    // must be an Integer.
                    if (((Integer) match.values[j0.fieldIndex & 0xffff]).intValue() == j0.value) {
                        same = true;
                        break;
                    }
                }
                if (same) {
                    ListUtils.add(list, match);
                }
            }

            // The next cell's formula runs at the next position with the narrowed records. The
            // earlier position and records are then restored. This is not done in a finally block,
            // so an exception during evaluation leaves the narrowed state in place.
            calcContext.calcState.position = cN;
            calcContext.calcState.currentRecords = list;
            Expression rV = evaluateFormula(feature.formula, evaluator);

            calcContext.calcState.position = cN - 1;
            calcContext.calcState.currentRecords = bakBv;
            return rV;
        }

        Bounds bounds = View.get(cN).conditions.get(dataIndex);
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < bakBv.size(); i++) {
            SourceRecord match = (SourceRecord) bakBv.get(i);
            boolean same = false;
            EntryList3 gI = bounds.getEntries();
            for (int j = 0, subLen = gI.getCount(); j < subLen; j++) {
                IndexEntry j0 = gI.get(j);
                if (((Integer) match.values[j0.fieldIndex & 0xffff]).intValue() == j0.value) {
                    same = true;
                    break;
                }
            }
            if (same) {
                ListUtils.add(list, match);
            }
        }

        // At the last cell the matching records are aggregated for the current field instead of
        // evaluating another formula.
        PivotField field = calcContext.getCacheFields().get(calcContext.calcState.currentField.getFieldIndex());
        // The one-element arrays carry the record count and a flag back out of collect.
        int[] count = {0};
        boolean[] flag = {false};
        ArrayList values = RecordCollector.collect(list, false, field, itemFlags, 0, calcContext.calcState, 0, null,
                count, flag);
        return AggregateFunction.evaluate(0, count[0], values, flag[0]);
    }

    /**
     * Removes the records that match none of the cell's conditions and
     * returns the same list.
     */
    private ArrayList retainMatching(ArrayList records, CellData3 cell) {
        ConditionList conditions = cell.conditions;
        int count = conditions.getCount();
        // Records are removed from the caller's list in place. The index steps back after each
        // removal, so the element that moves into that slot is still checked.
        for (int i = 0; i < records.size(); i++) {
            SourceRecord record = (SourceRecord) records.get(i);
            boolean matched = false;
            for (int j = 0; j < count; j++) {
                EntryList3 entries = conditions.get(j).getEntries();
                int entryCount = entries.getCount();
                for (int k = 0; k < entryCount; k++) {
                    IndexEntry entry = entries.get(k);
                    if (((Integer) record.values[entry.fieldIndex & 0xffff]).intValue() == entry.value) {
                        matched = true;
                        break;
                    }
                }
                if (matched) {
                    break;
                }
            }
            if (!matched) {
                records.remove(i);
                i--;
            }
        }
        return records;
    }

    /**
     * Evaluates the formula of a cell with the given evaluation state, with
     * this calculator registered on the grid for the duration of the call.
     */
    private Expression evaluateInContext(CellData3 cell, ElementList2 cells, int position, PivotField field,
                                         ArrayList records, FormulaEvaluator evaluator) {
        // The calculator is registered only for the duration of this evaluation and cleared
        // afterwards. If evaluation throws, it stays registered.
        grid.getEvaluationContext().setCalculator(this);
        calcContext.calcState.currentField = field.parent.cacheField;
        calcContext.calcState.currentCells = cells;
        calcContext.calcState.position = position;
        calcContext.calcState.currentRecords = records;
        Expression result = evaluateFormula(cell.formula, evaluator);
        grid.getEvaluationContext().setCalculator((Object) null);
        return result;
    }

    /**
     * Collects the formula cells of the calculated items in the cell's item
     * path, from the last field to the first.
     */
    private ElementList2 collectCalculatedCells(CellRef cell, FieldList fields) {
        ElementList2 result = new ElementList2();
        // Scans from the last field to the first, so the result lists formula cells in reverse
        // path order.
        for (int i = cell.fieldCount - 1; i >= 0; i--) {
            int itemIndex = cell.items[i];
            PivotItem item = fields.get(i).getItems().getItem(itemIndex);
            if (item.isCalculated()) {
                CellData3 formulaCell = findFormulaCell(fields.get(i).cacheIndex, item.getIndex());
                if (null != formulaCell) {
                    result.add(formulaCell);
                }
            }
        }
        return result;
    }

    /**
     * Finds the formula cell of the given field whose single reference points
     * at the given item, or {@code null}.
     */
    private CellData3 findFormulaCell(int fieldIndex, int itemIndex) {
        ElementList2 formulaCells = calcContext.calcState.formulaCells;
        if (formulaCells != null && formulaCells.getCount() != 0) {
            int count = formulaCells.getCount();
            for (int i = 0; i < count; i++) {
                CellData3 cell = formulaCells.get(i);
                // A formula cell matches only when its target has exactly one reference holding
                // exactly one item index. The first match wins.
                if (cell.getFieldIndex() == fieldIndex && cell.target != null
                        && cell.target.references.getCount() == 1) {
                    ArrayList itemIndexes = cell.target.references.get(0).itemIndexes;
                    if (itemIndexes.size() == 1 && ((Integer) itemIndexes.get(0)).intValue() == itemIndex) {
                        return cell;
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns whether any item in the cell's item path is a calculated item.
     */
    private boolean hasCalculatedItem(CellRef cell, FieldList fields) {
        // A null cell, null fields or a total row give false. Items equal to 32767 are skipped.
        if (cell != null && fields != null && !cell.totalRow) {
            for (int i = cell.fieldCount - 1; i >= 0; i--) {
                int itemIndex = cell.items[i];
                if (itemIndex != 32767 && fields.get(i).getItems().getItem(itemIndex).isCalculated()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * indexList, cellRefs and ownerRefs are appended together, which keeps them the same length
     * with matching positions.
     */
    private void addRowKey(int[] key) {
        ListUtils.add(indexList, IntArrayWrapper.wrap(key));
        ListUtils.add(cellRefs, new CellRef(key));
        // ownerRefs is passed to the new ref before that ref is appended to it.
        ListUtils.add(ownerRefs, new CellRef(key, ownerRefs));
    }

    private void addRowKey(int[] key, ArrayList list) {
        ListUtils.add(indexList, IntArrayWrapper.wrap(key));
        // Same as above, except the cellRefs entry is built with the given list and the true flag.
        ListUtils.add(cellRefs, new CellRef(key, list, true));
        ListUtils.add(ownerRefs, new CellRef(key, ownerRefs));
    }
}
