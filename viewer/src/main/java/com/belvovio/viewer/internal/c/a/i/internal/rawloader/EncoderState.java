/*
 * Mutable bag of encoder values: a short flags word, a three-int buffer, fifteen long positions
 * and counters and an int depth. Each value is stored and returned as given, with no validation or
 * derived state, so any ordering between fields is left to the code that fills them.
 */
package com.belvovio.viewer.internal.c.a.i.internal.rawloader;

public class EncoderState {
    /**
     * A signed 16-bit short: callers must narrow wider values, and anything above 32767 reads back
     * negative.
     */
    private short flags;
    /**
     * Starts as three zeros; setBuffer keeps the caller's array by reference rather than copying
     * it, so later writes to that array show up here.
     */
    private int[] buffer = new int[3];

    /**
     * All long fields start at 0 and hold whatever the caller stores, negatives included.
     */
    private long position, origin, limit, stride;

    private long cursor, pivot;
    private long mark, checksum;

    private long seed, window, step, bias;

    private long scale, offset, phase;
    private int depth;

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    public void setBuffer(int[] value) {
        buffer = value;
    }

    public void setPosition(long value) {
        position = value;
    }

    public long getOrigin() {
        return origin;
    }

    public void setOrigin(long value) {
        origin = value;
    }

    public long getLimit() {
        return limit;
    }

    public void setLimit(long value) {
        limit = value;
    }

    public long getStride() {
        return stride;
    }

    public void setStride(long value) {
        stride = value;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(long value) {
        cursor = value;
    }

    public long getPivot() {
        return pivot;
    }

    public void setPivot(long value) {
        pivot = value;
    }

    public long getMark() {
        return mark;
    }

    public void setMark(long value) {
        mark = value;
    }

    public long getChecksum() {
        return checksum;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long value) {
        seed = value;
    }

    public long getWindow() {
        return window;
    }

    public void setWindow(long value) {
        window = value;
    }

    public long getStep() {
        return step;
    }

    public void setStep(long value) {
        step = value;
    }

    public long getBias() {
        return bias;
    }

    public void setBias(long value) {
        bias = value;
    }

    public long getScale() {
        return scale;
    }

    public void setScale(long value) {
        scale = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public long getPhase() {
        return phase;
    }

    public void setPhase(long value) {
        phase = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

}
