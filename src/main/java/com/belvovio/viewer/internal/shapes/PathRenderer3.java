/*
 * Evaluates the array-valued cells of a range against operands taken from the range's first row
 * and first column, writing each result back onto its cell. apply wraps every evaluation in a
 * RenderStateScope, which points the shared EvaluationState and MaskCache at this renderer's
 * offsets, row cache and key maps, and puts the outer ones back on dispose. OperandVisitor walks
 * the cells: first-row cells fill registers, a row's first-column cell becomes currentValue, and
 * other array cells go through drawOperation. Operands are written into the startOffset and
 * endOffset slots of the state before each cell is evaluated.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.ArrayHelper;
import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.c.a.c.b.a.Drawable;
import java.util.HashMap;
import java.util.Iterator;

class PathRenderer3 extends CellRangeBase {
    /**
     * Walker for the range; prepare compares its lastType with a cell's row to decide whether a
     * new row operand must be loaded.
     */
    private OperandVisitor visitor;
    /**
     * Per-sheet row snapshots built by the first RenderStateScope; installed as state.rowCache
     * during evaluation and written back to the sheets when nesting drops below 1.
     */
    private StateSnapshot[][] cacheRows;
    /**
     * Parallel copy of maskCache.keys taken before that map is narrowed to this renderer's
     * offsets; dispose puts the pairs back. Stays null if no saved keys existed at the first
     * scope.
     */
    private Object[] savedKeys;
    private Object[] savedValues;
    /**
     * Operand of the current row, evaluated into the endOffset slot when reversed or hasEnd is
     * set.
     */
    private Expression currentValue;
    /**
     * Corner operand used in reversed mode; when it is constant, closed is set and every later
     * array cell receives its result.
     */
    private Expression pendingValue;
    /**
     * Outer scope's check flags and mark maps, stored here by RenderStateScope so drawOperation
     * can mark the outer maps and dispose can reinstall them.
     */
    private boolean savedCheckHorizontal;
    private boolean savedCheckVertical;
    private HashMap traceFlagsX;
    private HashMap traceFlagsY;
    /**
     * One expression per column offset from firstColumn, filled from the first row by the visitor
     * and read by drawOperation; all start as EmptyValue.
     */
    private final Expression[] registers;
    /**
     * Maps stored in maskCache.entries under startOffset and endOffset and shared by every
     * renderer on the same offset; null when the matching offset is absent.
     */
    private final HashMap cacheByKey;
    private final HashMap valueByKey;
    /**
     * Incremented for non-constant row operands and array cells, and mirrored into
     * state.evaluationDepth.
     */
    private short depth = 0;

    PathRenderer3(CellAnchoredShape shape, FormulaEvaluator evaluator) {
        super(shape, evaluator);
        registers = new Expression[shape.getCellRef().getRowCount() + 1];
        ArrayHelper.fill(registers, 0, registers.length, EmptyValue.INSTANCE);
        currentValue = EmptyValue.INSTANCE;
        visitor = new OperandVisitor(this);
        pendingValue = EmptyValue.INSTANCE;
        // Created on demand so the lookups below always have a map to read.
        if (evaluator.state.maskCache.entries == null) {
            evaluator.state.maskCache.entries = new HashMap();
        }
        // An existing map for the offset is reused, so renderers on one offset share it instead of
        // replacing it.
        if (hasStart) {
            Object existing = evaluator.state.maskCache.entries.get(startOffset);
            if (existing == null) {
                cacheByKey = new HashMap();
                evaluator.state.maskCache.entries.put(startOffset, cacheByKey);
            } else {
                cacheByKey = (HashMap) existing;
            }
        } else {
            cacheByKey = null;
        }
        if (hasEnd) {
            Object existing = evaluator.state.maskCache.entries.get(endOffset);
            if (existing == null) {
                valueByKey = new HashMap();
                evaluator.state.maskCache.entries.put(endOffset, valueByKey);
            } else {
                valueByKey = (HashMap) existing;
            }
        } else {
            valueByKey = null;
        }
    }

    @Override
    void apply(ArrayValue arrayValue) {
        // The scope is created before recordCell and any evaluation and disposed in finally, so
        // the shared state is restored even when evaluation throws.
        RenderStateScope scope = new RenderStateScope(this);
        this.position.state.recordCell(this.position.cellIndex, arrayValue);
        try {
            // Starts the walk one row and one column before the top-left corner of source.
            if (ended) {
                CellArea area = CellArea.copy(source);
                area.startRow--;
                area.startColumn--;
                this.position.workbook.visitRange(area, area.startColumn, area.startRow, visitor, false, false);
            } else if (started) {
                FormulaEvaluator previous = this.position;
                Expression savedValue = this.currentValue;
                this.position = new FormulaEvaluator(this.position);
                try {
                    if (ended) {
                        ended = false;
                        row = visitor.lastType;
                        column = visitor.lastIndex;
                        visitor = new OperandVisitor(visitor);
                        this.position.workbook.visitRange(source, source.endColumn, source.endRow, visitor, true, true);
                    } else {
                        prepare(arrayValue);
                        nesting--;
                    }
                } finally {
                    this.position = previous;
                    this.currentValue = savedValue;
                }
            } else {
                // First entry: started marks any apply reached during prepare as nested; it is
                // cleared and nesting decremented in finally even if prepare throws.
                started = true;
                try {
                    prepare(arrayValue);
                } finally {
                    started = false;
                    nesting--;
                }
            }
        } finally {
            scope.dispose();
        }
    }

    /**
     * Reuses the loaded row operand when the visitor's last row equals the cell's row,
     * re-evaluating it into the endOffset slot; otherwise loads the operand from that row's terms.
     * Either way drawOperation then computes the cell.
     */
    private void prepare(ArrayValue arrayValue) {
        if (visitor.lastType != arrayValue.row) {
            loadOperand(position.workbook.getSheetData().rows.getRow(arrayValue.row), false);
        } else {
            currentValue.setDirty(true);
            position.state.put(endOffset, position.evaluateWithRetry(currentValue));
        }
        drawOperation(arrayValue);
    }

    /**
     * Evaluates one array cell in one of three modes: reversed yields pendingValue, hasStart
     * yields the row operand currentValue, and otherwise the column's register itself is the
     * result. In the first two the register is evaluated into the startOffset slot first. Each
     * mode checks stack headroom before the final evaluation.
     */
    void drawOperation(ArrayValue arrayValue) {
        // Enables trace logging only for the cell matching the configured trace sheet, row and
        // column.
        if (position.state.layout.metrics.isTracing() && position.state.layout.metrics.traceSheet == position.cellIndex && position.state.layout.metrics.traceRow == arrayValue.row && position.state.layout.metrics.traceColumn == arrayValue.column) {
            position.state.layout.metrics.setTracing(true);
            DebugLog.log("Tracing " + arrayValue);
        }
        // Saved because both are set to stackPointer for this evaluation and must be put back
        // before returning.
        int savedHorizontalIndex = position.state.maskCache.horizontalIndex;
        int savedVerticalIndex = position.state.maskCache.verticalIndex;
        position.state.maskCache.minIndex = position.state.stackPointer;
        position.state.maskCache.horizontalIndex = position.state.stackPointer;
        position.state.maskCache.verticalIndex = position.state.stackPointer;
        if (reversed) {
            Expression register = registers[arrayValue.column - firstColumn];
            register.setDirty(true);
            position.state.put(startOffset, position.evaluateWithRetry(register));
            pendingValue.setDirty(true);
            checkStackDepth(arrayValue);
            arrayValue.setResult(position.evaluateWithRetry(pendingValue), position);
        } else if (hasStart) {
            position.activeRow = arrayValue.row;
            Expression register = registers[arrayValue.column - firstColumn];
            register.setDirty(true);
            position.state.put(startOffset, position.evaluateWithRetry(register));
            currentValue.setDirty(true);
            checkStackDepth(arrayValue);
            arrayValue.setResult(position.evaluateWithRetry(currentValue), position);
        } else {
            // Without start or end slots, the cell's column goes into position.row and the
            // register alone gives the result.
            position.row = arrayValue.column;
            Expression register = registers[arrayValue.column - firstColumn];
            register.setDirty(true);
            checkStackDepth(arrayValue);
            arrayValue.setResult(position.evaluateWithRetry(register), position);
        }
        // Clears both trace flags once a hit was recorded for this cell.
        if (position.state.layout.metrics.isTracing() && position.state.layout.metrics.isTraceHit()) {
            position.state.layout.metrics.setTracing(false);
            position.state.layout.metrics.setTraceHit(false);
        }
        position.state.recordCell(position.cellIndex, arrayValue);
        position.state.maskCache.horizontalIndex = savedHorizontalIndex;
        position.state.maskCache.verticalIndex = savedVerticalIndex;
        // Only when the outer scope had checks active and the layout has one column: the cell's
        // packed key is set to FALSE in the outer mark maps unless it is already false.
        if ((savedCheckHorizontal || savedCheckVertical) && position.state.layout.columns == 1) {
            long key = ArrayValue.packKey(position.cellIndex, arrayValue.index);
            Object flag;
            if (savedCheckHorizontal) {
                flag = traceFlagsX.get(key);
                if (flag == null || (Boolean) flag) {
                    traceFlagsX.put(key, BoolConstants.FALSE_VALUE);
                }
            }
            if (savedCheckVertical) {
                flag = traceFlagsY.get(key);
                if (flag == null || (Boolean) flag) {
                    traceFlagsY.put(key, BoolConstants.FALSE_VALUE);
                }
            }
        }
    }

    /**
     * Keeps five slots of headroom: with stackPointer 96 and stackLimit 100, 96 + 5 = 101 exceeds
     * the limit, so the overflow is reported under the cell's packed key and
     * BorderGeometryException is thrown before the evaluation.
     */
    private void checkStackDepth(ArrayValue arrayValue) {
        if (position.state.stackPointer + 5 > position.state.stackLimit) {
            position.state.reportOverflow(ArrayValue.packKey(position.cellIndex, arrayValue.index));
            throw new BorderGeometryException();
        }
    }

    /**
     * Type 5 marks a cell holding an ArrayValue, which is evaluated on a copied FormulaEvaluator
     * with position restored in finally; any other type becomes a plain value from ValueFactory.
     */
    Expression resolveOperand(int i, CellValue cellValue) {
        if (cellValue.type != 5) {
            return ValueFactory.create(cellValue.type, cellValue.value);
        }
        FormulaEvaluator previous = this.position;
        this.position = new FormulaEvaluator(this.position);
        ArrayValue arrayValue = (ArrayValue) cellValue.value;
        try {
            this.position.setCurrent(arrayValue);
            return arrayValue.evaluate(this.position, true);
        } finally {
            this.position = previous;
        }
    }

    /**
     * Loads the operand at firstColumn of the given row into currentValue, or EmptyValue when the
     * row has no such cell. Returns countDepth, turned false once a non-constant operand has
     * incremented depth, so the caller does not increment it again in the same visit.
     */
    boolean loadOperand(AbstractTermArray terms, boolean countDepth) {
        int index = terms.indexOf(firstColumn);
        if (index > -1) {
            CellValue cellValue = terms.getValue(index, new CellValue(), 5);
            currentValue = resolveOperand(terms.length(), cellValue);
            if (reversed || hasEnd) {
                if (countDepth && !currentValue.isConstant()) {
                    incrementDepth();
                    countDepth = false;
                }
                position.state.put(endOffset, position.evaluateWithRetry(currentValue));
            }
        } else {
            currentValue = EmptyValue.INSTANCE;
            if (reversed || hasEnd) {
                position.state.put(endOffset, currentValue);
            }
        }
        return countDepth;
    }

    /**
     * The previous evaluationDepth is restored by RenderStateScope on dispose.
     */
    void incrementDepth() {
        ++depth;
        position.state.evaluationDepth = depth;
    }

    // Walks the operand cells of the range and assigns results to each dependent array value.
    private class OperandVisitor implements Shape3 {
        private final CellValue scratch = new CellValue();
        private final PathRenderer3 owner;
        /**
         * Both flags start true: atStart covers the first visited cell, prefixActive the firstRow
         * cells that fill registers.
         */
        private boolean atStart = true;
        private boolean prefixActive = true;
        /**
         * Row and column of the last visited cell; the row comes from terms.length() and starts at
         * firstRow.
         */
        int lastType;
        int lastIndex;

        OperandVisitor(PathRenderer3 owner) {
            lastType = owner.firstRow;
            this.owner = owner;
        }

        /**
         * Copies the walk position and flags and keeps the same owner.
         */
        OperandVisitor(OperandVisitor other) {
            this.owner = other.owner;
            lastType = other.lastType;
            lastIndex = other.lastIndex;
            atStart = other.atStart;
            prefixActive = other.prefixActive;
        }

        /**
         * Handles one visited cell: the corner, first-row and first-column cells update operands,
         * other array cells are evaluated. Returns true only for the cell at owner.row and
         * owner.column.
         */
        @Override
        public boolean visit(AbstractTermArray terms, int i) {
            CellValue cellValue = terms.getValue(i, scratch, 5);
            int type = terms.length();
            lastIndex = cellValue.shortValue;
            if (type == owner.row && lastIndex == owner.column) {
                return true;
            } else {
                // The first visited cell decides the mode: a row other than firstRow ends the
                // register prefix at once; a column other than firstColumn keeps the prefix but
                // gives no corner operand. In reversed mode both cases set closed.
                if (atStart) {
                    if (type != owner.firstRow) {
                        atStart = false;
                        prefixActive = false;
                        if (owner.reversed) {
                            owner.closed = true;
                        }
                    } else if (lastIndex != owner.firstColumn) {
                        atStart = false;
                        if (owner.reversed) {
                            owner.closed = true;
                        }
                    }

                    // The first cell sits at firstRow and firstColumn: in reversed mode it becomes
                    // pendingValue, and a constant one closes the walk. The cell itself is not
                    // evaluated as a result.
                    if (atStart) {
                        if (owner.reversed) {
                            owner.pendingValue = owner.resolveOperand(type, cellValue);
                            owner.closed = owner.pendingValue.isConstant();
                        }

                        atStart = false;
                        return false;
                    }
                }

                // Once closed, each array cell receives the same pendingValue result through
                // setSharedResult.
                if (owner.closed) {
                    if (cellValue.type == 5) {
                        ((ArrayValue) cellValue.value).setSharedResult(owner.position.evaluateWithRetry(owner.pendingValue), owner.position);
                    }

                    return false;
                }

                // Cells of firstRow fill registers by column offset; the first cell on another row
                // ends this phase for the rest of the walk.
                if (prefixActive) {
                    if (type == owner.firstRow) {
                        owner.registers[lastIndex - owner.firstColumn] = owner.resolveOperand(type, cellValue);
                        return false;
                    }

                    prefixActive = false;
                }

                boolean countDepth = true;
                // A new row: a cell at firstColumn becomes the row operand and is consumed;
                // otherwise the operand is looked up in the row's terms, or set to EmptyValue when
                // owner.row is negative.
                if (type != lastType) {
                    lastType = type;
                    if (lastIndex == owner.firstColumn) {
                        owner.currentValue = owner.resolveOperand(type, cellValue);
                        if (owner.reversed || owner.hasEnd) {
                            if (!owner.currentValue.isConstant()) {
                                owner.incrementDepth();
                            }

                            owner.position.state.put(owner.endOffset, owner.position.evaluateWithRetry(owner.currentValue));
                        }

                        return false;
                    }

                    if (owner.row > -1) {
                        countDepth = owner.loadOperand(terms, countDepth);
                    } else {
                        owner.currentValue = EmptyValue.INSTANCE;
                        if (owner.reversed || owner.hasEnd) {
                            owner.position.state.put(owner.endOffset, owner.currentValue);
                        }
                    }
                }

                if (lastIndex == owner.firstColumn) {
                    return false;
                }
                // nesting drops for every non-operand cell, array or not.
                --owner.nesting;
                if (cellValue.type != 5) {
                    return false;
                }
                // Skipped when loadOperand already incremented depth in this visit, so one visit
                // increments it at most once.
                if (countDepth) {
                    owner.incrementDepth();
                }

                owner.drawOperation((ArrayValue) cellValue.value);
                return false;
            }
        }
    }

    // Swaps the evaluation state for this renderer and restores the previous state on dispose.
    private class RenderStateScope implements Drawable {
        /**
         * Outer state values captured at construction and put back by dispose.
         */
        private final PathRenderer3 owner;
        private final StateSnapshot[][] savedRows;
        private final short savedDepth;
        private final int savedHorizontalIndex;
        private final int savedVerticalIndex;
        private final long savedFirstKey;
        private final long savedSecondKey;

        RenderStateScope(PathRenderer3 owner) {
            this.owner = owner;
            EvaluationState state = this.owner.position.state;
            MaskCache cache = state.maskCache;
            this.savedRows = state.rowCache;
            this.savedDepth = state.evaluationDepth;
            this.savedHorizontalIndex = cache.horizontalIndex;
            this.savedVerticalIndex = cache.verticalIndex;
            this.savedFirstKey = cache.firstKey;
            this.savedSecondKey = cache.secondKey;
            // The outer check flags and mark maps are kept on the owner rather than in the scope,
            // because drawOperation reads them there.
            this.owner.savedCheckHorizontal = cache.checkHorizontal;
            this.owner.savedCheckVertical = cache.checkVertical;
            this.owner.traceFlagsX = cache.horizontalMarks;
            this.owner.traceFlagsY = cache.verticalMarks;
            cache.checkHorizontal = this.owner.reversed;
            cache.checkVertical = this.owner.hasEnd;
            cache.firstKey = this.owner.startOffset;
            cache.secondKey = this.owner.endOffset;
            cache.horizontalMarks = this.owner.cacheByKey;
            cache.verticalMarks = this.owner.valueByKey;
            HashMap keyMap;
            // Nothing is rebuilt when the state already uses this renderer's row cache, as in a
            // nested scope.
            if (this.savedRows == null || this.savedRows != this.owner.cacheRows) {
                if (this.owner.cacheRows == null) {
                    this.owner.cacheRows = new StateSnapshot[state.sheets.getCount()][];
                    boolean hasStart = owner.hasStart;
                    boolean hasEnd = owner.hasEnd;
                    Object startEntry;
                    Object endEntry;
                    // Existing keys are copied out for dispose, then the map is emptied except for
                    // entries already stored under this renderer's offsets. Those entries are kept
                    // and their offset is not recomputed below.
                    if (state.hasSavedKeys) {
                        keyMap = state.maskCache.keys;
                        Object[] keys = new Object[keyMap.size()];
                        this.owner.savedKeys = keys;
                        Object[] values = new Object[this.owner.savedKeys.length];
                        this.owner.savedValues = values;
                        int i = 0;

                        for (Iterator iterator = keyMap.keySet().iterator(); iterator.hasNext(); ++i) {
                            startEntry = iterator.next();
                            keys[i] = startEntry;
                            values[i] = keyMap.get(startEntry);
                        }
                        startEntry = hasStart ? keyMap.get(Long.valueOf(owner.startOffset)) : null;
                        endEntry = hasEnd ? keyMap.get(Long.valueOf(owner.endOffset)) : null;
                        keyMap.clear();
                        state.hasSavedKeys = false;
                        if (startEntry != null) {
                            hasStart = false;
                            keyMap.put(owner.startOffset, startEntry);
                            state.hasSavedKeys = true;
                        }

                        if (endEntry != null) {
                            hasEnd = false;
                            keyMap.put(owner.endOffset, endEntry);
                            state.hasSavedKeys = true;
                        }
                    }

                    // An offset without a kept entry gets a fresh value read from the sheet, row
                    // and column packed in the offset; hasSavedKeys ends true after either write.
                    if (hasStart) {
                        if (state.hasSavedKeys) {
                            state.hasSavedKeys = false;
                        } else if (state.maskCache.keys == null) {
                            state.maskCache.keys = new HashMap();
                        }

                        state.maskCache.keys.put(owner.startOffset, ValueFactory.fromCell(state.sheets.getSheet(Cell2.sheetOf(owner.startOffset)).getData(), Cell2.rowOf(owner.startOffset), Cell2.columnOf(owner.startOffset), false, owner.position));
                        state.hasSavedKeys = true;
                    }

                    if (hasEnd) {
                        if (state.hasSavedKeys) {
                            state.hasSavedKeys = false;
                        } else if (state.maskCache.keys == null) {
                            state.maskCache.keys = new HashMap();
                        }

                        state.maskCache.keys.put(owner.endOffset, ValueFactory.fromCell(state.sheets.getSheet(Cell2.sheetOf(owner.endOffset)).getData(), Cell2.rowOf(owner.endOffset), Cell2.columnOf(owner.endOffset), false, owner.position));
                        state.hasSavedKeys = true;
                    }
                }

                state.rowCache = this.owner.cacheRows;
            }

        }

        /**
         * Restores every field the constructor replaced. Only when nesting is below 1 are the
         * cached row snapshots written back to the sheets and the original key map restored.
         */
        @Override
        public void dispose() {
            EvaluationState state = this.owner.position.state;
            MaskCache cache = state.maskCache;
            state.rowCache = this.savedRows;
            state.evaluationDepth = this.savedDepth;
            cache.horizontalIndex = this.savedHorizontalIndex;
            cache.verticalIndex = this.savedVerticalIndex;
            cache.firstKey = this.savedFirstKey;
            cache.secondKey = this.savedSecondKey;
            cache.checkHorizontal = this.owner.savedCheckHorizontal;
            cache.checkVertical = this.owner.savedCheckVertical;
            cache.horizontalMarks = this.owner.traceFlagsX;
            cache.verticalMarks = this.owner.traceFlagsY;
            if (this.owner.nesting < 1) {
                CellRowStore collection;
                StateSnapshot[] row;
                // Each non-null snapshot is restored into the row with the same index in its
                // sheet's cell store.
                for (int i = 0; i < this.owner.cacheRows.length; ++i) {
                    if (this.owner.cacheRows[i] != null) {
                        collection = state.sheets.getSheet(i).getData().cells;
                        row = this.owner.cacheRows[i];

                        for (int j = 0; j < row.length; ++j) {
                            if (row[j] != null) {
                                row[j].restore(collection.getRow(j));
                            }
                        }
                    }
                }

                // The key map is emptied and refilled from the copy taken by the first scope; with
                // no copy, the flag is cleared and the map is left empty.
                if (state.hasSavedKeys) {
                    state.maskCache.keys.clear();
                    if (this.owner.savedKeys == null) {
                        state.hasSavedKeys = false;
                    } else {
                        Object[] keys = this.owner.savedKeys;
                        Object[] values = this.owner.savedValues;
                        HashMap keyMap = state.maskCache.keys;

                        for (int i = 0; i < keys.length; ++i) {
                            keyMap.put(keys[i], values[i]);
                        }

                    }
                }
            }
        }
    }
}
