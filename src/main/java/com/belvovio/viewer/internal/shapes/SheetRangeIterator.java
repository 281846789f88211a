/*
 * Spreads a source PathSink over positions 0..extent-1. A position gets a value only when it
 * matches mark, the width value of the source's current entry; every other position gives
 * source.emptyValue(). The source is advanced lazily as the iterator's position passes mark. While
 * exhausted is true, the source still has an entry waiting.
 */
package com.belvovio.viewer.internal.shapes;

class SheetRangeIterator extends LinearLayout {
    public SheetRangeIterator(PathSink path, int length) {
        super(path, length);
    }

    @Override
    public PathSink duplicate() {
        // Returns null when the source cannot be duplicated, instead of wrapping null.
        PathSink clone = source.duplicate();
        return clone == null ? null : new SheetRangeIterator(clone, length);
    }

    @Override
    public PathSink rebind(FormulaEvaluator newSheet) {
        return new SheetRangeIterator(source.rebind(newSheet), length);
    }

    @Override
    public boolean seekTo(int position) {
        this.position = position;

        // Returns true for any position inside the extent, even when the source has no entry
        // there; then exhausted is cleared and every position reads as empty.
        if (this.position < extent) {
            if (source.seekTo(position)) {
                exhausted = true;
                mark = source.getWidthValue();
            } else {
                exhausted = false;
            }

            return true;
        }

        return false;
    }

    @Override
    public boolean moveNext() {
        position++;

        if (position >= extent) {
            return false;
        }

        // The source moves on only after the position passes the current mark, so each source
        // entry is reported at exactly one position.
        if (exhausted && position > mark) {
            if (source.moveNext()) {
                mark = source.getWidthValue();
            } else {
                exhausted = false;
            }
        }

        return true;
    }

    @Override
    public Expression currentValue() {
        return exhausted && position == mark
                ? source.currentValue()
                : source.emptyValue();
    }

    @Override
    public Expression emptyValue() {
        return ErrorCodes.NA;
    }

    @Override
    public Expression defaultValue() {
        return ErrorCodes.NA;
    }

    @Override
    public boolean hasBounds() {
        return true;
    }

    @Override
    public int getFirstIndex() {
        return 0;
    }

    @Override
    public int getStartIndex() {
        // A vertical layout starts at the last index and ends at 0, so the walk direction flips
        // while the first and last index stay 0 and extent - 1.
        return vertical ? extent - 1 : 0;
    }

    @Override
    public int getOriginIndex() {
        return 0;
    }

    @Override
    public int getEndIndex() {
        return vertical ? 0 : extent - 1;
    }

    @Override
    public int getBaseIndex() {
        return 0;
    }

    @Override
    public int getLastIndex() {
        return extent - 1;
    }
}
