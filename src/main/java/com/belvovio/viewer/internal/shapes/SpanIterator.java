/*
 * Iterates the stored entries of a CachedSheet that fall between two absolute indices, reporting
 * them at offsets relative to startIndex and treating entries that resolve to the default value as
 * absent. The constructor maps the index range to a slot range of the table. firstPos and endPos
 * bound the offsets and are trimmed lazily by resolveBounds when a bounds getter first needs exact
 * values. isClosed steps forward one non-default entry at a time and hasSegmentType seeks to an
 * offset; both update cursor, position and currentValue, which getBounds and getMaxX then report,
 * and close() rewinds the cursor.
 */
package com.belvovio.viewer.internal.shapes;

class SpanIterator extends CellIteratorBase {
    private final CachedSheet table;
    private final int startIndex;
    private final int endIndex;
    private final short style;
    /**
     * Slot of the current iteration step; when the range holds a single entry, it only flags
     * whether isClosed has reported it yet, with 0 for ready and −1 for done.
     */
    private int cursor;
    /**
     * Offset from startIndex of the entry most recently made current, or −1 until an entry is
     * found.
     */
    private int position = -1;
    /**
     * True once firstPos and endPos are final; until then they may still include entries that
     * resolve to the default value.
     */
    private boolean resolved = false;
    /**
     * Inclusive slot range in the table, narrowed by resolveBounds; both are −1 when the range is
     * empty.
     */
    private int firstSlot;
    private int lastSlot;
    /**
     * Offsets of the first and last entries relative to startIndex, or −1 when the range is empty.
     */
    private int firstPos;
    private int endPos;
    private Brush2 currentValue;

    public SpanIterator(FormulaEvaluator evaluator, CachedSheet defaultValue, int defaultStyle, int startIndex, int endIndex) {
        super(evaluator, defaultValue.defaultValue);
        this.table = defaultValue;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.style = (short)defaultStyle;
        // A negative findIndex result is decoded as −(insertion point) − 1, so the start maps to
        // the first slot at or after it and the end maps to the last slot before it.
        this.firstSlot = defaultValue.findIndex(startIndex);
        if (this.firstSlot < 0) {
            this.firstSlot = -this.firstSlot - 1;
        }

        this.lastSlot = defaultValue.findIndex(endIndex);
        if (this.lastSlot < 0) {
            this.lastSlot = -this.lastSlot - 2;
        }

        // For example, if findIndex returns −2 for the start and −4 for the end, the slots run
        // from 1 to 2; results of −1 and −1 would give 0 and −1, which is an empty range.
        if (this.lastSlot < this.firstSlot) {
            this.resolved = true;
            this.firstSlot = -1;
            this.lastSlot = -1;
            this.firstPos = -1;
            this.endPos = -1;
        } else if (this.lastSlot == this.firstSlot) {
            this.resolved = true;
            CellRecord record = defaultValue.getRecord(this.firstSlot);
            this.currentValue = this.resolveValue(record, defaultStyle);
            if (this.currentValue != this.defaultValue) {
                this.firstPos = record.getDataSize() - this.startIndex;
                this.endPos = this.firstPos;
                this.position = this.firstPos;
            } else {
                this.firstSlot = -1;
                this.lastSlot = -1;
                this.firstPos = -1;
                this.endPos = -1;
            }
        } else {
            // With several entries, the bounds come untrimmed from the outer slots, and the cursor
            // sits one before the first slot so that the first step of isClosed lands on it.
            this.firstPos = defaultValue.getRecord(this.firstSlot).getDataSize() - startIndex;
            this.endPos = defaultValue.getRecord(this.lastSlot).getDataSize() - startIndex;
            this.cursor = this.firstSlot - 1;
        }
    }

    private SpanIterator(SpanIterator original, FormulaEvaluator evaluator) {
        super(evaluator == null ? original.context : evaluator, original.defaultValue);
        this.table = original.table;
        this.startIndex = original.startIndex;
        this.endIndex = original.endIndex;
        this.style = original.style;
        this.position = original.position;
        this.resolved = original.resolved;
        this.firstSlot = original.firstSlot;
        this.lastSlot = original.lastSlot;
        this.firstPos = original.firstPos;
        this.endPos = original.endPos;
        this.currentValue = original.currentValue;
        // The copy starts its own iteration, with the cursor placed as close() places it.
        this.cursor = this.firstSlot > -1 && this.firstPos != this.endPos ? this.firstSlot - 1 : 0;
    }

