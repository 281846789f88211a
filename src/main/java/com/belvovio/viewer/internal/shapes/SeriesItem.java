/*
 * Tracks an expression anchored at a cell together with a source area, and re-targets it to the
 * evaluator's current cell before evaluation. recalc first walks the source cells with a
 * SeriesVisitor, relative to the anchor. Once the array value has nothing remaining, recalc moves
 * the expression, applies it and clears it. The valid flag records whether state may be reused in
 * place after a reset, and busy blocks a nested traversal while one runs.
 */
package com.belvovio.viewer.internal.shapes;

class SeriesItem extends BufferState {
    Expression state;
    int col;
    int row;
    private boolean valid = true;
    private boolean busy = true;

    SeriesItem(FormulaEvaluator evaluator, CellArea area, Expression expression) {
        super(area);
        if (!evaluator.session.ready) {
            expression.setShared(true);
        }

        this.state = expression;
        this.col = evaluator.column;
        this.row = evaluator.row;
    }

    SeriesItem(FormulaEvaluator evaluator, CellArea area, SeriesItem other) {
        super(area);
        // The other item's expression is copied and then shifted from the other item's anchor to
        // the evaluator's current cell.
        this.state = other.state.copy();
        this.state.offset(evaluator, other.col, other.row, false);
        this.busy = other.busy;
        this.col = evaluator.column;
        this.row = evaluator.row;
    }

    void moveTo(FormulaEvaluator evaluator) {
        // A valid state is copied before the offset is applied; after reset, the cleared state is
        // reused and marked valid again.
        if (this.valid) {
            this.state = this.state.copy();
        } else {
            this.valid = true;
        }

        this.state.offset(evaluator, this.col, this.row, false);
        this.col = evaluator.column;
        this.row = evaluator.row;
    }

    @Override
    void reset() {
        this.valid = false;
        this.state.clear();
    }

    void recalc(ArrayValue value, FormulaEvaluator evaluator) {
        if (this.valid && this.busy && (this.col != value.column || this.row != value.row)) {
            SeriesVisitor visitor = new SeriesVisitor(new FormulaEvaluator(evaluator), this);
            // Cleared before traversal so that a nested recalc on this item skips this block. It
            // is set back only on success or on BorderGeometryException, so after any other
            // exception later calls skip the traversal.
            this.busy = false;
            int previousIndex = evaluator.session.savedIndex;
            // The current index is parked in savedIndex for the duration of the traversal, and the
            // caller's value is put back in the finally block.
            evaluator.session.savedIndex = evaluator.session.index;
            int depth = evaluator.session.depth;
            BorderGeometryException pending = null;

            try {
                // Visit the part of the source area that lies before the current cell.
                CellArea range;
                if (this.col < value.column) {
                    if (this.row == value.row) {
                        range = CellArea.copy(this.source);
                        range.startRow = this.row;
                        range.endRow = this.row;
                        evaluator.workbook.traverse(range, this.source.endColumn, this.row, visitor, true, true);
                    } else {
                        evaluator.workbook.traverse(this.source, this.source.endColumn, this.source.endRow, visitor, true, true);
                    }
                } else if (this.col == value.column) {
                    range = CellArea.copy(this.source);
                    range.startColumn = this.col;
                    range.endColumn = this.col;
                    if (this.row < value.row) {
                        evaluator.workbook.traverse(range, this.col, this.source.endRow, visitor, true, true);
                    } else {
                        evaluator.workbook.traverse(range, this.col, this.source.startRow, visitor, false, true);
                    }
                } else if (this.row == value.row) {
                    range = CellArea.copy(this.source);
                    range.startRow = this.row;
                    range.endRow = this.row;
                    evaluator.workbook.traverse(range, this.source.startColumn, this.row, visitor, false, true);
                } else {
                    evaluator.workbook.traverse(this.source, this.source.startColumn, this.source.startRow, visitor, false, true);
                }

                this.busy = true;
            } catch (BorderGeometryException e) {
                this.busy = true;
                pending = e;
            } catch (Exception ex) {
                // Other failures are absorbed: the session is rolled back to the index and depth
                // captured before the traversal started.
                evaluator.session.restore(evaluator.session.savedIndex, depth);
            } finally {
                this.reset();
                evaluator.session.savedIndex = previousIndex;
            }

            // BorderGeometryException is rethrown only after the finally block has reset the state
            // and restored savedIndex.
            if (pending != null) {
                throw pending;
            }
        }

        // Evaluation waits until the value reports nothing remaining. The evaluator's state is
        // then pointed at the source and the expression is moved to the current cell and applied.
        // The state is cleared even if apply throws, and the pixel count then drops by one.
        if (value.remaining() == 0) {
            evaluator.state = this.source;
            this.moveTo(evaluator);

            try {
                value.apply(this.state, evaluator);
            } finally {
                this.reset();
            }

            --this.pixelCount;
        }

    }
}
