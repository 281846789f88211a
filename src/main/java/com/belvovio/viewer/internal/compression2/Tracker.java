/*
 * Keeps a group of long positions and running values, an IntBufferView source and an int mode,
 * each through a plain getter and setter with no logic. Nothing here initializes or relates the
 * fields: a new Tracker has every long and the mode at 0 and a null source, so callers must set
 * the source and positions before use.
 */
package com.belvovio.viewer.internal.compression2;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.IntBufferView;

public class Tracker {
    
    public long getStartPos() {
        return startPos;
    }
    public void setStartPos(long value) {
        startPos = value;
    }
    /**
     * startPos, endPos and curPos are independent; no code here keeps curPos between the other
     * two.
     */
    private long startPos;

    public long getEndPos() {
        return endPos;
    }
    public void setEndPos(long value) {
        endPos = value;
    }
    private long endPos;

    public long getCurPos() {
        return curPos;
    }
    public void setCurPos(long value) {
        curPos = value;
    }
    private long curPos;

    public long getMinValue() {
        return minValue;
    }
    public void setMinValue(long value) {
        minValue = value;
    }
    private long minValue;

    public long getMaxValue() {
        return maxValue;
    }
    public void setMaxValue(long value) {
        maxValue = value;
    }
    private long maxValue;

    public long getBaseValue() {
        return baseValue;
    }
    public void setBaseValue(long value) {
        baseValue = value;
    }
    private long baseValue;

    public long getDeltaValue() {
        return deltaValue;
    }
    public void setDeltaValue(long value) {
        deltaValue = value;
    }
    private long deltaValue;

    public long getSumValue() {
        return sumValue;
    }
    public void setSumValue(long value) {
        sumValue = value;
    }
    /**
     * sumValue, countValue and the other running values are only stored here; no method adds to
     * them or reads them.
     */
    private long sumValue;

    public long getCountValue() {
        return countValue;
    }
    public void setCountValue(long value) {
        countValue = value;
    }
    private long countValue;

    public long getPrevValue() {
        return prevValue;
    }
    public void setPrevValue(long value) {
        prevValue = value;
    }
    private long prevValue;

    public long getNextValue() {
        return nextValue;
    }
    public void setNextValue(long value) {
        nextValue = value;
    }
    private long nextValue;

    public IntBufferView getSource() {
        return source;
    }
    public void setSource(IntBufferView value) {
        source = value;
    }
    /**
     * Stored by reference; the tracker itself never reads from the view.
     */
    private IntBufferView source;

    public int getMode() {
        return mode;
    }
    public void setMode(int value) {
        mode = value;
    }
    private int mode;
}