    @Override
    public PathSink copyPath() {
        return new SpanIterator(this, this.context);
    }

    @Override
    public PathSink transformWith(FormulaEvaluator evaluator) {
        return new SpanIterator(this, evaluator);
    }

    @Override
    public int getSegmentCount() {
        return this.endIndex - this.startIndex + 1;
    }

    @Override
    public int getMinX() {
        return 1;
    }

    @Override
    public int getMinY() {
        return this.getSegmentCount();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    @Override
    public boolean isStroked() {
        return true;
    }

    @Override
    public Brush2 getPathAt(int segmentIndex, int brushType) {
        return this.getPathAtIndex(segmentIndex);
    }

    /**
     * Offsets outside firstPos..endPos give null, and an offset with no stored entry gives the
     * default value; the single-entry case returns the cached value, since its only offset is
     * firstPos.
     */
    @Override
    public Brush2 getPathAtIndex(int segmentIndex) {
        if (segmentIndex >= this.firstPos && segmentIndex <= this.endPos) {
            if (this.firstPos == this.endPos) {
                return this.currentValue;
            } else {
                int i = this.table.findIndex(segmentIndex + this.startIndex);
                return i < 0 ? this.defaultValue : this.resolveValue(this.table.getRecord(i), this.style);
            }
        } else {
            return null;
        }
    }

    /**
     * Rewinds so the next isClosed starts over, at the first slot for several entries or at the
     * ready flag 0 for a single entry.
     */
    @Override
    public void close() {
        if (this.firstSlot > -1 && this.firstPos != this.endPos) {
            this.cursor = this.firstSlot - 1;
        } else {
            this.cursor = 0;
        }
    }

    @Override
    public boolean containsPoint(int index, int y) {
        return this.hasSegmentType(index);
    }

    /**
     * Seeks the first non-default entry at or after offset point and makes it current, continuing
     * after the current slot when point lies beyond position and restarting from firstSlot when
     * point lies behind it. For a single entry, it answers true for any point up to endPos.
     */
    @Override
    public boolean hasSegmentType(int point) {
        if (point > this.endPos) {
            return false;
        } else if (this.firstPos == this.endPos) {
            this.cursor = 0;
            return true;
        } else if (this.position == point) {
            return true;
        } else {
            if (this.position > point) {
                this.cursor = this.firstSlot;
            } else {
                this.cursor++;
            }

            int i = point + this.startIndex;

            // Trace: with position 2, point 5 and startIndex 10, the scan moves past the current
            // slot and stops at the first later record whose getDataSize() is at least 15 and
            // whose value is not the default.
            while (this.cursor <= this.lastSlot) {
                CellRecord record = this.table.getRecord(this.cursor);
                if (record.getDataSize() >= i) {
                    this.currentValue = this.resolveValue(record, this.style);
                    if (this.currentValue != this.defaultValue) {
                        this.position = record.getDataSize() - this.startIndex;
                        return true;
                    }
                }

                this.cursor++;
            }

            return false;
        }
    }

    /**
     * Advances to the next non-default entry and makes it current, returning false when none is
     * left; for a single entry it returns true once, then false until close().
     */
    @Override
    public boolean isClosed() {
        if (this.firstPos < 0) {
            return false;
        } else if (this.firstPos == this.endPos) {
            if (this.cursor < 0) {
                return false;
            } else {
                this.cursor = -1;
                return true;
            }
        } else if (this.cursor >= this.lastSlot) {
            return false;
        } else {
            this.cursor++;
            CellRecord record = this.table.getRecord(this.cursor);
            this.currentValue = this.resolveValue(record, this.style);
            if (this.currentValue != this.defaultValue) {
                this.position = record.getDataSize() - this.startIndex;
                return true;
            } else {
                this.cursor++;

                while (this.cursor <= this.lastSlot) {
                    record = this.table.getRecord(this.cursor);
                    this.currentValue = this.resolveValue(record, this.style);
                    if (this.currentValue != this.defaultValue) {
                        this.position = record.getDataSize() - this.startIndex;
                        return true;
                    }

                    this.cursor++;
                }

                return false;
            }
        }
    }

    @Override
    public Brush2 getBounds() {
        return this.currentValue;
    }

    @Override
    public int getMaxX() {
        return this.position;
    }

    @Override
    public int getMaxY() {
        return 0;
    }

    @Override
    public int getWidthValue() {
        return this.position;
    }

    /**
     * Wraps the value at one offset in a ConstantPath, looked up by its absolute index.
     */
    @Override
    public PathSink transformByAngle(int segmentIndex) {
        int i = this.table.findIndex(segmentIndex + this.startIndex);
        return (PathSink)(i < 0 ? new ConstantPath(this.defaultValue, 11) : new ConstantPath(this.resolveValue(this.table.getRecord(i), this.style)));
    }

    @Override
    public PathSink addArcTo(int segmentIndex, int offset, int count, int pointType) {
        int i = this.table.findIndex(segmentIndex + this.startIndex);
        return (PathSink)(i < 0
                ? new ConstantPath(this.defaultValue, pointType)
                : new ConstantPath(this.resolveValue(this.table.getRecord(i), this.style), pointType));
    }

    @Override
    public PathSink reverseFromIndex(int pointIndex) {
        return this;
    }

    /**
     * A request for the whole range returns this; any other range gives a new iterator over
     * absolute indices startIndex + pointIndex through that index plus rectCount − 1.
     */
    @Override
    public PathSink addEllipseTo(int pointType, int pointIndex, int rectCount, int ellipseType) {
        if (pointIndex == 0 && rectCount == this.getSegmentCount()) {
            return this;
        } else {
            int i = pointIndex + this.startIndex;
            return new SpanIterator(this.context, this.table, this.style, i, i + rectCount - 1);
        }
    }

    @Override
    public boolean isFlipped() {
        return this.resolved;
    }

    /**
     * Each bounds getter below runs resolveBounds once, so its answer leaves out default-valued
     * entries at either end.
     */
    @Override
    public int getSegmentTypeCount() {
        if (!this.resolved) {
            this.resolveBounds();
        }

        return this.firstPos;
    }

    @Override
    public int getControlCount() {
        if (!this.resolved) {
            this.resolveBounds();
        }

        return this.endPos;
    }

    @Override
    public int getLeft() {
        if (!this.resolved) {
            this.resolveBounds();
        }

        return this.firstPos < 0 ? -1 : 0;
    }

    @Override
    public int getTop() {
        if (!this.resolved) {
            this.resolveBounds();
        }

        return this.firstPos < 0 ? -1 : 0;
    }

    @Override
    public int getRight() {
        if (!this.resolved) {
            this.resolveBounds();
        }

        return this.firstPos;
    }

    @Override
    public int getBottom() {
        if (!this.resolved) {
            this.resolveBounds();
        }

        return this.endPos;
    }

    /**
     * Trims default-valued entries from both ends, scanning forward for the first non-default slot
     * and then backward from lastSlot for the last one. If only one entry remains, the range
     * becomes a single current entry; if none remains, every bound becomes −1.
     */
    private void resolveBounds() {
        this.resolved = true;

        for (this.cursor = this.firstSlot; this.cursor <= this.lastSlot; this.cursor++) {
            CellRecord record = this.table.getRecord(this.cursor);
            this.currentValue = this.resolveValue(record, this.style);
            if (this.currentValue != this.defaultValue) {
                this.firstSlot = this.cursor;
                this.firstPos = record.getDataSize() - this.startIndex;
                if (this.cursor < this.lastSlot) {
                    this.cursor = this.lastSlot;

                    while (this.cursor > this.firstSlot) {
                        record = this.table.getRecord(this.cursor);
                        this.currentValue = this.resolveValue(record, this.style);
                        if (this.currentValue != this.defaultValue) {
                            // In this outcome the cursor is left at lastSlot, so isClosed reports
                            // nothing more until close() rewinds it.
                            this.lastSlot = this.cursor;
                            this.endPos = record.getDataSize() - this.startIndex;
                            return;
                        }

                        this.cursor--;
                    }
                }

                // currentValue may still hold a later slot's value from the backward scan, so the
                // first entry is resolved again.
                this.currentValue = this.resolveValue(this.table.getRecord(this.firstSlot), this.style);
                this.lastSlot = this.firstSlot;
                this.endPos = this.firstPos;
                this.position = this.firstPos;
                return;
            }
        }

        this.firstSlot = -1;
        this.lastSlot = -1;
        this.firstPos = -1;
        this.endPos = -1;
    }
}
