/*
 * Base iterator that stores a step count and the source's grid dimensions, swapped unless reverse
 * is set, and reports its size as count times the stored column count.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractRangeIterator extends BaseIterator {

    protected final int count;
    protected final int rowCount;
    protected final int colCount;

    public AbstractRangeIterator(PathSink source, int direction, boolean reverse) {
        super(source);
        this.count = direction;

        // With reverse true the dimensions are kept as they are; otherwise colCount holds the
        // source's row count.
        if (reverse) {
            this.rowCount = source.getRows();
            this.colCount = source.getCols();
        } else {
            this.rowCount = source.getCols();
            this.colCount = source.getRows();
        }
    }

    @Override
    public void reset() {
        inner.reset();
        position = 0;
        currentIndex = -1;
        atStart = true;
        atRowStart = true;
    }

    @Override
    public int getSize() {
        return count * colCount;
    }
}
