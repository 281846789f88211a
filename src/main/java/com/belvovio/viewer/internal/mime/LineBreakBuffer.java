/*
 * Record writer used by the line scanner, adding typed literal records, single-byte close and mark
 * codes, and access to its decode state as a LineBreakResult.
 */
package com.belvovio.viewer.internal.mime;

class LineBreakBuffer extends RecordWriter2 {
    public LineBreakBuffer(char[] ref, int initialSize) {
        // A fresh LineBreakResult is made for each buffer built through this constructor.
        this(new LineBreakResult(), ref, initialSize);
    }

    public LineBreakBuffer(LineBreakResult result, char[] buffer, int size) {
        super(result, buffer, size);
    }

    @Override
    public final void writeLiteral(long type, int start, int value) {
        super.writeRecord(1073741824L, 0L, type, position, start, value);
    }

    public final int closeWithType(int type) {
        return super.setByte((byte) type);
    }

    public final int markWithType(int type, int stateCode) {
        return super.setByteAndCount((byte) type, stateCode);
    }

    public final LineBreakResult getBreakResult() {
        return (LineBreakResult) (super.getDecodeState());
    }
}
