/*
 * A plain mutable holder for one block's mode, reference frame, partition, skip value and
 * end-of-block count, all stored as ints without validation. Every field reads 0 until it is set.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8decoder;

public class ModeInfo {
    private int mode;
    private int refFrame;
    private int partition;
    /**
     * Held as an int rather than a boolean, so any int is accepted; nothing here limits it to 0 or
     * 1.
     */
    private int skip;
    private int eobCount;

    public int getMode() {
        return mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public int getRefFrame() {
        return refFrame;
    }

    public void setRefFrame(int value) {
        this.refFrame = value;
    }

    public int getPartition() {
        return partition;
    }

    public void setPartition(int value) {
        this.partition = value;
    }

    public int getSkip() {
        return skip;
    }

    public void setSkip(int value) {
        this.skip = value;
    }

    public int getEobCount() {
        return eobCount;
    }

    public void setEobCount(int value) {
        this.eobCount = value;
    }
}
