/*
 * Walks indices downward from indexTo2 toward indexFrom2 in steps of step. The position is kept
 * one step ahead, so nextIndex subtracts first. When it drops below indexFrom2, nextIndex returns
 * -indexFrom2 - 1.
 */
package com.belvovio.viewer.internal.shapes;

class ReverseCursor extends BoundedRange {
    private final int step;
    private int position;

    ReverseCursor(IntMath table, int startIndex, int endIndex, int indexFrom2, int indexTo2, int step) {
        super(table, startIndex, endIndex, indexFrom2, indexTo2);
        this.step = step;
        // The first nextIndex therefore yields indexTo2.
        position = indexTo2 + step;
    }

    @Override
    public int nextIndex() {
        position -= step;
        // With from 10, to 12 and step 2, nextIndex returns 12, then 10, then -11.
        if (position < indexFrom2)
            return -indexFrom2 - 1;
        else
            return position;
    }

    @Override
    public void moveTo(int index) {
        if (index < startIndex) {
            position = indexFrom2;
        } else if (index == startIndex) {
            position = indexFrom2 + step;
        } else if (endIndex > -1 && index >= endIndex) {
            position = indexTo2 + step;
        } else {
            // A negative clamp result is decoded to its insertion point as is. A found index is
            // pushed one step ahead so that nextIndex returns it next.
            position = table.clamp(index, indexFrom2, indexTo2);
            // Отрицательный результат кодирует точку вставки как -x - 1
            if (position < 0)
                position = -position - 1;
            else
                position += step;
        }
    }

    @Override
    public void reset() {
        position = indexTo2 + step;
    }

    @Override
    protected void applyOffset(int offsetEnd) {
        // A negative offset is decoded the same way, but no step is added.
        if (offsetEnd < 0)
            this.position = -offsetEnd - 1;
        else
            this.position = offsetEnd;
    }
}
