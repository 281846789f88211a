/*
 * List buffer that keeps only values added exactly once since the last compaction. layoutWith
 * evaluates each expression and appends the result, or, when indexOf finds it already present,
 * marks that earlier slot instead. createIterator squeezes the marked slots out in order before
 * handing off to the inherited iterator. Adding A, B, A leaves [A, B] with slot 0 marked, and the
 * iterator sees only [B].
 */
package com.belvovio.viewer.internal.shapes;

class DeduplicatingList extends LinkedBuffer
{
    // Marks buffer slots that are dropped on the next createIterator call.
    private BitVector duplicates;

    @Override
    public Expression createIterator(final boolean flag) {
        // Compaction runs only when something was marked; kept entries shift left in place in
        // their old order, and the marks are cleared so later adds start fresh.
        if (this.duplicates != null) {
            int i = 0;
            int kept = 0;
            while (i < this.size) {
                if (!this.duplicates.getBit(i)) {
                    if (kept < i) {
                        this.buffer[kept] = this.buffer[i];
                    }
                    ++kept;
                }
                ++i;
            }
            this.size = kept;
            this.duplicates = null;
        }
        return super.createIterator(flag);
    }

    @Override
    public Expression layoutWith(final Expression expression, final FormulaEvaluator evaluator, final boolean flag) {
        final Expression value = expression.evaluate(evaluator);
        final int index = this.indexOf(value);
        // The repeat is not appended; a third copy finds the same slot and marks it again, so the
        // value is still dropped.
        if (index > -1) {
            if (this.duplicates == null) {
                this.duplicates = BitVector.create(this.buffer.length);
            }
            this.duplicates.setBit(index, true);
            return null;
        }
        if (this.size == this.buffer.length) {
            // Size doubles, capped at capacity when that is not negative: with size 8 and capacity
            // 12 the new array holds 12.
            final Expression[] buffer = new Expression[(this.capacity < 0) ? (this.size << 1) : Math.min(this.size << 1, this.capacity)];
            System.arraycopy(this.buffer, 0, buffer, 0, this.size);
            this.buffer = buffer;
            // The bit vector grows with the buffer so each mark keeps its index.
            if (this.duplicates != null) {
                this.duplicates = this.duplicates.resize(buffer.length);
            }
        }
        this.buffer[this.size++] = value;
        return null;
    }
}
