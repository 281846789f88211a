/*
 * Plain holder for one band of rows and the runs placed on them. RleImage.buildRegions reads
 * startRow, endRow and runs, applying every run to each row from startRow up to but not including
 * endRow.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class RleBlock extends DeepCopyable {
    /**
     * buildRegions does not read this offset, so it does not shift the run edges used there.
     */
    private int columnOffset;
    private int startRow;
    private int endRow;
    private IntSizeRecord[] runs;
    private int blockSize;

    public final int getColumnOffset() {
        return this.columnOffset;
    }

    public final void setColumnOffset(int value) {
        this.columnOffset = value;
    }

    public final int getStartRow() {
        return this.startRow;
    }

    public final void setStartRow(int value) {
        this.startRow = value;
    }

    public final int getEndRow() {
        return this.endRow;
    }

    public final void setEndRow(int value) {
        this.endRow = value;
    }

    public final IntSizeRecord[] getRuns() {
        return this.runs;
    }

    public final void setRuns(IntSizeRecord[] value) {
        this.runs = value;
    }

    public final int getBlockSize() {
        return this.blockSize;
    }

    public final void setBlockSize(int value) {
        this.blockSize = value;
    }
}
