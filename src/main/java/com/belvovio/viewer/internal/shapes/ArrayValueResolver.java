/*
 * Walks stored formula terms for one array-formula anchor cell and recalculates each ArrayValue
 * whose formula points back to that same anchor. Most outcomes decrement the anchor's pendingCount
 * and return false. The exceptions are the anchor cell itself (returns true), a value whose status
 * is neither 0 nor 2, and a rethrown failure. A calculation switches the evaluator to the anchor's
 * context and moves the cell reference, and reset runs in finally to undo this. retryCount carries
 * across visits, so failures are counted over the whole walk.
 */
package com.belvovio.viewer.internal.shapes;

class ArrayValueResolver implements Shape3 {
    private final FormulaEvaluator evaluator;
    private final FormulaTokenReader tokenReader;
    private final CellReference cellRef;
    private final int col;
    private final int row;
    /**
     * Consecutive calculation failures across visits; cleared after any successful calculation.
     */
    private int retryCount = 0;

    ArrayValueResolver(FormulaEvaluator evaluator, CellReference cellRef) {
        this.evaluator = evaluator;
        this.tokenReader = evaluator.createFormatter();
        this.cellRef = cellRef;
        this.col = cellRef.col;
        this.row = cellRef.row;
    }

    @Override
    public boolean visit(AbstractTermArray terms, int index) {
        // Only terms of kind 5 hold an ArrayValue; every other kind is counted as handled and
        // skipped.
        if (terms.readInt(index) != 5) {
            --this.cellRef.pendingCount;
            return false;
        } else {
            ArrayValue value = (ArrayValue) terms.getObject(index);
            // Values with status 2 or marked disabled are treated as finished.
            if (value.getStatus() != 2 && !value.isDisabled()) {
                // Reaching the anchor cell itself returns true and leaves pendingCount unchanged.
                if (value.column == this.col && value.row == this.row) {
                    return true;
                } else {
                    // If the decoded tokens are empty, the value is set to status 2 so later
                    // visits skip it at the status check.
                    this.tokenReader.readBytes(value.tokens, 0, -1);
                    if (!this.tokenReader.hasMore()) {
                        --this.cellRef.pendingCount;
                        value.setStatus((byte) 2);
                        return false;
                    } else if (this.tokenReader.peekCurrentByte() != 1) {
                        --this.cellRef.pendingCount;
                        return false;
                    } else {
                        Anchor anchor = this.tokenReader.popValue();
                        // Identity comparison: the value belongs here only if the evaluator maps
                        // the anchor's row and column, on the current cell index, to this very
                        // cellRef object.
                        if (this.evaluator.arrayFormulas.get(Cell2.toKey(this.evaluator.cellIndex, anchor.getRow(), anchor.getColumn())) != this.cellRef) {
                            --this.cellRef.pendingCount;
                            return false;
                        } else if (value.getStatus() != 0) {
                            return false;
                        } else {
                            // The name value, evaluator state and cell position must all be set
                            // before calculate, because the calculation reads them from the
                            // evaluator.
                            this.evaluator.setNameValue(value);
                            this.evaluator.state = this.cellRef.context;
                            this.cellRef.moveTo(this.evaluator);
                            CodedException failure = null;
                            try {
                                value.calculate(this.cellRef.state, this.evaluator);
                                this.retryCount = 0;
                            } catch (CodedException e) {
                                // Resetting to status 0 makes the failed value eligible to be
                                // calculated on a later visit.
                                value.setStatus((byte) 0);
                                // Rethrow only after more than three failures in a row
                                if (this.retryCount > 3) {
                                    failure = e;
                                } else {
                                    ++this.retryCount;
                                }
                            } finally {
                                this.cellRef.reset();
                            }

                            // Throwing after finally means the cell reference is already reset
                            // while pendingCount keeps this term.
                            if (failure != null) {
                                throw failure;
                            }

                            --this.cellRef.pendingCount;
                            return false;
                        }
                    }
                }
            } else {
                --this.cellRef.pendingCount;
                return false;
            }
        }
    }
}
