/*
 * Exposes a byte buffer as a layout source. getPrototype wraps the buffer's bytes in a
 * BufferedPayload, canApply always refuses, and both layout methods return null, as does skip
 * after it advances the buffer.
 */
package com.belvovio.viewer.internal.shapes;

class SegmentSource2 implements ColumnLayout {
    private IndexTracker buffer;

    SegmentSource2() {
        buffer = new IndexTracker();
    }

    @Override
    public Expression getPrototype() {
        // A missing or empty buffer yields EmptyValue.INSTANCE instead of a payload.
        if (this.buffer == null || this.buffer.getLength() == 0)
            return EmptyValue.INSTANCE;

        return new BufferedPayload(new ByteSource(this.buffer.toArray(true)), false, 0, this.buffer.getLength(), 0, 1, EmptyValue.INSTANCE);
    }

    @Override
    public boolean canApply(Expression e, boolean locked) {
        return false;
    }

    public Expression skip(int records) {
        this.buffer.skip(records);
        return null;
    }

    @Override
    public Expression layoutWith(Expression path, FormulaEvaluator calc, boolean ctx) {
        return null;
    }

    @Override
    public Expression layoutWithIndex(Expression p1, FormulaEvaluator calc, boolean text, int index) {
        return null;
    }

}
