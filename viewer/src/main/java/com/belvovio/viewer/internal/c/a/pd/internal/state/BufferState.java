/*
 * Plain mutable holder for several int counters and three four-slot arrays, all starting at false
 * or zero. Getters return the stored arrays themselves, so writing an element through one changes
 * this object's state. Setters keep whatever array they are given, whatever its length.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.state;

class BufferState {
    private boolean[] flags;
    private int count;
    private int[] values;
    private int[] offsets;
    private int limit;
    private int stride;
    private int mode;
    private int bits;

    /**
     * The defaults are set through the setters: each array gets four slots of false or 0, and
     * every scalar field gets 0.
     */
    public BufferState(){
        setFlags(new boolean[]{false, false, false, false});
        setValues(new int[]{0, 0, 0, 0});
        setOffsets(new int[]{0, 0, 0, 0});
        setCount(0);
        setLimit(0);
        setStride(0);
        setMode(0);
        setBits(0);
    }

    public boolean[] getFlags() {
        return flags;
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int[] getValues() {
        return values;
    }

    public void setValues(int[] values) {
        this.values = values;
    }

    public int[] getOffsets() {
        return offsets;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int stride) {
        this.stride = stride;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }
}
